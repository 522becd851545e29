/*
 * Abstract task that fetches RestaurantDetails for one restaurant id and the stored user id,
 * placed in the URL path in that order; the user id is read once at construction.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.JsonObjectTask;

public abstract class RestaurantDetailsTask extends JsonObjectTask<RestaurantDetails> {
	public RestaurantDetailsTask(WorkContext context, String restaurantId) {
		super(context, RestaurantDetails.class);

		String userId = UserSettings.get().getUserId();
		setBaseUrl("https://backend.dining.example/client/restaurant/" + restaurantId + "/" + userId);
	}
}
