/*
 * Shows a catch picture and lets the user share it to MFP, Facebook, Twitter or Instagram.
 * onCreateView reads the picture URI, MFP URI, picture GUID and Trip from the host activity's
 * intent, decodes the bitmap and wires one click listener per button. Each of the first three
 * listeners starts a posting activity with a subset of those values. The Instagram listener sends
 * the picture URI straight to that app, or shows an alert if it is not installed. The home button
 * and the Close action both finish the host activity with RESULT_OK.
 */
package com.elrenex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.activities.PostToFacebookActivity;
import com.elrenex.android.activities.PostToMFPActivity;
import com.elrenex.android.activities.PostToTwitterActivity;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.Trip;

import java.io.FileNotFoundException;

public class SharePictureFragment extends SherlockFragment
{

	public static final String TAG = SharePictureFragment.class.getSimpleName();

	/**
	 * Item ID for the Close action, matched in onOptionsItemSelected together with the home
	 * button.
	 */
	private static final int CLOSE_SHARE_ACTIVITY = 1;

	private View _view;
	private Trip _trip;

	private Bitmap _picture;
	private String _pictureGuid;
	private Uri _pictureUri;
	private Uri _mfpUri;

	public SharePictureFragment() {
		Log.i(TAG, "constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.activity_share_picture, container, false);

		setHasOptionsMenu(true);

		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setIcon(R.drawable.dashboard);
		actionBar.setTitle(R.string.share_catch);
		actionBar.setHomeButtonEnabled(true);

		// read the intent extras
		Intent intent = getActivity().getIntent();

		String uriString = intent.getStringExtra("pictureURI");
		_pictureUri = Uri.parse(uriString);

		uriString = intent.getStringExtra("mfpURI");
		_mfpUri = Uri.parse(uriString);

		_pictureGuid = intent.getStringExtra("pictureGuid");
		_trip = (Trip)intent.getSerializableExtra("trip");

		// If the picture cannot be opened, the exception is ignored and _picture keeps its earlier
		// value (null on first creation), which setupUI then gives to the ImageView.
		try {
			_picture = FishPicture.decodeUri(_pictureUri, getActivity().getContentResolver());
		}
		catch (FileNotFoundException e) {
		}

		setupUI();

		Log.i(TAG, "onCreate");
		return _view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.add(0, CLOSE_SHARE_ACTIVITY, 0, R.string.close)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home :
			// Home and Close both end the whole host activity with RESULT_OK, not just this
			// fragment.
			case CLOSE_SHARE_ACTIVITY :
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				result = true;
				break;

			default :
				// Any other item keeps the superclass result.
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void 	setupUI()
	{
		// configure catch picture
		ImageView view = (ImageView)_view.findViewById(R.id.catch_picture);
		view.setImageBitmap(_picture);

		// configure buttons
		_view.findViewById(R.id.post_to_mfp).setOnClickListener(onPostToMFPClick);
		_view.findViewById(R.id.post_to_facebook).setOnClickListener(onPostToFacebookClick);
		Button btnTwitter = (Button)_view.findViewById(R.id.post_to_twitter);
		btnTwitter.setOnClickListener(onPostToTwitterClick);

		Button btnInstagram = (Button)_view.findViewById(R.id.post_to_instagram);
		btnInstagram.setOnClickListener(onPostToInstagramClick);
	}

	private View.OnClickListener onPostToMFPClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getActivity(), PostToMFPActivity.class);
			intent.putExtra("pictureURI", _pictureUri.toString());
			// The MFP activity gets the MFP URI under "url", while the Facebook and Twitter
			// activities get it under "mfpURI".
			intent.putExtra("url", _mfpUri.toString());
			intent.putExtra("pictureGuid", _pictureGuid);
			intent.putExtra("trip", _trip);

			startActivity(intent);
		}
	};

	private View.OnClickListener onPostToFacebookClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Unlike the MFP and Twitter intents, this one carries no picture GUID.
			Intent intent = new Intent(getActivity(), PostToFacebookActivity.class);
			intent.putExtra("mfpURI", _mfpUri.toString());
			intent.putExtra("pictureURI", _pictureUri.toString());
			intent.putExtra("trip", _trip);

			startActivity(intent);
		}
	};

	private View.OnClickListener onPostToTwitterClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getActivity(), PostToTwitterActivity.class);
			intent.putExtra("mfpURI", _mfpUri.toString());
			intent.putExtra("pictureGuid", _pictureGuid);
			intent.putExtra("pictureURI", _pictureUri.toString());
			intent.putExtra("trip", _trip);

			startActivity(intent);
		}
	};

	private View.OnClickListener onPostToInstagramClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			boolean app_installed = false;
			try {
				// getApplicationInfo throws NameNotFoundException when the package is absent, so
				// reaching the next line means Instagram is installed.
				MFPApplication.getInstance().getPackageManager().getApplicationInfo("com.instagram.android", 0);
				app_installed = true;
			}
			catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}

			if (app_installed) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// The content URI is shared rather than the decoded bitmap, so Instagram reads the
				// picture itself.
				shareIntent.putExtra(Intent.EXTRA_STREAM, _pictureUri);
				// Setting the package sends the intent only to Instagram, so no app chooser is
				// shown.
				shareIntent.setPackage("com.instagram.android");
				startActivity(shareIntent);
			}
			else {
				// When Instagram is not installed, nothing is sent and only this explanatory alert
				// appears.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setMessage(getResources().getString(R.string.instagram_not_installed_message))
						.setTitle(R.string.instagram_not_installed_title)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
						.create();
				dialog.show();
			}
		}
	};
}
