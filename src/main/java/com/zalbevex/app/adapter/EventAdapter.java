/*
 * Turns restaurant events and feed messages into one shared row model and shows them as list rows
 * that cannot be tapped. Either refresh method replaces the whole content, so a list shows events
 * or feed messages, never both. The static convertEvent, createView and updateView build and fill
 * a single row from that model.
 */
package com.zalbevex.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.model.FeedMessage;
import com.zalbevex.app.model.RestaurantEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for displaying events and feed items in a compact list
 */
public class EventAdapter extends BaseAdapter {

	/**
	 * Display model shared by events and feed messages; null or empty name and message hide their
	 * text views, and the two times are epoch milliseconds.
	 */
	public static class AdapterEvent {
		public int iconId;
		public boolean isContinuous = false;
		public Long startTime;
		public Long endTime;
		public String name;
		public String message;

		public AdapterEvent(int iconId, String name, String message) {
			this.iconId = iconId;
			this.name = name;
			this.message = message;
		}
	}

	/**
	 * Day.month.two-digit-year / hour:minute, with English locale so the output does not depend on
	 * the device language.
	 */
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd.MM.yy / HH:mm", Locale.ENGLISH);

	private ArrayList<AdapterEvent> events = new ArrayList<AdapterEvent>();

	public void refreshEvents(List<RestaurantEvent> responseEvents) {
		events.clear();
		for (RestaurantEvent event : responseEvents) {
			events.add(convertEvent(event));
		}
		notifyDataSetChanged();
	}

	public static AdapterEvent convertEvent(RestaurantEvent event) {
		// Every type except TYPE_OFFER, including null, gets the general event icon.
		int iconId = R.drawable.tapahtuma;
		if (RestaurantEvent.TYPE_OFFER.equals(event.type)) {
			iconId = R.drawable.tarjous;
		}
		AdapterEvent adapterEvent = new AdapterEvent(iconId, event.subject, event.message);
		adapterEvent.isContinuous = event.isContinuous;
		// event.timing is read without a null check, so each event passed in must carry a timing
		// object.
		adapterEvent.startTime = event.timing.startTime;
		adapterEvent.endTime = event.timing.endTime;
		return adapterEvent;
	}

	public void refreshFeed(List<FeedMessage> messages) {
		events.clear();
		for (FeedMessage message : messages) {
			// Push messages get the push icon and an empty title, which setViewText hides; other
			// messages show their subject.
			AdapterEvent event = new AdapterEvent(message.isPush ? R.drawable.push : R.drawable.feed,
					message.isPush ? "" : message.subject,
					message.message);
			// Only a start time is set, so the date line shows just the creation time.
			event.startTime = message.createdAt;
			events.add(event);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int i) {
		return events.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int i) {
		// Returning false for each row keeps rows from being clicked or highlighted.
		return false;
	}

	private static void setViewText(int viewId, String text, View view) {
		TextView textView = (TextView)view.findViewById(viewId);
		// Null and empty text both hide the view with GONE, so no blank gap is left in the row.
		if (text != null && text.length() > 0) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public static View createView(AdapterEvent event, ViewGroup parentView) {
		LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		return inflater.inflate(R.layout.item_event, parentView, false);
	}

	public static void updateView(View view, AdapterEvent event) {
		ImageView imageView = (ImageView)view.findViewById(R.id.img_event_item);
		imageView.setImageResource(event.iconId);
		setViewText(R.id.txt_event_title, event.name, view);

		// A continuous event shows a fixed label in place of dates.
		if (event.isContinuous) {
			setViewText(R.id.txt_event_date, view.getContext().getString(R.string.event_continuous), view);
		} else {
			// Start only gives "start"; both give "start - end"; end only gives " - end"; neither
			// gives an empty string, which hides the date view.
			String time = "";
			if (event.startTime != null) {
				Date startDate = new Date(event.startTime);
				time += DATE_FORMATTER.format(startDate);
			}
			if (event.endTime != null) {
				Date endDate = new Date(event.endTime);
				time += " - " + DATE_FORMATTER.format(endDate);
			}
			setViewText(R.id.txt_event_date, time, view);
		}
		setViewText(R.id.txt_event_message, event.message, view);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		AdapterEvent event = events.get(i);
		// A new row is inflated for each call; the view argument passed in is not reused.
		View newView = createView(event, viewGroup);
		updateView(newView, event);
		return newView;
	}
}
