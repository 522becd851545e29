/*
 * Abstract text task that POSTs a favorite request for one restaurant on behalf of the stored
 * user. The entity nests a push object holding the allow flag, the stored push registration id and
 * the app platform, while the URL carries the restaurant id followed by the user id.
 */
package com.zalbevex.app.network;

import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.NetworkTask;
import fi.brivevo.androidutilslib.task.TextTask;

public abstract class RestaurantFavoriteTask extends TextTask {
	private static class PushRequest {
		public boolean allow;
		public String platform;
		public String token;
	}

	/**
	 * Wrapper that gives the body a single push member; push is created at field initialization,
	 * so request.push is never null inside the constructor.
	 */
	private static class AddRequest {
		public PushRequest push = new PushRequest();
	}

	public RestaurantFavoriteTask(WorkContext context, String restaurantId, boolean allowPush) {
		super(context);

		AddRequest request = new AddRequest();
		request.push.allow = allowPush;
		// Token and user id are both read from UserSettings at construction time, not when the
		// request runs.
		request.push.token = UserSettings.get().getPushRegistrationId();
		request.push.platform = BatronConfig.PLATFORM;
		setJsonEntity(request);

		setHttpMethod(NetworkTask.HttpMethod.POST);

		String userId = UserSettings.get().getUserId();
		setBaseUrl("https://backend.dining.example/client/restaurant_favorite/" + restaurantId + "/" + userId);
	}
}
