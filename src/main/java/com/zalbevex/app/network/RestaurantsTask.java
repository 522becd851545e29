/*
 * Abstract task fetching the restaurant list as one RestaurantResponse, taking no parameters
 * beyond the context.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.model.RestaurantResponse;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.JsonObjectTask;

public abstract class RestaurantsTask extends JsonObjectTask<RestaurantResponse> {
	public RestaurantsTask(WorkContext context) {
		super(context, RestaurantResponse.class);
		
		setBaseUrl("http://backend.dining.example/client/restaurant_list");
	}
}
