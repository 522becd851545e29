/*
 * Result type of RestaurantsTask: a version string and the restaurant list.
 */
package com.zalbevex.app.model;

import java.util.List;

public class RestaurantResponse {
	public String version;
	public List<Restaurant> restaurants;
}
