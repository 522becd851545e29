/*
 * Plain data holder for one feed message listed in RestaurantDetails.feed.
 */
package com.zalbevex.app.model;

public class FeedMessage {
	public String id;
	public long createdAt;
	public String subject;
	public String message;
	public boolean isPush;
}
