/*
 * Shows the stored birth year and gender with labels, makes links in the terms and feedback texts
 * tappable, and shows app info built from the installed version name.
 */
package com.zalbevex.app.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zalbevex.app.R;
import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.util.BatronUtils;

import fi.brivevo.androidutilslib.util.ViewAnnotations;

public class UserInfoActivity extends BatronActivity {

	@ViewAnnotations.ViewId(R.id.txt_user_birth)
	private TextView birthYearText;

	@ViewAnnotations.ViewId(R.id.txt_user_gender)
	private TextView genderText;

	@ViewAnnotations.ViewId(R.id.txt_batron_terms)
	private TextView termsText;

	@ViewAnnotations.ViewId(R.id.txt_batron_feedback)
	private TextView feedbackText;

	@ViewAnnotations.ViewId(R.id.txt_app_info)
	private TextView appInfoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewAnnotations.apply(this);

		UserSettings settings = UserSettings.get();

		// The birth year is joined as is, so it appears in whatever form getBirthYear returns.
		birthYearText.setText(getString(R.string.info_birth_year)+": "+settings.getBirthYear());
		genderText.setText(getString(R.string.info_gender)+": "+BatronUtils.formatGender(this, settings.getGender()));

		// LinkMovementMethod lets the user tap links inside these texts; without it links are
		// shown but do nothing.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		feedbackText.setMovementMethod(LinkMovementMethod.getInstance());
		// The version string is passed as a format argument to the batron_app_info string
		// resource.
		appInfoText.setText(getString(R.string.batron_app_info, getVersion()));
	}

	private String getVersion() {
		// Stays "?" if the package lookup throws, because the exception is caught and ignored.
		String result = "?";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (Exception e) {
		}
		return result;
	}
}
