/*
 * Result type of RestaurantDetailsTask: restaurant data, its events, feed and a push flag.
 */
package com.zalbevex.app.model;

import java.util.List;

public class RestaurantDetails {
	public Restaurant details;
	public List<RestaurantEvent> events;
	public List<FeedMessage> feed;
	public boolean pushAllowed;
}
