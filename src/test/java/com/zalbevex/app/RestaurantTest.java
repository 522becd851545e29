/*
 * Checks the restaurant screens end to end against the backend data: RestaurantActivity opened
 * either from a full Restaurant object or from an id alone, the card activity, and the user info
 * activity. open starts an activity with a single intent extra. It then waits until the activity
 * has either finished or built the push switch, the last state the tests need before checking
 * pages. Views are looked up through the window so the action bar container can be found as well.
 * click returns the next activity the application was asked to start, or null if there was none.
 */
package com.zalbevex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.zalbevex.app.activity.*;
import com.zalbevex.app.adapter.EventAdapter.AdapterEvent;
import com.zalbevex.app.model.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;

public class RestaurantTest extends BackendTestCase {
	static <T extends Activity> T start(Class<T> type, String key, Serializable value) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
	}

	static RestaurantActivity open(String key, Serializable value) throws Exception {
		RestaurantActivity activity = start(RestaurantActivity.class, key, value);
		// isFinishing ends the wait when loading fails, as in the r9 case; the switch_push check
		// ends it when loading succeeds.
		await(() -> activity.isFinishing() || view(activity, R.id.switch_push) != null);
		return activity;
	}

	static <T extends View> T view(Activity activity, int id) {
		return activity.getWindow().findViewById(id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	static int barColour(Activity activity) {
		// The action bar container does not expose its background, so the private mBackground
		// field is read by reflection. The cast assumes the theme set a plain colour.
		return ((ColorDrawable) ReflectionHelpers.getField(view(activity, R.id.action_bar_container), "mBackground")).getColor();
	}

	static Intent click(Activity activity, int id) {
		view(activity, id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click sees only the
		// activity that its own click started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String name(ListView list, int position) {
		return ((AdapterEvent) list.getItemAtPosition(position)).name;
	}

	static boolean lit(Activity activity, int id) {
		// A tab button counts as highlighted when its drawable carries a white MULTIPLY filter;
		// the filters are compared with equals.
		return new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY).equals(((ImageButton) view(activity, id)).getDrawable().getColorFilter());
	}

	@Test
	public void restaurantFromGridShowsItsFourPages() throws Exception {
		String user = registerUser("r1");
		Restaurant restaurant = restaurant("r1");
		RestaurantActivity activity = open(RestaurantActivity.EXTRA_RESTAURANT, restaurant);
		assertEquals("Pizzeria Kallio", activity.getSupportActionBar().getTitle());
		assertEquals(Color.parseColor("#B03A2E"), barColour(activity));

		await(() -> ((ImageView) view(activity, R.id.img_restaurant_photo)).getDrawable() != null);
		ListView home = view(activity, R.id.list_home_events);
		ViewGroup headers = (ViewGroup) home.getAdapter().getView(0, null, home);
		assertEquals(View.GONE, headers.getChildAt(0).getVisibility());
		assertEquals("Uusi ruokalista", name(home, 1));
		// Sharing goes through a chooser intent rather than straight to one app.
		assertEquals(Intent.ACTION_CHOOSER, click(activity, R.id.img_share_facebook).getAction());

		ListView calendar = view(activity, R.id.list_calendar_events);
		// The calendar opens on offers; btn_show_events then switches the same list to events.
		assertEquals("Lounaspizza 9,90 €", name(calendar, 0));
		click(activity, R.id.btn_show_events);
		assertEquals("Pizzakoulu", name(calendar, 0));
		// The header shortcut returns to the calendar with offers selected, even though events
		// were showing just before.
		headers.getChildAt(1).performClick();
		assertTrue(lit(activity, R.id.btn_calendar) && view(activity, R.id.btn_show_offers).isSelected());

		ShadowWebView web = shadowOf((WebView) view(activity, R.id.web_menu_content));
		// getLastLoadDataWithBaseURL records the HTML last loaded; the primary menu is loaded
		// first.
		assertEquals(restaurant.menus.primary.htmlContent, web.getLastLoadDataWithBaseURL().data);
		click(activity, R.id.btn_menu_secondary);
		assertEquals(restaurant.menus.secondary.htmlContent, web.getLastLoadDataWithBaseURL().data);
		// The two menu toggles act as a pair: checking the secondary one unchecks the primary one.
		assertFalse(((ToggleButton) view(activity, R.id.btn_menu_primary)).isChecked());

		click(activity, R.id.btn_info);
		assertTrue(lit(activity, R.id.btn_info));
		assertEquals("Kallio 00510", text(activity, R.id.txt_info_address));
		// The website opens as an intent whose data is the restaurant's URL.
		assertEquals("http://pizzeria.example.com", click(activity, R.id.btn_info_web).getDataString());
		// The switch shows as on while no push update was posted, so its state came from the
		// loaded data rather than from a toggle.
		assertTrue(((Switch) view(activity, R.id.switch_push)).isChecked() && !backend.requests().contains("POST /client/restaurant_push_update/r1/" + user));

		// The card button passes the whole restaurant to the card activity as a serializable
		// extra.
		assertNotNull(click(activity, R.id.btn_card).getSerializableExtra(RestaurantCardActivity.EXTRA_RESTAURANT));
	}

	@Test
	public void restaurantByIdKeepsDefaultsRevertsPushAndClosesOnFailure() throws Exception {
		String user = registerUser();
		RestaurantActivity activity = open(RestaurantActivity.EXTRA_RESTAURANT_ID, "r3");
		assertEquals("Grilli Kurvi", activity.getSupportActionBar().getTitle());
		// With only an id given, the bar keeps the app's red colour resource.
		assertEquals(activity.getResources().getColor(R.color.batron_red), barColour(activity));
		// r3 has no calendar entries, so the empty view is shown.
		assertEquals(View.VISIBLE, view(activity, R.id.empty_calendar).getVisibility());
		Switch pushSwitch = view(activity, R.id.switch_push);
		pushSwitch.performClick();
		// The switch is disabled while its update request runs, so waiting until it is enabled
		// again waits for the request to finish.
		await(pushSwitch::isEnabled);
		// The update request was sent, yet the switch ends unchecked, so the toggle was reverted.
		assertTrue(!pushSwitch.isChecked() && backend.requests().contains("POST /client/restaurant_push_update/r3/" + user));

		// An id the backend does not know closes the activity and shows the fetch error dialog.
		assertTrue(open(RestaurantActivity.EXTRA_RESTAURANT_ID, "r9").isFinishing());
		assertEquals(activity.getString(R.string.fetch_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cardShowsRestaurantInItsThemeAndCloses() throws Exception {
		Activity card = start(RestaurantCardActivity.class, RestaurantCardActivity.EXTRA_RESTAURANT, restaurant("r1"));
		assertEquals(Color.parseColor("#B03A2E"), barColour(card));
		assertEquals("Pizzeria Kallio", text(card, R.id.txt_card_title));
		// The icon view is a view group whose first child is a TextView holding the restaurant's
		// short label.
		assertEquals("PK", ((TextView) ((ViewGroup) view(card, R.id.view_restaurant_icon)).getChildAt(0)).getText().toString());
		click(card, R.id.btn_card_close);
		assertTrue(card.isFinishing());
	}

	@Test
	public void userInfoShowsUserLinksAndVersion() throws Exception {
		registerUser();
		Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Joins the three texts with spaces, so one comparison covers birth year, gender and app
		// version.
		assertEquals("Birth year: 1990 Gender: Female App version 1.0", text(info, R.id.txt_user_birth) + " "
				+ text(info, R.id.txt_user_gender) + " " + text(info, R.id.txt_app_info));
		// LinkMovementMethod is what makes the links in the terms text clickable.
		assertTrue(((TextView) view(info, R.id.txt_batron_terms)).getMovementMethod() instanceof LinkMovementMethod);
	}
}
