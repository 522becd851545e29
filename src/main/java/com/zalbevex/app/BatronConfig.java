/*
 * Holds constants for the backend address, platform tag, push sender id and cache lifetime. The
 * two helpers build image addresses by appending an id to the production server path.
 */
package com.zalbevex.app;

import com.zalbevex.app.util.BatronUtils;

public class BatronConfig {

	private static final String LOCAL_SERVER = "http://10.173.21.153:8080";
	private static final String DEMO_SERVER = "http://203.0.113.10:8080";
	private static final String PRODUCTION_SERVER = "http://server.example";

	/**
	 * Picked from the three server constants at compile time, so switching servers needs a
	 * rebuild.
	 */
	public static final String SERVER = PRODUCTION_SERVER;
	public static final String PLATFORM = "android";

	/**
	 * Sender id for push registering. Sender id of push sender.
	 */
	public static final String PUSH_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final long CACHE_LIFETIME_MS = BatronUtils.hoursToMs(1L);

	public static String createPhotoUrl(String photoId) {
		// For id abc this gives "<production server>/client/restaurant_photo/abc"; the id is
		// appended as given, without encoding.
		return PRODUCTION_SERVER + "/client/restaurant_photo/" + photoId;
	}

	public static String createIconImageUrl(String iconId) {
		return PRODUCTION_SERVER + "/api/businesses/icons/" + iconId;
	}
}
