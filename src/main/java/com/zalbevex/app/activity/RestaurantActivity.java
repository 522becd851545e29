/*
 * Detail screen for one restaurant, laid out as swipeable pages kept in step with a row of icon
 * buttons. It takes either a whole restaurant extra, which themes the screen at once, or just an
 * id. Either way it fetches the details, builds the page adapter on the first success, passes the
 * details to every page and applies the theme again from the fresh data. A failed fetch closes the
 * screen. The buttons jump to pages 0 to 3, and the card button opens a card screen for the
 * current restaurant.
 */
package com.zalbevex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalbevex.app.R;
import com.zalbevex.app.adapter.RestaurantPageAdapter;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.network.RestaurantDetailsTask;
import com.zalbevex.app.page.BasePage;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

public class RestaurantActivity extends BatronActivity {

	public static final String EXTRA_RESTAURANT_ID = "restaurant_id";

	public static final String EXTRA_RESTAURANT = "restaurant";

	@ViewId(R.id.pager_restaurant)
	private ViewPager pager;

	@ViewId(R.id.container_restaurant_buttons)
	private ViewGroup buttonContainer;

	private RestaurantPageAdapter pagerAdapter;

	private RestaurantDetails details;

	private Restaurant restaurant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant);
		ViewAnnotations.apply(this);

		// Runs before any adapter exists, so the first button is highlighted from the start.
		updateSelectedPage(0);
		setPagerListener();

		restaurant = (Restaurant) getIntent().getSerializableExtra(EXTRA_RESTAURANT);

		String restaurantId;
		// With no restaurant extra, the id extra must be present, and the title and colours wait
		// until the details arrive.
		if (restaurant != null) {
			restaurantId = restaurant.id;
			updateTheme(restaurant);
		} else {
			restaurantId = getIntent().getStringExtra(EXTRA_RESTAURANT_ID);
		}

		fetchDetails(restaurantId);
	}

	@ViewOnClick(R.id.btn_home)
	private void onClickHomeButton(View view) {
		setPage(0);
	}

	@ViewOnClick(R.id.btn_calendar)
	private void onClickCalendarButton(View view) {
		setPage(1);
	}

	@ViewOnClick(R.id.btn_menu)
	private void onClickMenuButton(View view) {
		setPage(2);
	}

	@ViewOnClick(R.id.btn_info)
	private void onClickInfoButton(View view) {
		setPage(3);
	}

	@ViewOnClick(R.id.btn_card)
	private void onClickCardButton(View view) {
		Intent intent = new Intent(this, RestaurantCardActivity.class);
		// Passes whichever restaurant is current: the intent extra until the details load, then
		// the fetched record.
		intent.putExtra(RestaurantCardActivity.EXTRA_RESTAURANT, restaurant);
		startActivity(intent);
	}

	public void setPage(int page) {
		pager.setCurrentItem(page, true);
	}

	public BasePage getPage(int index) {
		return pagerAdapter.getPage(index);
	}

	private void setPagerListener() {
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				updateSelectedPage(page);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void updateSelectedPage(int page) {

		// Treats the container's children as ImageButtons in page order, so child i marks page i.
		for (int i = 0; i < buttonContainer.getChildCount(); i++) {
			ImageButton button = (ImageButton) buttonContainer.getChildAt(i);

			Drawable drawable = button.getDrawable();
			if (page == i) {
				// A white multiply leaves the icon's colours unchanged, while the grey factor
				// darkens the unselected icons.
				drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			} else {
				drawable.setColorFilter(0xFFAAAAAA, PorterDuff.Mode.MULTIPLY);
			}
		}

	}

	private void fetchDetails(String restaurantId) {
		RestaurantDetailsTask task = new RestaurantDetailsTask(getWorkContext(), restaurantId) {
			@Override
			protected void onFinishObject(RestaurantDetails details) {
				// The fetched record replaces the intent's copy, so theming and card clicks from
				// now on use server data.
				restaurant = details.details;

				RestaurantActivity.this.details = details;
				refreshPages();

				updateTheme(restaurant);
			}

			@Override
			protected void onError() {
				finish();
			}
		};
		task.setProgressDialog(R.string.fetch_progress, false);
		task.setErrorDialog(R.string.fetch_error);
		task.setTryCount(2);
		task.startParallel();
	}

	private void refreshPages() {
		// The adapter is built only once, from the restaurant of the first successful fetch; later
		// refreshes only pass new details to the existing pages.
		if (pagerAdapter == null) {
			pagerAdapter = new RestaurantPageAdapter(restaurant);

			// A limit of 100 keeps every page alive off screen, so the loop below reaches pages
			// that are not visible and their state survives swiping.
			pager.setOffscreenPageLimit(100);
			pager.setAdapter(pagerAdapter);
		}

		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			BasePage page = pagerAdapter.getPage(i);
			page.refresh(details);
		}
	}

	private void updateTheme(Restaurant restaurant) {
		setActionBarTitle("" + restaurant.name);

		try {
			// Color.parseColor throws on a null or malformed theme string; the catch keeps the
			// default colours in that case.
			int color = Color.parseColor(restaurant.theme);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
			buttonContainer.setBackgroundDrawable(new ColorDrawable(color));
		} catch (Exception e) {
		}
	}

}
