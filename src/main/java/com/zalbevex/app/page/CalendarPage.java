/*
 * Shows a restaurant's events or offers in one list, switched by two image buttons. onCreate must
 * run first because it binds the annotated views and attaches the adapter. refresh copies the
 * details' events and opens whichever type has more entries, choosing events on a tie. showEvents
 * highlights the chosen button, greys the other and refills the adapter through filterEvents,
 * which HomePage also reuses for its headers.
 */
package com.zalbevex.app.page;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zalbevex.app.R;
import com.zalbevex.app.adapter.EventAdapter;
import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.model.RestaurantEvent;

import fi.brivevo.androidutilslib.util.ViewAnnotations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarPage extends BasePage {
	
	@ViewAnnotations.ViewOnClick(R.id.btn_show_events)
	private void onButtonEventsClick(View view) {
		showEvents(RestaurantEvent.TYPE_EVENT);
	}
	
	@ViewAnnotations.ViewOnClick(R.id.btn_show_offers)
	private void onButtonOffersClick(View view) {
		showEvents(RestaurantEvent.TYPE_OFFER);
	}
	
	@ViewAnnotations.ViewId(R.id.btn_show_events)
	private ImageButton eventsButton;
	@ViewAnnotations.ViewId(R.id.btn_show_offers)
	private ImageButton offersButton;
	@ViewAnnotations.ViewId(R.id.list_calendar_events)
	private ListView eventList;

	private List<RestaurantEvent> events;
	private EventAdapter eventAdapter = new EventAdapter();

	@Override
	public View onCreate(ViewGroup parent) {
		View layout = inflatePage(R.layout.page_restaurant_calendar, parent);
		ViewAnnotations.apply(this, layout);

		// mutate gives each button drawable its own state, so the grey filter set in showEvents
		// does not spread to other drawables loaded from the same resource.
		eventsButton.getDrawable().mutate();
		offersButton.getDrawable().mutate();

		// The empty view appears whenever the adapter holds no rows, for example when the chosen
		// type has no entries.
		eventList.setEmptyView(layout.findViewById(R.id.empty_calendar));
		eventList.setAdapter(eventAdapter);

		return layout;
	}
	
	@Override
	public void refresh(RestaurantDetails details) {
		// countEventsByType and updateList both read this copy, so it must be set before they run,
		// and details.events must not be null or the ArrayList constructor throws.
		events = new ArrayList<>(details.events);
		
		// Example: 3 offers against 2 events opens offers; 2 against 2 falls to the else branch
		// and opens events.
		if (countEventsByType(RestaurantEvent.TYPE_OFFER) > countEventsByType(RestaurantEvent.TYPE_EVENT)) {
			showEvents(RestaurantEvent.TYPE_OFFER);
		} else  {
			showEvents(RestaurantEvent.TYPE_EVENT);			
		}
	}
	
	/**
	 * Any type string other than TYPE_EVENT gets the offers styling, while the list is still
	 * filtered by the exact string passed in.
	 */
	public void showEvents(String type) {
		if (RestaurantEvent.TYPE_EVENT.equals(type)) {
			eventsButton.getDrawable().clearColorFilter();
			eventsButton.setSelected(true);
			// Multiplying by an opaque mid grey darkens the unselected button's icon.
			offersButton.getDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
			offersButton.setSelected(false);
		} else {
			eventsButton.getDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
			eventsButton.setSelected(false);
			offersButton.getDrawable().clearColorFilter();
			offersButton.setSelected(true);
		}
		
		updateList(type);
	}
	
	/**
	 * Matches type exactly and case-sensitively; events whose type is null are never counted.
	 */
	private int countEventsByType(String type) {
		int count = 0;
		for (RestaurantEvent event : events) {
			if (type.equals(event.type)) {
				count++;
			}
		}
		return count;
	}

	private void updateList(String type) {
		eventAdapter.refreshEvents(filterEvents(events, type));
	}

	/**
	 * Public and static so HomePage can apply the same ordering. It returns a new list holding
	 * only entries of the given type, with continuous ones first, and because the sort runs before
	 * the split, each group stays in ascending timing.startTime order.
	 */
	public static List<RestaurantEvent> filterEvents(List<RestaurantEvent> events, String type) {
		// Copying first keeps the sort from reordering the caller's list.
		events = new ArrayList<>(events);
		Collections.sort(events, new Comparator<RestaurantEvent>() {
			@Override
			public int compare(RestaurantEvent lhs, RestaurantEvent rhs) {
				// Boxed compareTo avoids the overflow that subtracting two longs could cause;
				// every event needs a non-null timing here.
				return Long.valueOf(lhs.timing.startTime).compareTo(rhs.timing.startTime);
			}
		});
		List<RestaurantEvent> continuousEvents = new ArrayList<RestaurantEvent>();
		List<RestaurantEvent> eventsWithDate = new ArrayList<RestaurantEvent>();
		for (RestaurantEvent event : events) {
			if (type.equals(event.type)) {
				if (event.isContinuous) {
					continuousEvents.add(event);
				} else {
					eventsWithDate.add(event);					
				}
			}
		}

		// Example: a continuous entry at 50 and dated entries at 30 and 10 give [continuous 50,
		// dated 10, dated 30].
		List<RestaurantEvent> result = new ArrayList<RestaurantEvent>();
		result.addAll(continuousEvents);
		result.addAll(eventsWithDate);
		return result;
	}	
}
