/*
 * Checks the application class and launcher routing. launch starts MainActivity with the package's
 * launch intent, asserts that it finishes at once, and returns the class of the activity it
 * started. With no stored user the launcher opens registration, and after UserSettings.register it
 * opens the grid.
 */
package com.zalbevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.zalbevex.app.activity.GridActivity;
import com.zalbevex.app.activity.MainActivity;
import com.zalbevex.app.activity.RegisterActivity;
import com.zalbevex.app.storage.UserSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends BackendTestCase {

	private String launch() {
		Application application = RuntimeEnvironment.getApplication();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();
		assertTrue(main.isFinishing());
		// getNextStartedActivity removes the intent it returns, so the second launch call reads
		// only its own start.
		return shadowOf(application).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void applicationSetsUpAndLauncherRoutesByStoredUser() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BatronApplication);
		// The global work context already exists once the application object is created.
		assertNotNull(BatronApplication.getGlobalWorkContext());
		assertEquals(RegisterActivity.class.getName(), launch());

		UserSettings.get().register("u-stored", 1990, "male");
		assertEquals(GridActivity.class.getName(), launch());
	}
}
