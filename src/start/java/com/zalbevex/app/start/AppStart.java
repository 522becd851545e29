/*
 * A command-line entry point that starts BackendStandIn, routes the JVM's HTTP through it, and
 * runs the single Launch test with JUnit. Launch takes the package's launcher intent and builds
 * and sets up each activity that the previous one starts, until one starts nothing more. It then
 * prints the last activity's class and the texts of its visible views. Failure traces are printed,
 * and the exit code is 0 only when the run succeeds.
 */
package com.zalbevex.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import backendstub.BackendStandIn;

/**
 * Starts the app as Android does, with Robolectric as the host and the backend stand-in behind
 * the proxy setting, and prints the screen that opens: its activity and visible texts.
 */
public class AppStart {

	public static void main(String[] args) {
		BackendStandIn backend = BackendStandIn.start();
		backend.useAsProxy();
		Result result = new JUnitCore().run(Launch.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		backend.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			Application application = RuntimeEnvironment.getApplication();
			Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
			Activity activity = null;
			while (intent != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).setup().get();
				// Runs work posted during setup, so an activity that starts another one right away
				// has done so before the next step checks.
				ShadowLooper.idleMainLooper();
				// Null when the activity started nothing, which ends the chain; activity then
				// holds the last screen.
				intent = shadowOf(application).getNextStartedActivity();
			}
			System.out.println("Screen: " + activity.getClass().getName());
			print(activity.getWindow().getDecorView());
		}

		private static void print(View view) {
			// isShown is false when the view or any of its ancestors is not visible, so a hidden
			// subtree is skipped whole.
			if (!view.isShown()) {
				return;
			}
			// Buttons and edit fields are TextViews too, so their texts are printed; empty texts
			// are left out.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				TextView text = (TextView) view;
				System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText()
						+ (text.isEnabled() ? "" : " (disabled)"));
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			}
		}
	}
}
