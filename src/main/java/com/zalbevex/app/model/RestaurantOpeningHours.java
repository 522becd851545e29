/*
 * One RestaurantOpeningHour per weekday, Monday through Sunday, stored as separate fields rather
 * than a list, so each day is reached by its field name.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantOpeningHours implements Serializable {
	public RestaurantOpeningHour monday;
	public RestaurantOpeningHour tuesday;
	public RestaurantOpeningHour wednesday;
	public RestaurantOpeningHour thursday;
	public RestaurantOpeningHour friday;
	public RestaurantOpeningHour saturday;
	public RestaurantOpeningHour sunday;
}
