/*
 * Serializable street, postal code and locality strings of a restaurant.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantAddress implements Serializable {
	public String street;
	public String postalCode;
	public String locality;
}
