/*
 * Supplies a view pager with a fixed set of four restaurant pages, each created by reflection
 * through its no-argument constructor and then given the restaurant. Created pages are kept by
 * position so callers can reach a page object later through getPage.
 */
package com.zalbevex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.page.BasePage;
import com.zalbevex.app.page.CalendarPage;
import com.zalbevex.app.page.HomePage;
import com.zalbevex.app.page.InfoPage;
import com.zalbevex.app.page.MenuPage;

import java.util.HashMap;

public class RestaurantPageAdapter extends PagerAdapter {

	private static final Class[] PAGES = new Class[] {
		HomePage.class,
		CalendarPage.class,
		MenuPage.class,
		InfoPage.class
	};

	private HashMap<Integer, BasePage> pageMap = new HashMap<Integer, BasePage>();

	private Restaurant restaurant;

	public RestaurantPageAdapter(Restaurant restaurant) {
		this.restaurant = restaurant;
	}

	public BasePage getPage(int index) {
		// Returns null for a position whose page has not been created yet.
		return pageMap.get(index);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// instantiateItem returns the page's view as the key object, so identity comparison is
		// enough.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePage page;
		try {
			// Each listed class needs a public no-argument constructor; any reflection failure is
			// rethrown unchecked.
			page = (BasePage)PAGES[position].newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		View view = page.onCreate(container);
		container.addView(view);
		pageMap.put(position, page);

		// init runs after the view is created and added to the container.
		page.init(restaurant);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Any request to remove a page throws, so entries in pageMap are never removed by this
		// adapter.
		throw new RuntimeException("Destroying page items");
	}
}
