/*
 * Shows a searchable list of all restaurants in which the ones the user already has are marked,
 * and fetches both lists in parallel when the screen is created. Typed text goes through a text
 * watcher to the adapter's search, so the list shows only matches for the current text. The full
 * restaurant response is kept in a static field that outlives this screen, so a later visit can
 * show the previous list at once while a fresh copy loads.
 */
package com.zalbevex.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalbevex.app.R;
import com.zalbevex.app.adapter.RestaurantSearchAdapter;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantResponse;
import com.zalbevex.app.network.FavoriteRestaurantsTask;
import com.zalbevex.app.network.RestaurantsTask;

import fi.brivevo.androidutilslib.util.ViewAnnotations;

import java.util.List;

/**
 * User can search for other participating venues and add them to favourites
 */
public class SearchActivity extends BatronActivity {

	@ViewAnnotations.ViewId(R.id.edit_search)
	private EditText searchEdit;

	@ViewAnnotations.ViewId(R.id.list_search_results)
	private ListView searchResults;

	private RestaurantSearchAdapter searchAdapter = new RestaurantSearchAdapter();

	/**
	 * Static, so it persists across instances of this activity within the process; it is null
	 * until the first successful fetch.
	 */
	private static RestaurantResponse cachedResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Must run after setContentView, because it fills the annotated fields from the inflated
		// layout.
		ViewAnnotations.apply(this);

		searchResults.setAdapter(searchAdapter);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs on every edit, including the programmatic clear, so the hits always match
				// the current field content.
				searchAdapter.search(editable.toString());
			}
		});
		// The cached list is applied before fetchAllRestaurants runs, because that method reads
		// cachedResponse to decide whether a progress dialog is needed.
		fetchUserRestaurants();
		if (cachedResponse != null) {
			searchAdapter.refresh(cachedResponse.restaurants);
		}
		fetchAllRestaurants();
	}

	@ViewAnnotations.ViewOnClick(R.id.btn_clear)
	private void onClickSearchClear(View view) {
		// Setting empty text fires afterTextChanged, which searches with an empty term and so
		// empties the result list.
		searchEdit.setText("");
	}

	private void fetchUserRestaurants() {
		FavoriteRestaurantsTask task = new FavoriteRestaurantsTask(getWorkContext()) {
			@Override
			protected void onFinishObjects(List<Restaurant> restaurants) {
				// The ids from this list decide which rows show a disabled add button.
				searchAdapter.refreshUserRestaurants(restaurants);
			}
		};
		task.setTryCount(2);
		task.startParallel();
	}

	private void fetchAllRestaurants() {
		RestaurantsTask task = new RestaurantsTask(getWorkContext()) {
			@Override
			protected void onFinishObject(RestaurantResponse response) {
				// Overwrites the cache, so the next visit starts with this response.
				cachedResponse = response;
				searchAdapter.refresh(response.restaurants);
			}
		};
		task.setTryCount(2);
		if (cachedResponse == null) {
			// Only block with a progress dialog when there is nothing cached to show yet.
			task.setProgressDialog(R.string.fetch_progress, true);
		}
		task.setErrorToast(R.string.fetch_error);
		task.startParallel();
	}
}
