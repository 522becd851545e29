/*
 * Drives RegisterActivity under Robolectric. fillIn builds a fresh activity, moves the year
 * spinner one step, picks female and ticks the terms box. The tests then check three things:
 * registering stores the user and opens the grid, a failed request shows an error dialog and keeps
 * the activity open, and the register button is enabled only while a year, a gender and the terms
 * are all set. click and drawableOf work on the activity field that fillIn assigns, so fillIn must
 * run first in each test.
 */
package com.zalbevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalbevex.app.activity.GridActivity;
import com.zalbevex.app.activity.RegisterActivity;
import com.zalbevex.app.storage.UserSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class RegisterTest extends BackendTestCase {

	private RegisterActivity activity;

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the work the click posted to the main looper, so views changed by posted tasks are
		// current before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	private int drawableOf(int id) {
		// getCreatedFromResId returns the resource id the drawable was inflated from, which can be
		// compared directly with R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Button fillIn() {
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button register = (Button) activity.findViewById(R.id.btn_register);
		// The button starts disabled because nothing has been chosen yet.
		assertFalse(register.isEnabled());
		// One step down moves the spinner from position 0 to 1, so fillIn leaves item 1 selected;
		// the first test expects that item's year to be stored.
		click(R.id.btn_year_down);
		click(R.id.btn_sex_female);
		((CheckBox) activity.findViewById(R.id.check_accept_terms)).setChecked(true);
		return register;
	}

	@Test
	public void registerStoresUserAndOpensGrid() throws Exception {
		fillIn().performClick();
		// Registering is asynchronous, so the activity only finishes once the response has been
		// handled.
		await(activity::isFinishing);

		assertEquals(GridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		UserSettings settings = UserSettings.get();
		// The stored user id is one the backend knows, since its restaurant list for that id
		// answers with an empty array.
		assertEquals("[]", http("GET", "restaurants/" + settings.getUserId(), null));
		assertEquals(Integer.parseInt(((Spinner) activity.findViewById(R.id.register_spinner_year)).getItemAtPosition(1).toString()),
				settings.getBirthYear());
		assertEquals("female", settings.getGender());
		// The register call must have gone over TLS, because secureRequests lists only requests
		// that arrived that way.
		assertTrue(backend.secureRequests().contains("POST /client/register"));
	}

	@Test
	public void failedRegisterShowsErrorAndStays() throws Exception {
		Button register = fillIn();
		// Port 1 points HTTPS traffic at a proxy that is not listening, so the register request
		// fails; the finally block restores the proxy settings for later tests.
		System.setProperty("https.proxyPort", "1");
		try {
			register.performClick();
			// ProgressDialog is a subclass of AlertDialog, so the progress dialog shown during the
			// request is skipped and the wait ends only at the error dialog.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		} finally {
			backend.useAsProxy();
		}
		assertEquals(activity.getString(R.string.registering_error),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(activity.isFinishing());
		// An empty user id shows that nothing was stored after the failure.
		assertEquals("", UserSettings.get().getUserId());
	}

	@Test
	public void registerNeedsYearGenderAndTerms() {
		Button register = fillIn();
		assertTrue(register.isEnabled());
		assertEquals(R.drawable.female, drawableOf(R.id.img_gender_female));
		assertEquals(R.drawable.male_inactive, drawableOf(R.id.img_gender_male));
		click(R.id.btn_sex_male);
		assertEquals(R.drawable.male, drawableOf(R.id.img_gender_male));
		assertEquals(R.drawable.female_inactive, drawableOf(R.id.img_gender_female));

		CheckBox terms = (CheckBox) activity.findViewById(R.id.check_accept_terms);
		terms.setChecked(false);
		assertFalse(register.isEnabled());
		terms.setChecked(true);
		Spinner years = (Spinner) activity.findViewById(R.id.register_spinner_year);
		click(R.id.btn_year_down);
		assertEquals(2, years.getSelectedItemPosition());
		// Two steps up from position 2 land on position 0.
		click(R.id.btn_year_up);
		click(R.id.btn_year_up);
		assertEquals(0, years.getSelectedItemPosition());
		// Position 0 disables the button even though gender and terms are still set.
		assertFalse(register.isEnabled());
		years.setSelection(years.getCount() - 1);
		// At the last position a step down stays where it is rather than wrapping around.
		click(R.id.btn_year_down);
		assertEquals(years.getCount() - 1, years.getSelectedItemPosition());
		assertTrue(register.isEnabled());
	}
}
