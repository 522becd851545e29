/*
 * Builds a restaurant's home page: an icon, a photo, and a list whose header shows the first
 * favorite event, the first favorite offer and a feed caption above the adapter's feed rows.
 * onCreate binds the views and calls initList, which creates the three headers hidden inside one
 * vertical LinearLayout and adds that layout as the list's only header view. init sets the icon
 * and photo. refresh stores the details, shows or hides each header and hands the feed to the
 * adapter. Tapping the event or offer header switches the activity to page 1 and selects the
 * matching type there.
 */
package com.zalbevex.app.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.R;
import com.zalbevex.app.activity.RestaurantActivity;
import com.zalbevex.app.adapter.EventAdapter;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.model.RestaurantEvent;
import com.zalbevex.app.util.BatronUtils;
import com.zalbevex.app.view.RestaurantIconView;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.view.WebImageView;

import java.util.List;

public class HomePage extends BasePage {
	
	@ViewAnnotations.ViewOnClick(R.id.img_share_facebook)
	private void onClickShareFacebook(View view) {
		// Reads the details field, so it relies on refresh having run before the share image is
		// tapped.
		Context context = eventList.getContext();
		// Appending an empty string turns a null name into the text null instead of passing null.
		BatronUtils.shareMessage(context, details.details.name + "");
	}

	@ViewAnnotations.ViewId(R.id.view_restaurant_icon)
	private RestaurantIconView iconView;
	@ViewAnnotations.ViewId(R.id.layout_restaurant_photo)
	private View photoLayout;
	@ViewAnnotations.ViewId(R.id.img_restaurant_photo)
	private WebImageView photoView;
	@ViewAnnotations.ViewId(R.id.list_home_events)
	private ListView eventList;

	private EventAdapter eventAdapter = new EventAdapter();
	/**
	 * Single container for all custom headers, so the ListView receives exactly one header view.
	 */
	private LinearLayout headerLayout;
	private View feedEventHeader;
	private View offerEventHeader;
	private View feedTextHeader;
	/**
	 * Last details passed to refresh; read later by the share handler.
	 */
	private RestaurantDetails details;

	@Override
	public View onCreate(ViewGroup parent) {
		View layout = inflatePage(R.layout.page_restaurant_home, parent);
		ViewAnnotations.apply(this, layout);

		initList();

		return layout;
	}

	@Override
	public void init(Restaurant restaurant) {
		iconView.updateIcon(restaurant.icon);

		// With no photo, no URL is built and the image view is left untouched.
		if (restaurant.photo != null) {
			photoView.setAnimateFadeIn(true);
			photoView.setImageURI(BatronConfig.createPhotoUrl(restaurant.photo));
		}
	}

	@Override
	public void refresh(RestaurantDetails details) {
		this.details = details;
		refreshHeader(feedEventHeader, details, RestaurantEvent.TYPE_EVENT);
		refreshHeader(offerEventHeader, details, RestaurantEvent.TYPE_OFFER);
		
		// The feed text header is shown only when an event or offer header is shown
		boolean showTextHeader;
		if (feedEventHeader.getVisibility() == View.VISIBLE || offerEventHeader.getVisibility() == View.VISIBLE) {
			showTextHeader = true;
		} else {
			showTextHeader = false;
		}
		
		feedTextHeader.setVisibility(showTextHeader ? View.VISIBLE : View.GONE);
		// The feed is refreshed even when both headers are hidden; headers and feed are
		// independent.
		eventAdapter.refreshFeed(details.feed);
	}

	/**
	 * Shows the first favorite of the given type in filterEvents order, with continuous entries
	 * first, or hides the header when there is none. Example: a favorite dated offer starting at
	 * 100 and a favorite continuous offer starting at 500 put the continuous one in the header.
	 */
	private static void refreshHeader(View header, RestaurantDetails details, String type) {
		List<RestaurantEvent> events = CalendarPage.filterEvents(details.events, type);
		RestaurantEvent favEvent = null;
		for (RestaurantEvent event : events) {
			if (event.isFavorite) {
				favEvent = event;
				break;
			}
		}

		if (favEvent != null) {
			header.setVisibility(View.VISIBLE);
			EventAdapter.updateView(header, EventAdapter.convertEvent(favEvent));
		} else {
			header.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before refresh, which touches the three header fields created here; onCreate calls
	 * it right after binding views.
	 */
	public void initList() {
		headerLayout = new LinearLayout(eventList.getContext());
		headerLayout.setOrientation(LinearLayout.VERTICAL);

		feedEventHeader = EventAdapter.createView(null, eventList);
		feedEventHeader.setBackgroundResource(R.drawable.bg_image_button);
		feedEventHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCalendarPage(eventList.getContext(), RestaurantEvent.TYPE_EVENT);
			}
		});
		addHeaderView(feedEventHeader);

		offerEventHeader = EventAdapter.createView(null, eventList);
		offerEventHeader.setBackgroundResource(R.drawable.bg_image_button);
		offerEventHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCalendarPage(eventList.getContext(), RestaurantEvent.TYPE_OFFER);
			}
		});
		addHeaderView(offerEventHeader);

		// Inflated with eventList only as the source of layout parameters, not attached to it.
		feedTextHeader = LayoutInflater.from(eventList.getContext()).inflate(R.layout.header_feed, eventList, false);
		addHeaderView(feedTextHeader);

		// Added before setAdapter, which older ListView versions require for header views.
		eventList.addHeaderView(headerLayout, null, true);
		eventList.setAdapter(eventAdapter);
	}

	private void showCalendarPage(Context context, String eventType) {
		// Assumes the list's context is the RestaurantActivity itself; any other context throws
		// ClassCastException.
		RestaurantActivity activity = (RestaurantActivity) context;
		activity.setPage(1);

		// The cast assumes page index 1 holds the CalendarPage; the page is switched to before its
		// type is selected.
		CalendarPage page = (CalendarPage) activity.getPage(1);
		page.showEvents(eventType);
	}

	/**
	 * Every header starts GONE, so none shows until refresh decides visibility.
	 */
	private void addHeaderView(View headerView) {
		headerView.setVisibility(View.GONE);
		headerLayout.addView(headerView);
	}
}
