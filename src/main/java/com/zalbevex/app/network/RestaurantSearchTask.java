/*
 * Abstract list task that searches restaurants: setBaseUrlPath fills the {term} placeholder with
 * searchTerm, and the response items are RestaurantSearchResult objects.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.model.RestaurantSearchResult;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.JsonListTask;

public abstract class RestaurantSearchTask extends JsonListTask<RestaurantSearchResult> {
	public RestaurantSearchTask(WorkContext context, String searchTerm) {
		super(context, RestaurantSearchResult.class);
		
		setBaseUrlPath("http://backend.dining.example/client/restaurant_search/{term}", searchTerm);
	}
}
