/*
 * Full-screen card for a restaurant received as a serialised extra, showing its icon and name with
 * the action bar hidden; the close button finishes the screen.
 */
package com.zalbevex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.util.BatronUtils;
import com.zalbevex.app.view.RestaurantIconView;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

public class RestaurantCardActivity extends BatronActivity {

	public static final String EXTRA_RESTAURANT = "extra_restaurant";

	@ViewId(R.id.txt_card_title)
	private TextView cardTitle;

	@ViewId(R.id.view_restaurant_icon)
	private RestaurantIconView iconView;

	@ViewId(R.id.layout_card)
	private LinearLayout cardLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_card);

		ViewAnnotations.apply(this);

		getSupportActionBar().hide();

		Restaurant restaurant = (Restaurant) getIntent().getSerializableExtra(EXTRA_RESTAURANT);
		updateTheme(restaurant);

		// Raises the card above its siblings in the same parent, so it is drawn over them.
		cardLayout.bringToFront();
	}

	@ViewOnClick(R.id.btn_card_close)
	private void onButtonClose(View v) {
		finish();
	}

	private void updateTheme(Restaurant restaurant) {
		// The bar is hidden, so this colour and title show only if the bar is made visible again.
		setActionBarColor(BatronUtils.parseColor(restaurant.theme));
		setActionBarTitle(restaurant.name);

		iconView.updateIcon(restaurant.icon);
		cardTitle.setText(restaurant.name);
	}

}
