/*
 * Runs the base application setup first, then initialises the shared user settings store.
 */
package com.zalbevex.app;

import com.zalbevex.app.storage.UserSettings;

import fi.brivevo.androidutilslib.application.WorkApplication;

public class BatronApplication extends WorkApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		UserSettings.init(this);
	}

}
