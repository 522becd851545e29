/*
 * Serializable data holder for one restaurant, bundling icon, address, contact, menus and opening
 * hours, each also Serializable, so a whole Restaurant can be serialized.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class Restaurant implements Serializable {
	public String id;
	public boolean published;
	public RestaurantIcon icon;
	public String name;
	public String description;
	public String photo;
	public RestaurantAddress address;
	public RestaurantContact contact;
	public String theme;
	public RestaurantMenus menus;
	public RestaurantOpeningHours openingHours;
}
