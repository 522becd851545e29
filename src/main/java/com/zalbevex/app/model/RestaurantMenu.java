/*
 * One serializable menu section: a heading string and its content string.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantMenu implements Serializable {
	public String heading;
	public String htmlContent;
}
