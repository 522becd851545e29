/*
 * Checks list and page rules on models parsed from JSON with Gson: how the calendar filters and
 * orders events, how event and feed rows format their dates and hide empty parts, and how the info
 * page fills in address and opening hours. Rows and pages are inflated into a bare FrameLayout.
 * texts joins the visible text of several TextViews with "|", so visibility and content are
 * checked in a single string.
 */
package com.zalbevex.app;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.zalbevex.app.adapter.EventAdapter;
import com.zalbevex.app.model.*;
import com.zalbevex.app.page.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

public class RestaurantRulesTest extends BackendTestCase {

	static <T> List<T> json(String json, Class<T[]> type) {
		return Arrays.asList(new Gson().fromJson(json, type));
	}

	static FrameLayout parent() {
		return new FrameLayout(RuntimeEnvironment.getApplication());
	}

	static String texts(View root, int... ids) {
		return Arrays.stream(ids).mapToObj(id -> (TextView) root.findViewById(id))
				.map(view -> view.getVisibility() == View.VISIBLE ? view.getText() : null).map(String::valueOf).collect(Collectors.joining("|"));
	}

	/** In the default zone, which EventAdapter's formatter took when first used. */
	static long at(int day, int hour) {
		// Local wall-clock time is built in the same zone the formatter uses, so each formatted
		// row shows exactly the day and hour passed in, as the expected strings require.
		return LocalDateTime.of(2026, 12, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String row(EventAdapter adapter, int position) {
		return texts(adapter.getView(position, null, parent()), R.id.txt_event_title, R.id.txt_event_date, R.id.txt_event_message);
	}

	@Test
	public void calendarFilterKeepsTypeContinuousFirstThenByStart() {
		List<RestaurantEvent> events = json("[{id:a,type:OFFER,timing:{startTime:1796918400000}},{id:b,type:EVENT,timing:{}},{id:c,type:OFFER,"
				+ "isContinuous:true,timing:{startTime:9}},{id:d,type:OFFER,timing:{startTime:2}},{id:e,type:OFFER,isContinuous:true,timing:{}}]", RestaurantEvent[].class);
		// Only OFFER events are kept. The continuous events e and c come first, with e (no start
		// time) ahead of c; then the remaining offers d and a follow by start time. b is of type
		// EVENT and is dropped.
		assertEquals("ecda", ids(CalendarPage.filterEvents(events, RestaurantEvent.TYPE_OFFER)));
		// b passes the EVENT filter even though its timing is empty.
		assertEquals("b", ids(CalendarPage.filterEvents(events, RestaurantEvent.TYPE_EVENT)));
	}

	static String ids(List<RestaurantEvent> events) {
		return events.stream().map(event -> event.id).collect(Collectors.joining());
	}

	@Test
	public void eventRowsFormatDatesAndHideEmptyParts() {
		EventAdapter adapter = new EventAdapter();
		adapter.refreshEvents(json("[{subject:S,timing:{startTime:" + at(10, 16) + ",endTime:" + at(31, 23)
				+ "}},{message:M,isContinuous:true,timing:{}}]", RestaurantEvent[].class));
		// The range joins start and end with " - ", and the message view is hidden because the
		// event has no message.
		assertEquals("S|10.12.26 / 16:00 - 31.12.26 / 23:00|null", row(adapter, 0));
		// A continuous event with empty timing shows "Continuous" in the date slot and hides its
		// missing title.
		assertEquals("null|Continuous|M", row(adapter, 1));

		// refreshFeed replaces the event rows, so position 0 is now the feed item. A push message
		// shows only its creation time and hides both its subject and its message.
		adapter.refreshFeed(json("[{subject:P,isPush:true,createdAt:" + at(2, 9) + "}]", FeedMessage[].class));
		assertEquals("null|02.12.26 / 09:00|null", row(adapter, 0));
	}

	@Test
	public void infoPageJoinsAddressSplitsOpeningHoursAndSkipsBlankWebsite() {
		InfoPage page = new InfoPage();
		View root = page.onCreate(parent());
		int[] ids = {R.id.txt_info_street_name, R.id.txt_info_address, R.id.txt_info_opening_week, R.id.txt_info_opening_weekend};
		page.refresh(new Gson().fromJson("{details:{address:{street:' ',postalCode:'00100'},contact:{website:' '},"
				+ "openingHours:{monday:{from:8,to:16},sunday:{from:10,to:14}}}}", RestaurantDetails.class));
		// The blank street hides the street view, and only the postal code appears in the address.
		// Each opening-hours line ends in a newline, with Monday in the week view and Sunday in
		// the weekend view.
		assertEquals("null|00100|Mon: 8-16\n|Sun: 10-14\n", texts(root, ids));
		root.findViewById(R.id.btn_info_web).performClick();
		// The website is blank, so clicking the web button starts no activity.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		page.refresh(new Gson().fromJson("{details:{address:{},openingHours:{}}}", RestaurantDetails.class));
		// With an empty address and empty opening hours, both address views are hidden while the
		// hour views stay visible and empty.
		assertEquals("null|null||", texts(root, ids));
	}
}
