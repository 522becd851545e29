/*
 * Start and end times of an event as longs; filterEvents sorts by startTime.
 */
package com.zalbevex.app.model;

public class RestaurantEventTiming {
	public long startTime;
	public long endTime;
}
