/*
 * Screen for one restaurant, passed in whole through the intent, where the user can share its name
 * or add it to favourites with an optional push switch. onCreate binds the annotated views, reads
 * the restaurant and fills in its icon and name. The add button sends a favourite request, and on
 * success the app returns to the grid.
 */
package com.zalbevex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.network.RestaurantFavoriteTask;
import com.zalbevex.app.util.BatronUtils;
import com.zalbevex.app.view.RestaurantIconView;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

public class AddRestaurantActivity extends BatronActivity {

	public static final String EXTRA_RESTAURANT = "restaurant_item";

	@ViewId(R.id.btn_share_restaurant)
	private ImageButton shareButton;

	@ViewId(R.id.switch_push)
	private Switch pushSwitch;

	@ViewId(R.id.view_restaurant_icon)
	private RestaurantIconView iconView;

	@ViewId(R.id.txt_add_restaurant_name)
	private TextView nameText;

	private Restaurant restaurant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_restaurant);
		ViewAnnotations.apply(this);

		// Later code uses restaurant without a null check, so callers must always supply this
		// extra.
		restaurant = (Restaurant) getIntent().getSerializableExtra(EXTRA_RESTAURANT);

		updateView();
	}

	@ViewOnClick(R.id.btn_add_to_grid)
	private void onClickAddRestaurant(View v) {
		startAddRestaurantTask();
	}

	@ViewOnClick(R.id.btn_share_restaurant)
	private void onClickShareRestaurant(View v) {
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// throwing.
		BatronUtils.shareMessage(this, "" + restaurant.name);
	}

	private void startAddRestaurantTask() {
		// The switch is read when the task is built, so its state at the moment of the click
		// decides whether push is requested.
		RestaurantFavoriteTask task = new RestaurantFavoriteTask(getWorkContext(), restaurant.id,
				pushSwitch.isChecked()) {
			@Override
			protected void onFinishText(String result) {
				Intent intent = new Intent(AddRestaurantActivity.this, GridActivity.class);
				// CLEAR_TOP brings an existing grid instance forward and finishes the activities
				// above it, so this screen leaves the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		task.setErrorDialog(R.string.fetch_error);
		task.setProgressDialog(R.string.fetch_progress, false);
		task.startParallel();
	}

	private void updateView() {

		// mutate() gives this button its own drawable state, so the black multiply tint does not
		// spread to other views that use the same resource.
		shareButton.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

		iconView.updateIcon(restaurant.icon);

		nameText.setText("" + restaurant.name);

	}
}
