/*
 * Abstract text task that POSTs without an entity, using the same path shape as
 * RestaurantFavoriteTask: restaurant id, then the user id stored in UserSettings.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.NetworkTask;
import fi.brivevo.androidutilslib.task.TextTask;

public abstract class RestaurantUnfavoriteTask extends TextTask {
	public RestaurantUnfavoriteTask(WorkContext context, String restaurantId) {
		super(context);

		setHttpMethod(NetworkTask.HttpMethod.POST);
		setBaseUrl("https://backend.dining.example/client/restaurant_unfavorite/" + restaurantId + "/" + UserSettings.get().getUserId());
	}
}
