/*
 * Abstract text task that POSTs one restaurant's push setting for the stored user. The allow flag,
 * stored push registration id and platform go into the entity, and the restaurant id followed by
 * the user id goes into the URL. Unlike RestaurantFavoriteTask, the three values are sent flat
 * rather than nested under a push member.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.NetworkTask;
import fi.brivevo.androidutilslib.task.TextTask;

public abstract class RestaurantUpdatePushTask extends TextTask {
	/**
	 * Flat body carrying the same three values as PushRequest in RestaurantFavoriteTask, declared
	 * in a different field order.
	 */
	private static class PushDetails {
		public boolean allow;
		public String token;
		public String platform;
	}

	public RestaurantUpdatePushTask(WorkContext context, String restaurantId, boolean allowPush) {
		super(context);
		
		setBaseUrl("https://backend.dining.example/client/restaurant_push_update/" + restaurantId + "/" + UserSettings.get().getUserId());
		setHttpMethod(NetworkTask.HttpMethod.POST);
		PushDetails details = new PushDetails();
		details.allow = allowPush;
		details.token = UserSettings.get().getPushRegistrationId();
		details.platform = BatronConfig.PLATFORM;
		setJsonEntity(details);
	}	
}
