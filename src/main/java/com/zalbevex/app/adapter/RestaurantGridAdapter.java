/*
 * Holds the list of restaurants shown in a grid and builds one icon cell for each of them. Callers
 * replace the whole list with reset or drop entries by id with remove. Both then tell the attached
 * grid to redraw, and the grid reads the cells back through getCount and getView.
 */
package com.zalbevex.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalbevex.app.R;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.view.RestaurantIconView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid of the user's favourite restaurants, each shown by its icon
 */
public class RestaurantGridAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: reset copies the given items into it, so later changes to the caller's
	 * list do not show in the grid.
	 */
	private ArrayList<Restaurant> restaurants = new ArrayList<Restaurant>();

	public void reset(List<Restaurant> items) {
		restaurants.clear();
		restaurants.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(String restaurantId) {
		Iterator<Restaurant> iterator = restaurants.iterator();
		while (iterator.hasNext()) {
			// Removes every entry whose id matches, not only the first one.
			if (iterator.next().id.equals(restaurantId)) {
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return restaurants.size();
	}

	@Override
	public Object getItem(int i) {
		return restaurants.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so it changes when entries before it are removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A recycled cell is reused when the grid passes one in; a new one is inflated only when
		// none is given.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_restaurant, parent, false);
		}
		RestaurantIconView iconView = (RestaurantIconView) view.findViewById(R.id.view_restaurant_icon);
		iconView.updateIcon(restaurants.get(i).icon);
		return view;
	}
}
