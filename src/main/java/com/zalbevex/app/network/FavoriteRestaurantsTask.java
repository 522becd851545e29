/*
 * Abstract list task that fetches Restaurant objects for the user id stored in UserSettings. The
 * id is read once when the task is constructed and appended as the last URL path segment, so it
 * must already be stored by then.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.JsonListTask;

public abstract class FavoriteRestaurantsTask extends JsonListTask<Restaurant> {
	public FavoriteRestaurantsTask(WorkContext context) {
		super(context, Restaurant.class);

		String userId = UserSettings.get().getUserId();
		setBaseUrl("https://backend.dining.example/client/restaurants/" + userId);
	}
}
