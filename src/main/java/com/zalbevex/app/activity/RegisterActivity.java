/*
 * Registration form that collects a birth year from a spinner, a gender from two image buttons,
 * and acceptance of the terms. Every input change runs checkParameters, which enables the register
 * button only when all three are set. Registering sends the year and gender to the server, stores
 * the returned user id together with them in user settings, then opens the grid and finishes this
 * screen.
 */
package com.zalbevex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zalbevex.app.R;
import com.zalbevex.app.model.RegisterResponse;
import com.zalbevex.app.network.RegisterTask;
import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.util.BatronLog;

import fi.brivevo.androidutilslib.util.ViewAnnotations;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewId;
import fi.brivevo.androidutilslib.util.ViewAnnotations.ViewOnClick;

import java.util.Date;

public class RegisterActivity extends BatronActivity {

	@ViewId(R.id.register_spinner_year)
	private Spinner spinnerYear;

	@ViewId(R.id.check_accept_terms)
	private CheckBox checkAcceptTerms;

	@ViewId(R.id.btn_register)
	private Button registerButton;


	@ViewId(R.id.img_gender_male)
	private ImageView imageMale;

	@ViewId(R.id.img_gender_female)
	private ImageView imageFemale;

	/**
	 * Null until a gender button is pressed; after that it holds "male" or "female".
	 */
	private String gender;

	/**
	 * Null while the prompt entry is selected, because its text does not parse as a number.
	 */
	private Integer birthYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ViewAnnotations.apply(this);

		getSupportActionBar().hide();

		populateSpinnerYear();

		addAcceptTermsListeners();
	}

	@ViewOnClick(R.id.btn_year_up)
	private void onClickYearUp(View v) {
		// Up moves toward index 0, where the newest years and the prompt sit, because the list
		// counts downward.
		spinnerYear.setSelection(spinnerYear.getSelectedItemPosition() - 1, true);
	}

	@ViewOnClick(R.id.btn_year_down)
	private void onClickYearDown(View v) {
		// Clamped to the last index, so repeated presses stop at the oldest year.
		spinnerYear.setSelection(Math.min(spinnerYear.getSelectedItemPosition() + 1, spinnerYear.getCount() - 1), true);
	}

	@ViewOnClick(R.id.btn_sex_male)
	private void onClickSexMale(View v) {
		gender = "male";

		imageMale.setImageResource(R.drawable.male);
		imageFemale.setImageResource(R.drawable.female_inactive);

		checkParameters();
	}

	@ViewOnClick(R.id.btn_sex_female)
	private void onClickSexFemale(View v) {
		gender = "female";

		imageMale.setImageResource(R.drawable.male_inactive);
		imageFemale.setImageResource(R.drawable.female);

		checkParameters();
	}

	@ViewOnClick(R.id.btn_register)
	private void onClickRegister(View v) {
		startRegisterTask();
	}

	private void populateSpinnerYear() {
		Date now = new Date();

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Index 0 is a non-numeric prompt, so choosing it gives a null birthYear and keeps
		// registration disabled.
		adapter.add(getString(R.string.register_birth_year_choose));
		for (int i = 0; i < 100; i++) {
			// getYear counts from 1900, so for a current year Y the 100 entries run from Y-18 down
			// to Y-117.
			adapter.add("" + (now.getYear() + 1900 - i - 18));
		}

		spinnerYear.setAdapter(adapter);

		spinnerYear.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				birthYear = parseYear(parent.getItemAtPosition(position).toString());
				checkParameters();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				birthYear = null;
				checkParameters();
			}
		});
	}

	private void addAcceptTermsListeners() {
		checkAcceptTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkParameters();
			}
		});
	}

	private void checkParameters() {
		// All three conditions must hold. Any change to gender, year or checkbox runs this again,
		// so the button always matches the current inputs.
		registerButton.setEnabled(birthYear != null && gender != null && checkAcceptTerms.isChecked());
	}

	private Integer parseYear(String year) {
		Integer value = null;
		try {
			// Unparseable text such as the prompt is swallowed here and leaves value null.
			value = Integer.parseInt(year);
		} catch (NumberFormatException e) {
		}
		return value;
	}

	private void startRegisterTask() {
		RegisterTask task = new RegisterTask(getWorkContext(), birthYear, gender) {
			@Override
			protected void onFinishObject(RegisterResponse registerResponse) {
				BatronLog.d("Registered user id: " + registerResponse.userId);

				// Storing a non-empty id here is what makes MainActivity send later launches
				// straight to the grid.
				UserSettings.get().register(registerResponse.userId, birthYear, gender);

				startActivity(new Intent(RegisterActivity.this, GridActivity.class));
				// Finishing takes the form off the back stack, so back from the grid does not
				// return to registration.
				finish();
			}

			@Override
			protected void onError() {
				BatronLog.d("Error: " + getError().getMessage());
			}
		};

		task.setProgressDialog(R.string.registering_progress, false);
		task.setErrorDialog(R.string.registering_error);
		task.start();
	}

}
