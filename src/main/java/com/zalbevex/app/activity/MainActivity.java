/*
 * Launch router with no layout. A stored non-empty user id sends the user to the grid, anything
 * else to registration, and finishing here keeps the back button from returning to it.
 */
package com.zalbevex.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.util.BatronLog;

public class MainActivity extends BatronActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String userId = UserSettings.get().getUserId();
		if (userId.length() > 0) {
			BatronLog.d("User id: " + userId);
			startActivity(new Intent(this, GridActivity.class));
		} else {
			startActivity(new Intent(this, RegisterActivity.class));
		}
		finish();

	}

}
