/*
 * Holds a restaurant's primary and secondary RestaurantMenu sections as two fields.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantMenus implements Serializable {
	public RestaurantMenu primary;
	public RestaurantMenu secondary;
}
