/*
 * One calendar entry whose type is compared against TYPE_EVENT or TYPE_OFFER;
 * CalendarPage.filterEvents lists isContinuous entries before dated ones.
 */
package com.zalbevex.app.model;

public class RestaurantEvent {
	public static final String TYPE_EVENT = "EVENT";
	public static final String TYPE_OFFER = "OFFER";
	
	public String id;
	public String type;
	public RestaurantEventTiming timing;
	public long createdAt;
	public String subject;
	public String message;
	public boolean isFavorite;
	public boolean isContinuous;
}
