/*
 * Runs Robolectric tests that use no backend. The first covers matching and name ordering in the
 * local restaurant search adapter. The second checks that UserSettings keeps the push registration
 * id and its sent flag separately for each app version code. restaurant builds a model with only
 * id, name, street and locality set, and hits runs a search and reads the adapter's items back in
 * order.
 */
package com.zalbevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zalbevex.app.adapter.RestaurantSearchAdapter;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantAddress;
import com.zalbevex.app.storage.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class uses the Robolectric runner directly and not the backend base class, because these
 * tests need only the application and its package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsRulesTest {

	private static Restaurant restaurant(String name, String street, String locality) {
		Restaurant restaurant = new Restaurant();
		restaurant.id = name;
		restaurant.name = name;
		restaurant.address = new RestaurantAddress();
		restaurant.address.street = street;
		restaurant.address.locality = locality;
		return restaurant;
	}

	private static List<String> hits(RestaurantSearchAdapter adapter, String text) {
		adapter.search(text);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Restaurant) adapter.getItem(i)).name);
		}
		return names;
	}

	@Test
	public void searchMatchesWordStartsOfNameStreetOrLocalitySortedByName() {
		RestaurantSearchAdapter adapter = new RestaurantSearchAdapter();
		adapter.refresh(Arrays.asList(restaurant("sandbar", "Iso Roobertinkatu 1", "Helsinki"),
				restaurant("Bar Kino (old)", "Kinokatu 2", "Tampere"), restaurant("Amigo", "Barinkuja 3", "Espoo")));

		// The query is trimmed and case-folded. "bar" matches the start of "Bar" and of
		// "Barinkuja" but not "sandbar", where it sits mid-word; results come sorted by name, not
		// in input order.
		assertEquals(Arrays.asList("Amigo", "Bar Kino (old)"), hits(adapter, " BAR "));
		// A comma separates words just as a space does, and each word may match a different field:
		// "tamp" matches a locality start and "helsinki" a whole locality.
		assertEquals(Arrays.asList("Bar Kino (old)", "sandbar"), hits(adapter, "tamp,helsinki"));
		// A word starting right after the opening parenthesis in "(old)" still matches.
		assertEquals(Arrays.asList("Bar Kino (old)"), hits(adapter, "old)"));
		// Words combine with OR, so a restaurant matching any one of them is listed once; "ki"
		// alone matches the start of Kino and Kinokatu.
		assertEquals(Arrays.asList("Amigo", "Bar Kino (old)", "sandbar"), hits(adapter, "amigo bar sand ki"));
		// "ndbar" occurs inside "sandbar" but not at the start of a word, so it finds nothing.
		assertEquals(Arrays.asList(), hits(adapter, "ndbar"));
		// A query of only spaces returns no hits rather than the whole list.
		assertEquals(Arrays.asList(), hits(adapter, "  "));
	}

	@Test
	public void pushIdAndSentFlagAreKeptPerAppVersion() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		UserSettings settings = UserSettings.get();
		// Fresh settings hold no id for the current version.
		assertNull(settings.getPushRegistrationId());
		settings.setPushRegistrationId("id-1");
		settings.setPushIdSent(true);

		// Changing versionCode in Robolectric's package info is enough for the stored values to
		// come up empty, so the version is read at call time.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionCode = 2;
		assertNull(settings.getPushRegistrationId());
		assertFalse(settings.isPushIdSent());
		settings.setPushRegistrationId("id-2");

		// Switching back to version 1 restores id-1 and the sent flag, so the values written under
		// version 2 did not overwrite them.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionCode = 1;
		assertEquals("id-1", settings.getPushRegistrationId());
		assertTrue(settings.isPushIdSent());
	}
}
