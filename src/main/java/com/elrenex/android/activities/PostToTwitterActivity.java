/*
 * Shows a catch picture with an editable caption and posts it to Twitter. The caption is prefilled
 * from the trip's body of water and state code. onPostClick shows a progress dialog and starts a
 * background thread. If the preferences say Twitter is authenticated, that thread sends the tweet
 * and then, on the UI thread, either finishes with RESULT_OK or shows an error. Otherwise it
 * passes the work to SyncHelper.PostToTwitter on the UI thread, with a PostToTwitterHandler whose
 * messages reach handlePostMessage. onActivityResult handles results for REQUEST_CODE_TWITTER, and
 * every path dismisses the shared progressDialog before it shows an error or finishes.
 */
package com.elrenex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.elrenex.android.R;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.domain.TwitterUtils;
import com.elrenex.android.network.SyncHelper;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class PostToTwitterActivity extends SherlockActivity {

	/**
	 * Field initializers run before the constructor body, so TAG is already set when the
	 * constructor logs.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Assigned only in onPostClick, so it stays null until the first post; that is why the other
	 * paths check it for null before dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read from the launching intent in setupUI and parsed again in onPostClick, so the caller
	 * must supply the "pictureURI" extra.
	 */
	private String _pictureUri;
	private String _pictureGuid;
	private Trip _trip;

	/**
	 * Matched in onActivityResult; results with any other request code go to the superclass.
	 */
	private final int REQUEST_CODE_TWITTER = 1;

	public PostToTwitterActivity() {
		Log.i(TAG, "constructor");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_to_twitter_layout);

		ActionBar actionBar = super.getSupportActionBar();
		actionBar.setTitle(R.string.tweet);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(R.drawable.twitter);

		setupUI();
		Log.i(TAG, "onCreateView");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change delivered here locks the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1 is handled here; anything else, including a
		// cancelled result, falls through to the superclass.
		if (requestCode != REQUEST_CODE_TWITTER || resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// check if there is an exception returned
			if (data != null && data.getSerializableExtra("exception") != null) {
				final Exception exception = (Exception) data.getSerializableExtra("exception");
				AlertDialog alertDialog = new AlertDialog.Builder(PostToTwitterActivity.this)
						.setMessage(getResources().getString(R.string.post_to_twitter_error_message) + "\n\n" + exception.getMessage())
						.setTitle(R.string.post_to_twitter_error_title)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// The failure goes back to the caller as an "exception" extra
								// under RESULT_OK, so callers must check that extra rather than
								// the result code to detect an error.
								Intent i = new Intent(PostToTwitterActivity.this, PostToTwitterActivity.class);
								i.putExtra("exception", exception);
								PostToTwitterActivity.this.setResult(Activity.RESULT_OK, i);
								PostToTwitterActivity.this.finish();
							}
						}).create();
				alertDialog.show();				
			} else {
				// No exception was returned, so the post is reported as successful.
				setResult(Activity.RESULT_OK);
				finish();	
			}
		}
	}

	private void setupUI() {
		// get intent parameters
		Intent intent = this.getIntent();

		_pictureUri = intent.getStringExtra("pictureURI");
		_pictureGuid = intent.getStringExtra("pictureGuid");
		_trip = (Trip) intent.getSerializableExtra("trip");

		// convert the picture uri to a Uri object
		Uri uri = Uri.parse(_pictureUri);

		// setup caption
		if (_trip != null) {
			EditText txtPhotoCaption = (EditText) this.findViewById(R.id.photo_caption);
			// The caption joins the two trip values with a comma, so a body of water "Lake A" in
			// state "XY" gives "Lake A, XY".
			String caption = _trip.getBodyOfWaterName() + ", " + _trip.getStateCode();
			txtPhotoCaption.setText(caption);
		}

		// make a call to the helper to get the photo
		try {
			// If decoding throws FileNotFoundException, the exception is swallowed and the image
			// view keeps whatever the layout gave it.
			Bitmap picture = FishPicture.decodeUri(uri, this.getContentResolver());
			ImageView imgPicture = (ImageView) this.findViewById(R.id.catch_picture);
			imgPicture.setImageBitmap(picture);

		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Handles the three outcomes sent through PostToTwitterHandler. An "exception" entry shows an
	 * error and keeps the screen open. A true "auth_prompt" flag only hides the progress dialog.
	 * Anything else, including a message with no data, closes the screen.
	 */
	public void handlePostMessage(Message message) {
		Bundle b = message.getData();
		if (b != null && b.getSerializable("exception") != null) {

			// dismiss progress Dialog if it exists
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// show error message
			final Exception exception = (Exception) b.getSerializable("exception");
			AlertDialog alertDialog = new AlertDialog.Builder(PostToTwitterActivity.this)
					.setMessage(getResources().getString(R.string.post_to_twitter_error_message) + "\n\n" + exception.getMessage())
					.setTitle(R.string.post_to_twitter_error_title)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			alertDialog.show();
		} else if (b != null && b.getBoolean("auth_prompt", false)) {

			// authentication prompt is shown; only dismiss the progress dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} else {
			
			// This path finishes without calling setResult, so the caller gets whatever result was
			// last set, which is RESULT_CANCELED unless something set another.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// we're all good
			finish();
		}
	}

	public void onPostClick(View view) {
		Resources r = getResources();
		progressDialog = ProgressDialog.show(this, r.getString(R.string.posting_to_twitter_title), r
				.getString(R.string.posting_to_twitter_message));

		// get user caption
		final EditText txtPhotoCaption = (EditText) this.findViewById(R.id.photo_caption);
		// The caption as edited at click time becomes the tweet text.
		final String tweetMessage = txtPhotoCaption.getText().toString();

		// create handler for threads
		final PostToTwitterHandler handler = new PostToTwitterHandler(this);

		// setup and get preferences
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// convert the picture uri to a Uri object
		final Uri uri = Uri.parse(_pictureUri);

		// create a reference to the activity for threads
		final PostToTwitterActivity activity = this;

		// The authentication check and the send run off the main thread; every dialog or finish
		// call is routed back through runOnUiThread.
		Thread t = new Thread() {
			public void run() {

				// determine if user is authenticated with Twitter
				if (TwitterUtils.isAuthenticated(prefs)) {

					Log.i(TAG, "Twitter is authenticated");

					try {
						// Any exception from the send is caught below and shown in an alert, and
						// the screen stays open so the user can retry.
						TwitterUtils.sendTweet(prefs, tweetMessage, uri, _pictureGuid);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								setResult(RESULT_OK);
								finish();								
							}
						});
					} catch (final Exception ex) {
						runOnUiThread(new Runnable()
						{

							@Override
							public void run() {
								progressDialog.dismiss();
								AlertDialog alertDialog = new AlertDialog.Builder(activity)
										.setMessage(getResources().getString(R.string.post_to_twitter_error_message) + "\n\n" + ex.getMessage())
										.setTitle(R.string.post_to_twitter_error_title)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create();
								alertDialog.show();
							}
						});
					}
				} else {

					// user is not authenticated and needs to go through
					// the flow
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The unauthenticated flow starts on the UI thread, and its outcome
							// arrives later as a message to handler.
							SyncHelper.PostToTwitter(activity, prefs, handler, tweetMessage, uri, _pictureGuid);							
						}
					});
				}
			}
		};
		t.start();
	}

	public void onCancelClick(View view) {
		// An explicit cancel reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * A static class holding only a weak reference, so pending messages do not keep a destroyed
	 * activity alive; a message that arrives after the activity is collected is dropped.
	 */
	static class PostToTwitterHandler extends Handler {
		private final WeakReference<PostToTwitterActivity> _activity;

		PostToTwitterHandler(PostToTwitterActivity activity) {
			this._activity = new WeakReference<PostToTwitterActivity>(activity);
		}

		@Override
		public void handleMessage(Message m) {
			PostToTwitterActivity activity = _activity.get();
			if (activity != null) {
				activity.handlePostMessage(m);
			}
		}
	}
}
