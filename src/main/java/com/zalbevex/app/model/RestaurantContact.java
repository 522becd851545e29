/*
 * Serializable phone, email and website strings for one restaurant.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantContact implements Serializable {
	public String phone;
	public String email;
	public String website;
}
