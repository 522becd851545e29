/*
 * Keeps a sorted list of all restaurants, a separate list of search hits and a set of the user's
 * restaurant ids; only the hits are shown as rows. search rebuilds the hits from the full list,
 * refresh replaces the full list, and refreshUserRestaurants changes which rows have a disabled,
 * faded add button. Tapping an enabled add button opens the add screen with that restaurant.
 */
package com.zalbevex.app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.activity.AddRestaurantActivity;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.view.RestaurantIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom {@link android.widget.Adapter} for displaying restaurants
 */
public class RestaurantSearchAdapter extends BaseAdapter {

	private ArrayList<Restaurant> restaurants = new ArrayList<Restaurant>();
	/**
	 * Rebuilt only by search; refresh does not recompute it, so it keeps its old entries until the
	 * next search call.
	 */
	private ArrayList<Restaurant> hits = new ArrayList<Restaurant>();
	private Set<String> userRestaurants = new HashSet<String>();

	public void refresh(List<Restaurant> items) {
		restaurants.clear();
		restaurants.addAll(items);
		Collections.sort(restaurants, new Comparator<Restaurant> () {
			@Override
			public int compare(Restaurant lhs, Restaurant rhs) {
				// Case-sensitive String ordering, so names starting with capitals come before
				// lowercase ones.
				return lhs.name.compareTo(rhs.name);
			}
		});
		notifyDataSetChanged();
	}

	public void refreshUserRestaurants(List<Restaurant> items) {
		userRestaurants.clear();
		for (Restaurant restaurant : items) {
			userRestaurants.add(restaurant.id);
		}
		notifyDataSetChanged();
	}

	public void search(String searchTerm) {
		hits.clear();
		// An empty or all-space term leaves hits empty, so nothing is listed until the user types.
		searchTerm = searchTerm.trim().toLowerCase(Locale.ENGLISH);
		if (searchTerm.length() > 0) {
			// Commas count as separators: "pizza, kallio" gives the two terms "pizza" and
			// "kallio".
			String[] searchTerms = searchTerm.replaceAll(",", " ").split("\\s+");
			Pattern[] patterns = new Pattern[searchTerms.length];
			for (int i = 0; i < searchTerms.length; i++) {
				String term = searchTerms[i];
				// Pattern.quote makes regex characters literal, and \b anchors each term at a word
				// start: "piz" matches "Pizzeria" but not "Napizza".
				patterns[i] = Pattern.compile("\\b" + Pattern.quote(term), Pattern.CASE_INSENSITIVE);
			}

			for (Restaurant restaurant : restaurants) {
				// Name, street and locality are joined so one term can match any of them; a null
				// part becomes the text "null".
				String fullAddress = "" + restaurant.name + " " + restaurant.address.street + " " + restaurant.address.locality;
				for (Pattern pattern : patterns) {
					Matcher matcher = pattern.matcher(fullAddress);
					// A restaurant is a hit when any single term matches, and the break keeps it
					// from being added twice.
					if (matcher.find()) {
						hits.add(restaurant);
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hits.size();
	}

	@Override
	public Object getItem(int i) {
		return hits.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final Restaurant restaurant = hits.get(i);
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.item_search_result, parent, false);
		}
		RestaurantIconView iconView = (RestaurantIconView)view.findViewById(R.id.view_restaurant_icon);
		iconView.updateIcon(restaurant.icon);

		TextView nameText = (TextView)view.findViewById(R.id.txt_search_result);
		nameText.setText("" + restaurant.name);

		TextView addressText = (TextView)view.findViewById(R.id.txt_search_address);
		addressText.setText("" + restaurant.address.street+", "+restaurant.address.locality);

		boolean hasRestaurant = userRestaurants.contains(restaurant.id);
		ImageButton addButton = (ImageButton)view.findViewById(R.id.btn_add_restaurant);
		// mutate() gives this button its own drawable state, so the filter does not spread to
		// other buttons sharing the same image.
		Drawable imageDrawable = addButton.getDrawable().mutate();
		if (hasRestaurant) {
			// Multiplying by a white of alpha 64 fades the icon to show the restaurant is already
			// added.
			imageDrawable.setColorFilter(Color.argb(64, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
		} else {
			// Rows are recycled, so the filter has to be cleared explicitly or a faded icon would
			// carry over to another restaurant.
			imageDrawable.clearColorFilter();
		}
		addButton.setEnabled(!hasRestaurant);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(parent.getContext(), AddRestaurantActivity.class);
				// The restaurant itself is placed in the intent as an extra for the add screen.
				intent.putExtra(AddRestaurantActivity.EXTRA_RESTAURANT, restaurant);
				parent.getContext().startActivity(intent);
			}
		});

		return view;
	}
}
