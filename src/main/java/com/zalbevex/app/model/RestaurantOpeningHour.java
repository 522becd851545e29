/*
 * Opening range for one day, kept as from and to strings.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantOpeningHour implements Serializable {
	public String from;
	public String to;
}
