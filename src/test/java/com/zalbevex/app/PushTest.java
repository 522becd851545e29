/*
 * Tests push registration and incoming push messages against the backend server. Tests that list
 * ShadowPlayServices in their Config see Play services as available, so opening the grid registers
 * for push and sends the id. Messages arrive as broadcasts, and the notification they post is
 * checked for its texts and for the screen it opens.
 */
package com.zalbevex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalbevex.app.activity.GridActivity;
import com.zalbevex.app.activity.MainActivity;
import com.zalbevex.app.activity.RestaurantActivity;
import com.zalbevex.app.storage.UserSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

public class PushTest extends BackendTestCase {

	@Implements(GooglePlayServicesUtil.class)
	public static class ShadowPlayServices {
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			// Always reports success, so the app takes the path where Play services exist.
			return ConnectionResult.SUCCESS;
		}
	}

	private static long count(String prefix) {
		return backend.requests().stream().filter(request -> request.startsWith(prefix)).count();
	}

	private static void startGrid(String userId) throws InterruptedException {
		long loads = count("GET /client/restaurants/" + userId);
		Robolectric.buildActivity(GridActivity.class).setup();
		// Waits for a new restaurant-list load, which shows the grid's start-up work was
		// delivered.
		await(() -> count("GET /client/restaurants/" + userId) > loads);
		// Gives other background work, such as the push id post, time to finish, then idles the
		// main looper once.
		Thread.sleep(300);
		await(() -> true);
	}

	private static Notification push(String... extras) {
		Application application = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		// extras holds key and value in turn, so the number of extras must be even.
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundle));
		ShadowLooper.idleMainLooper();
		List<Notification> all = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
		// Returns null unless exactly one notification exists in total, so a caller's non-null
		// check also proves that no second one was added.
		return all.size() == 1 ? all.get(0) : null;
	}

	@Test
	@Config(shadows = ShadowPlayServices.class)
	public void gridRegistersPushWithPlayServices() throws Exception {
		String userId = registerUser();
		UserSettings settings = UserSettings.get();
		Robolectric.buildActivity(GridActivity.class).setup();
		await(settings::isPushIdSent);
		String token = settings.getPushRegistrationId();
		// The new token begins with the sender id and a colon. It must match both the server's
		// record and the copy saved in shared preferences.
		assertTrue(token.startsWith(BatronConfig.PUSH_SENDER_ID + ":"));
		assertEquals(token, backend.pushToken(userId));
		assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("batron_user_settings", 0).getString("pushRegistrationId_1", null));
	}

	@Test
	@Config(shadows = ShadowPlayServices.class)
	public void failedPushSendIsRetriedAndStoredIdReused() throws Exception {
		UserSettings settings = UserSettings.get();
		// This user is stored locally but never registered on the server, so its push post does
		// not succeed.
		settings.register("nobody", 1990, "male");
		settings.setPushRegistrationId("stored-id");
		startGrid("nobody");
		// Exactly one attempt is made, and the id is not marked as sent.
		assertEquals(1, count("POST /client/register_push/nobody/stored-id"));
		assertFalse(settings.isPushIdSent());
		// Registering a real user replaces the local user but keeps the stored push id, which the
		// next grid start sends.
		String userId = registerUser();
		startGrid(userId);
		assertTrue(settings.isPushIdSent());
		assertEquals("stored-id", backend.pushToken(userId));
		startGrid(userId);
		// A third grid start sends nothing more: the count for this user stays at one.
		assertEquals(1, count("POST /client/register_push/" + userId));
	}

	@Test
	public void gridWithoutPlayServicesShowsErrorDialog() throws Exception {
		String userId = registerUser();
		startGrid(userId);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(UserSettings.get().getPushRegistrationId());
		assertEquals(0, count("POST /client/register_push/" + userId));
	}

	@Test
	public void pushMessageNotifiesAndOpensRestaurant() throws Exception {
		String userId = registerUser("r1");
		push("id", "r1", "name", "Pizzeria Kallio", "subject", "Old news");
		// A second message for r1 must still leave only one notification, so it replaces the
		// first; its texts are the newer ones.
		Notification notification = push("id", "r1", "name", "Pizzeria Kallio", "subject", "Happy hour");
		assertEquals("Pizzeria Kallio", shadowOf(notification).getContentTitle().toString());
		assertEquals("Happy hour", shadowOf(notification).getContentText().toString());
		push("id", "r2", "name", "Café Vaahtera", "subject", "Hi");
		// A message for another restaurant must not cancel r1's pending intent.
		assertFalse(shadowOf(notification.contentIntent).isCanceled());
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(RestaurantActivity.class.getName(), intent.getComponent().getClassName());
		RestaurantActivity activity = Robolectric.buildActivity(RestaurantActivity.class, intent).setup().get();
		// The opened screen loads r1 from the server and puts its name in the action bar title.
		await(() -> "Pizzeria Kallio".contentEquals(activity.getSupportActionBar().getTitle()));
		assertTrue(backend.requests().contains("GET /client/restaurant/r1/" + userId));
	}

	@Test
	public void pushForUnregisteredOpensMainAndOthersPostNothing() {
		Notification notification = push("id", "r2", "name", "Café Vaahtera", "subject", "Hi");
		// With no user registered, the notification opens MainActivity instead.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// push returns non-null only while one notification exists, so neither a deleted_messages
		// message nor an empty one may add another.
		assertNotNull(push("id", "r3", "message_type", "deleted_messages"));
		assertNotNull(push());
	}
}
