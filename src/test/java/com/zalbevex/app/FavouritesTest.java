/*
 * Tests the favourites flow against the backend server. It covers the grid's icons, clicks, menu
 * actions and removal, the search list's filtering and add buttons, and adding a restaurant with
 * push on or off. Each test registers a user with chosen favourites, builds an activity and waits
 * for its background loads with await. It then checks both the screen and the requests the server
 * recorded.
 */
package com.zalbevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zalbevex.app.activity.AddRestaurantActivity;
import com.zalbevex.app.activity.GridActivity;
import com.zalbevex.app.activity.RestaurantActivity;
import com.zalbevex.app.activity.SearchActivity;
import com.zalbevex.app.activity.UserInfoActivity;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.view.RestaurantIconView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

public class FavouritesTest extends BackendTestCase {

	private static String startedBy(Activity activity) {
		// Takes the next started intent off the queue, so each call checks one further activity
		// launch.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static void removeFirst(GridView grid) {
		// Long-clicks the first cell, then idles the looper so the popup it opens is showing
		// before its first entry is clicked.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(popup).performItemClick(0);
	}

	@Test
	public void gridShowsOpensAndRemovesFavourites() throws Exception {
		// Favourites r1 and r2, so the grid ends up with two cells.
		String userId = registerUser("r1", "r2");
		GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_restaurants);
		// The grid fills only after the background load is delivered, hence the wait.
		await(() -> grid.getChildCount() == 2);
		RestaurantIconView textIcon = (RestaurantIconView) grid.getChildAt(0).findViewById(R.id.view_restaurant_icon);
		// The first cell draws a text icon: its initials are in its first child, and its
		// background is a solid colour.
		assertEquals("PK", ((TextView) textIcon.getChildAt(0)).getText().toString());
		assertEquals(0xFFB03A2E, ((ColorDrawable) textIcon.getBackground()).getColor());
		RestaurantIconView imageIcon = (RestaurantIconView) grid.getChildAt(1).findViewById(R.id.view_restaurant_icon);
		// The second cell's icon is an image downloaded in the background, so the test waits for
		// its drawable.
		await(() -> ((android.widget.ImageView) imageIcon.getChildAt(0)).getDrawable() != null);

		// Clicking position 1 must open RestaurantActivity with r2 as a serialized extra.
		shadowOf(grid).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(RestaurantActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("r2", ((Restaurant) opened.getSerializableExtra(RestaurantActivity.EXTRA_RESTAURANT)).id);

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		assertEquals(SearchActivity.class.getName(), startedBy(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(UserInfoActivity.class.getName(), startedBy(activity));

		View empty = activity.findViewById(R.id.layout_empty_grid);
		String load = "GET /client/restaurants/" + userId;
		// Counts the list loads so far, so the waits below can require a new load after each
		// removal.
		int loads = Collections.frequency(backend.requests(), load);
		removeFirst(grid);
		// Requires both one cell left and at least one extra list load, so the grid is checked
		// after it has reloaded, not before.
		await(() -> grid.getChildCount() == 1 && Collections.frequency(backend.requests(), load) > loads);
		assertTrue(backend.requests().contains("POST /client/restaurant_unfavorite/r1/" + userId));
		// One favourite is left, so the empty-grid layout stays hidden.
		assertEquals(View.GONE, empty.getVisibility());
		removeFirst(grid);
		// After the second removal, the adapter is empty, the empty layout shows, and a second
		// extra load has happened.
		await(() -> grid.getCount() == 0 && empty.getVisibility() == View.VISIBLE && Collections.frequency(backend.requests(), load) > loads + 1);
		// The server itself must report that no favourites are left.
		assertEquals("[]", http("GET", "restaurants/" + userId, null));
	}

	@Test
	public void searchFiltersMarksFavouritesAndOpensAdd() throws Exception {
		registerUser("r1");
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.edit_search);
		ListView results = (ListView) activity.findViewById(R.id.list_search_results);
		ListAdapter adapter = results.getAdapter();
		await(() -> {
			// The text is set again on every poll, so the filter runs again once the restaurant
			// list has arrived.
			search.setText("kal grilli");
			// The query must give two rows. The second row, r1, is already a favourite, so its add
			// button must be disabled.
			return adapter.getCount() == 2 && !adapter.getView(1, null, results).findViewById(R.id.btn_add_restaurant).isEnabled();
		});
		assertEquals("Grilli Kurvi", ((Restaurant) adapter.getItem(0)).name);
		assertEquals("Pizzeria Kallio", ((Restaurant) adapter.getItem(1)).name);
		// Adding from the first row must open AddRestaurantActivity with r3.
		adapter.getView(0, null, results).findViewById(R.id.btn_add_restaurant).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddRestaurantActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("r3", ((Restaurant) add.getSerializableExtra(AddRestaurantActivity.EXTRA_RESTAURANT)).id);

		// Blank text gives no results.
		search.setText("   ");
		assertEquals(0, adapter.getCount());
		search.setText("helsinki");
		assertEquals(2, adapter.getCount());
		// The clear button must empty both the field and the result list.
		activity.findViewById(R.id.btn_clear).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void addRestaurantPostsFavouriteWithPushChoice() throws Exception {
		// A user with no favourites, plus a stored push id that the favourite post must carry.
		String userId = registerUser();
		UserSettings.get().setPushRegistrationId("token-1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRestaurantActivity.class)
				.putExtra(AddRestaurantActivity.EXTRA_RESTAURANT, restaurant("r3"));
		AddRestaurantActivity activity = Robolectric.buildActivity(AddRestaurantActivity.class, intent).setup().get();
		assertEquals("Grilli Kurvi", ((TextView) activity.findViewById(R.id.txt_add_restaurant_name)).getText().toString());
		RestaurantIconView icon = (RestaurantIconView) activity.findViewById(R.id.view_restaurant_icon);
		assertEquals("GK", ((TextView) icon.getChildAt(0)).getText().toString());

		activity.findViewById(R.id.btn_share_restaurant).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Sharing opens a chooser whose wrapped intent carries the restaurant's name as its text.
		assertEquals("Grilli Kurvi", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		Switch push = (Switch) activity.findViewById(R.id.switch_push);
		// Adds twice, first with push on and then with it off. Each add must return to the grid,
		// and the server must store that add's push choice.
		for (boolean allow : new boolean[] {true, false}) {
			push.setChecked(allow);
			activity.findViewById(R.id.btn_add_to_grid).performClick();
			// Peeks at the next started activity without taking it off the queue, so startedBy can
			// still read it.
			await(() -> shadowOf(activity).peekNextStartedActivity() != null);
			assertEquals(GridActivity.class.getName(), startedBy(activity));
			assertTrue(http("GET", "restaurant/r3/" + userId, null).contains("\"pushAllowed\":" + allow));
		}
		// The push id stored before adding is the one the server keeps for this favourite.
		assertEquals("token-1", backend.favoriteToken(userId, "r3"));
		// Both adds must appear among the server's secure requests.
		assertEquals(2, Collections.frequency(backend.secureRequests(), "POST /client/restaurant_favorite/r3/" + userId));
		assertTrue(http("GET", "restaurants/" + userId, null).contains("Grilli Kurvi"));
	}
}
