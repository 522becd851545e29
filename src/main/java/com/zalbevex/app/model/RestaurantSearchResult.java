/*
 * Serializable restaurant summary returned by RestaurantSearchTask: id, name, description, icon
 * and address.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantSearchResult implements Serializable {
	public String id;
	public String name;
	public String description;
	public RestaurantIcon icon;
	public RestaurantAddress address;
}
