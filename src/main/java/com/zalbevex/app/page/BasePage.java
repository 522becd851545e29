/*
 * Base for the restaurant screen's pages: onCreate builds the page view, the optional init
 * receives the Restaurant, and refresh receives fetched RestaurantDetails.
 */
package com.zalbevex.app.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantDetails;

public abstract class BasePage {
	public abstract View onCreate(ViewGroup parent);

	/**
	 * Passing false returns the inflated view unattached; parent only supplies layout parameters,
	 * so the caller must add the view itself.
	 */
	protected View inflatePage(int layoutResId, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
	}

	/**
	 * Default does nothing, so pages that only need RestaurantDetails do not have to override it.
	 */
	public void init(Restaurant restaurant) {}

	public abstract void refresh(RestaurantDetails details);
}
