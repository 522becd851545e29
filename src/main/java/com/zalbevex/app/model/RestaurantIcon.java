/*
 * Serializable icon description with id, text, two color strings and an uploaded-image flag,
 * passed to RestaurantIconView.updateIcon.
 */
package com.zalbevex.app.model;

import java.io.Serializable;

public class RestaurantIcon implements Serializable {
	public String id;	
	public String text;
	public String backgroundColor;
	public String textColor;
	public boolean isUserUploadedImage;
}
