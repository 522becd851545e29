/*
 * Shows a restaurant's address, opening hours and description, opens web, mail and dial apps for
 * its contact details, and lets the user toggle push updates for it. onCreate inflates the layout
 * and binds the annotated views and click handlers. refresh must then be called with a
 * RestaurantDetails before any click handler runs, since every handler reads the stored
 * restaurant. User toggles of the push switch start a RestaurantUpdatePushTask, while state
 * changes made by refresh or by an error rollback do not.
 */
package com.zalbevex.app.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.model.RestaurantAddress;
import com.zalbevex.app.model.RestaurantDetails;
import com.zalbevex.app.model.RestaurantOpeningHour;
import com.zalbevex.app.model.RestaurantOpeningHours;
import com.zalbevex.app.network.RestaurantUpdatePushTask;

import fi.brivevo.androidutilslib.context.WorkContextProvider;
import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

public class InfoPage extends BasePage {
	
	/**
	 * Taken from the container in onCreate and used for intents, resources and the work context.
	 */
	private Context context;

	@ViewId(R.id.txt_info_description)
	private TextView descriptionText;
	
	@ViewId(R.id.txt_info_street_name)
	private TextView streetText;
	
	@ViewId(R.id.txt_info_address)
	private TextView addressText;
	
	@ViewId(R.id.txt_info_opening_week)
	private TextView openingHoursWeekText;
	
	@ViewId(R.id.txt_info_opening_weekend)
	private TextView openingHoursWeekendText;

	@ViewId(R.id.switch_push)
	private Switch pushSwitch;
	
	private RestaurantDetails restaurant;

	@Override
	public View onCreate(ViewGroup container) {
		this.context = container.getContext();
		View root = inflatePage(R.layout.page_restaurant_info, container);
		ViewAnnotations.apply(this, root);
		return root;
	}
	
	/**
	 * Rejects null and strings that are empty after trimming, such as "  ".
	 */
	private boolean isValidContact(String contact) {
		return contact != null && contact.trim().length() != 0;
	}
	
	@ViewOnClick(R.id.btn_info_web)
	private void onClickWeb(View view) {
		String website = restaurant.details.contact.website;
		if (isValidContact(website)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(website));
			startIntent(intent);
		}
	}
	
	@ViewOnClick(R.id.btn_info_mail)
	private void onClickMail(View view) {
		String email = restaurant.details.contact.email;
		if (isValidContact(email)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			// A chooser lets the user pick the mail app; if no app can handle the intent,
			// startIntent ignores the failure.
			startIntent(Intent.createChooser(intent, context.getString(R.string.share_email_title)));
		}
	}
	
	@ViewOnClick(R.id.btn_info_phone)
	private void onClickPhone(View view) {
		String phone = restaurant.details.contact.phone;
		if (isValidContact(phone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone));
			startIntent(intent);
		}
	}
	
	/**
	 * Attached only through setPushSwitchChecked, so toggles made before the first refresh start
	 * no task.
	 */
	private OnCheckedChangeListener onPushUpdateListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			startPushUpdateTask(isChecked);			
		}
	};
	
	private void startPushUpdateTask(final boolean pushState) {
		// The container's context must implement WorkContextProvider, or this cast throws.
		WorkContextProvider contextProvider = (WorkContextProvider) context;
		// The requested state is read from the switch itself, which has already flipped by the
		// time the listener fires.
		final boolean request = pushSwitch.isChecked();
		// Disabled until onEnd, so the user cannot toggle again while a request is running.
		pushSwitch.setEnabled(false);
		RestaurantUpdatePushTask task = new RestaurantUpdatePushTask(contextProvider.getWorkContext(), 
				restaurant.details.id, request) {

			@Override
			protected void onFinishText(String responseText) {				
			}

			@Override
			protected void onError() {
				// Puts the switch back to its state before the toggle without re-triggering the
				// listener, so the rollback sends no new request.
				setPushSwitchChecked(!request);
			}

			@Override
			protected void onEnd() {
				pushSwitch.setEnabled(true);
			}
		};
		task.setErrorToast(R.string.fetch_error);
		task.startParallel();
	}
	
	private void startIntent(Intent intent) {
		// A missing app makes the click do nothing instead of crashing.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No matching app
		}
	}
	
	private void setPushSwitchChecked(boolean pushState) {
		// The listener is detached while the state is set, so only user toggles start a push task.
		pushSwitch.setOnCheckedChangeListener(null);
		pushSwitch.setChecked(pushState);
		pushSwitch.setOnCheckedChangeListener(onPushUpdateListener);		
	}
	
	private void setText(TextView view, String text) {
        // The text is trimmed, and a null or blank result hides the view with GONE instead of
        // showing an empty line.
        String cleanString = text != null ? text.trim() : null;

        if (cleanString != null && cleanString.length() > 0) {
            view.setText(cleanString);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
	
	private String emptyIfNull(String txt) {
        if (txt != null && txt.length() > 0) {
            return txt;
        } else {
            return "";
        }
    }

	@Override
	public void refresh(RestaurantDetails restaurant) {
		this.restaurant = restaurant;
		
		RestaurantAddress address = this.restaurant.details.address;
		setText(streetText, address.street);
		// Example: a null locality and postal code "00100" give " 00100", which setText trims to
		// "00100"; if both are missing the result is " ", which hides the view.
		setText(addressText, emptyIfNull(address.locality) + " " + emptyIfNull(address.postalCode));

		refreshOpeningHours(this.restaurant.details.openingHours);

		// Set directly rather than through setText, so this view is never hidden.
		descriptionText.setText(this.restaurant.details.description);
		
		setPushSwitchChecked(this.restaurant.pushAllowed);
	}
	
	private void refreshOpeningHours(RestaurantOpeningHours hours) {
		// The array must hold at least seven day labels with Monday first; the first four fill the
		// weekday view and the last three fill the weekend view.
		String[] days = context.getResources().getStringArray(R.array.opening_hours_days);
		String text = "";
		text += getTimeString(days[0], hours.monday);
		text += getTimeString(days[1], hours.tuesday);
		text += getTimeString(days[2], hours.wednesday);
		text += getTimeString(days[3], hours.thursday);
		openingHoursWeekText.setText(text);
		
		text = "";
		text += getTimeString(days[4], hours.friday);
		text += getTimeString(days[5], hours.saturday);
		text += getTimeString(days[6], hours.sunday);
		openingHoursWeekendText.setText(text);
	}
	
	private String getTimeString(String day, RestaurantOpeningHour hour) {
		// A null hour leaves that day out; otherwise a label "Mon" with from "10:00" and to
		// "22:00" gives "Mon: 10:00-22:00\n".
		if (hour != null) {
			return day + ": " + hour.from + "-" + hour.to + "\n";
		}
		return "";		
	}
}
