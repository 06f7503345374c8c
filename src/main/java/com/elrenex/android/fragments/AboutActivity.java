/*
 * Inflates the About layout and sets the action bar to this screen's icon and title, with no up
 * arrow. It then fills in the application label and a formatted version line.
 */
package com.elrenex.android.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.elrenex.android.R;

/**
 * About tab: the application's name and the versionName from the manifest.
 */
public class AboutActivity extends SherlockFragment {

	/**
	 * An instance field computed from getClass(), so a subclass logs under its own class name.
	 */
	private final String TAG = getClass().getSimpleName();

	private View _view;

	public AboutActivity()
	{
		Log.i(TAG,"constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_view = inflater.inflate(R.layout.activity_about, container, false);

		// Runs each time the view is created, so the action bar is set up again whenever this
		// fragment's view is rebuilt.
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setIcon(R.drawable.scringo_push_notification_icon);
		ab.setTitle(R.string.about);
		ab.setDisplayHomeAsUpEnabled(false);

		setupUI();

		Log.i(TAG,"onCreate");

		return _view;
	}

	/**
	 * Reads everything through _view, so it must run after the inflate in onCreateView.
	 */
	private void setupUI()
	{
		Context context = _view.getContext();
		PackageManager pm = context.getPackageManager();

		TextView txtName = (TextView)_view.findViewById(R.id.app_name);
		txtName.setText(context.getApplicationInfo().loadLabel(pm));

		// If the package is not found, the version text keeps its layout default.
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			TextView txtVersion = (TextView)_view.findViewById(R.id.version);
			// The manifest versionName is passed as the format argument of the version_format
			// string.
			txtVersion.setText(getResources().getString(R.string.version_format, info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
