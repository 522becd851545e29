/*
 * Base activity for every screen. It owns a work context, creates it before the framework's
 * onCreate and passes resume, pause and destroy events on to it. Subclasses hand getWorkContext()
 * to their background tasks, and helpers here toggle a shared progress view and style the support
 * action bar.
 */
package com.zalbevex.app.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.zalbevex.app.R;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.context.WorkContextProvider;

public class BatronActivity extends ActionBarActivity implements WorkContextProvider {

	private WorkContext workContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created and attached before super.onCreate, so it already exists when subclass onCreate
		// code builds tasks with it.
		workContext = new WorkContext();
		workContext.onCreateGlobal(this);
		super.onCreate(savedInstanceState);

		// Every screen starts with the brand red bar; subclasses may recolour it later.
		setActionBarColor(getResources().getColor(R.color.batron_red));
	}

	protected void setShowProgress(boolean show) {
		// In layouts with no view of this id, the call does nothing.
		View view = findViewById(R.id.progress);
		if (view != null) {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		workContext.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		workContext.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		workContext.onDestroy();
	}

	@Override
	public WorkContext getWorkContext() {
		return workContext;
	}

	protected void setActionBarColor(int color) {
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}

	protected void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}
}
