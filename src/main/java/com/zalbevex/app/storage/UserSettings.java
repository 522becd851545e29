/*
 * Keeps the user's registration data and push state in a private SharedPreferences file, reached
 * through one process-wide instance. init must be called with a Context before get, which
 * otherwise returns null. Push keys carry the app version as a suffix, so values written under one
 * version are not seen by another.
 */
package com.zalbevex.app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalbevex.app.util.BatronUtils;

public class UserSettings {

	public static void init(Context appCtx) {
		settings = new UserSettings(appCtx);
	}
	
	public static UserSettings get() {
		return settings;
	}
	
	private UserSettings(Context appCtx) {
		ctx = appCtx;
		prefs = ctx.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
	}
	
	private static final String SETTINGS_NAME = "batron_user_settings";
	
	private static UserSettings settings = null;
	
	private SharedPreferences prefs;
	private Context ctx;
	
	
	public void register(String userId, int birthYear, String gender) {
		Editor editor = prefs.edit();
		editor.putString("userId", userId);
		editor.putInt("birthYear", birthYear);
		editor.putString("gender", gender);
		// apply writes to disk asynchronously, but later reads through the same preferences see
		// the new values at once.
		editor.apply();
	}
	
	public boolean isRegistered() {
		// True once register has stored a non-empty user id; the default "" counts as
		// unregistered.
		return getUserId().length() > 0;
	}
	
	public String getUserId() {
		return prefs.getString("userId", "");
	}
	
	public int getBirthYear() {
		return prefs.getInt("birthYear", 0);
	}
	
	public String getGender() {
		return prefs.getString("gender", "");
	}
	
	private String createPushRegistrationKey() {
		// For example, app version 12 gives the key "pushRegistrationId_12".
		return "pushRegistrationId_" + BatronUtils.getAppVersion(ctx);
	}
	
	// Stored per app version
	public void setPushRegistrationId(String pushRegistrationId) {
		prefs.edit().putString(createPushRegistrationKey(), pushRegistrationId).apply();
	}
	
	public String getPushRegistrationId() {
		// Returns null when no id has been stored for the current version.
		return prefs.getString(createPushRegistrationKey(), null);
	}
	
	private String createPushIdSentKey() {
		return "pushIdSent_" + BatronUtils.getAppVersion(ctx);
	}
	
	// Stored per app version, so it resets after an app update
	public void setPushIdSent(boolean isSent) {
		prefs.edit().putBoolean(createPushIdSentKey(), isSent).apply();
	}
	
	public boolean isPushIdSent() {
		return prefs.getBoolean(createPushIdSentKey(), false);
	}
}
