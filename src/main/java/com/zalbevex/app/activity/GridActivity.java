/*
 * Home screen showing the user's favourite restaurants in a grid. onCreate binds the views and
 * wires the grid, then registers for push only when the Play services check passes. Each onResume
 * fetches the favourites again and replaces the adapter contents. Tapping a cell opens the detail
 * screen. A long press offers a popup that removes the restaurant from the adapter at once, asks
 * the server to unfavourite it, and fetches the list again on success. The options menu leads to
 * search and user settings.
 */
package com.zalbevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalbevex.app.R;
import com.zalbevex.app.adapter.RestaurantGridAdapter;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.network.FavoriteRestaurantsTask;
import com.zalbevex.app.network.RestaurantUnfavoriteTask;
import com.zalbevex.app.task.PushRegisterTask;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;

import java.util.List;

public class GridActivity extends BatronActivity {

	/**
	 * Request code given to the Play services error dialog so that its result can be identified.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@ViewId(R.id.grid_restaurants)
	private GridView grid;

	@ViewId(R.id.layout_empty_grid)
	private View emptyView;

	private RestaurantGridAdapter adapter;

	/**
	 * The adapter is built in the constructor, so fetchRestaurants can check its count before any
	 * data has arrived.
	 */
	public GridActivity() {
		adapter = new RestaurantGridAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_grid);
		ViewAnnotations.apply(this);

		initGrid();

		if (checkGooglePlayServices()) {
			startPushRegisterTask();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fetchRestaurants();
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * store.
	 * 
	 * @return true if device is ok
	 */
	private boolean checkGooglePlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// A recoverable problem shows the resolution dialog but still returns false, so push
		// registration is skipped on this launch; an unrecoverable problem closes the screen.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	private void startPushRegisterTask() {
		PushRegisterTask task = new PushRegisterTask(getWorkContext());
		task.startParallel();
	}

	private void initGrid() {
		grid.setEmptyView(emptyView);
		grid.setAdapter(adapter);

		// Hidden at first; because it is registered as the grid's empty view, the grid shows or
		// hides it when the adapter's data changes.
		emptyView.setVisibility(View.GONE);

		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole serialisable Restaurant goes along as an extra, so the detail screen
				// can apply the theme before its own fetch finishes.
				Restaurant restaurant = (Restaurant) parent.getItemAtPosition(position);

				Intent intent = new Intent(GridActivity.this, RestaurantActivity.class);
				intent.putExtra(RestaurantActivity.EXTRA_RESTAURANT, restaurant);
				startActivity(intent);
			}
		});

		grid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final Restaurant restaurant = (Restaurant) parent.getItemAtPosition(position);

				PopupMenu popup = new PopupMenu(GridActivity.this, view);
				popup.inflate(R.menu.menu_grid_popup);

				// The handler ignores which item was clicked, so any entry in the popup menu
				// removes the restaurant.
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						removeRestaurant(restaurant.id);

						return true;
					}
				});

				popup.show();
				// Returning true consumes the long press, so no ordinary click fires after it.
				return true;
			}
		});

	}

	private void fetchRestaurants() {
		// The progress view appears only while the grid is empty, so refreshes over existing data
		// run without it.
		if (adapter.getCount() == 0) {
			setShowProgress(true);
		}

		FavoriteRestaurantsTask task = new FavoriteRestaurantsTask(getWorkContext()) {
			@Override
			protected void onFinishObjects(List<Restaurant> result) {
				// Each successful fetch replaces the whole adapter list, which also drops any
				// stale local removal.
				adapter.reset(result);
			}

			@Override
			protected void onEnd() {
				setShowProgress(false);
			}
		};

		task.setErrorToast(R.string.fetch_error);
		task.setTryCount(2);
		task.startParallel();
	}

	private void removeRestaurant(String restaurantId) {
		// The cell is removed locally before the server call so the grid updates at once; the
		// fetch after success brings the grid back in line with the server.
		adapter.remove(restaurantId);

		RestaurantUnfavoriteTask task = new RestaurantUnfavoriteTask(getWorkContext(), restaurantId) {
			@Override
			protected void onFinishText(String result) {
				fetchRestaurants();
			}

		};

		task.setProgressDialog(R.string.fetch_progress, false);
		task.setErrorToast(R.string.fetch_error);
		task.startParallel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_grid, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_search) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
