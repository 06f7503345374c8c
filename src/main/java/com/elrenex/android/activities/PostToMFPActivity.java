/*
 * Previews the catch picture named in the launching Intent, then on post hands that picture URI to
 * SyncHelper.PostImage with a handler for the result. The handler holds the activity only weakly
 * and moves each message onto the UI thread. There handlePostMessage dismisses the progress dialog
 * and either shows the exception carried in the message data or finishes. Cancel finishes at once.
 */
package com.elrenex.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.elrenex.android.R;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.network.SyncHelper;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class PostToMFPActivity extends SherlockActivity {
	private final String TAG = getClass().getSimpleName();
	private String _mfpUri;
	private String _pictureGuid;
	private Trip _trip;
	private ProgressDialog progressDialog;
	
	public PostToMFPActivity(){
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_to_mfp_layout);
				
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.share_catch);
		actionBar.setDisplayHomeAsUpEnabled(false);
		
		Log.i(TAG, "onCreateView");
		
		setupUI();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	// loads the picture represented by the PictureURI
	// intent argument and displays it in the catch_picture
	// ImageView element
	private void setupUI(){
		// The picture URI is read again from the Intent in onPostClick; if the file cannot be
		// opened here the screen logs and finishes before any post.
		Intent intent = getIntent();
		_mfpUri = intent.getStringExtra("url");
		_pictureGuid = intent.getStringExtra("pictureGuid");
		_trip = (Trip)intent.getSerializableExtra("trip");
		Uri pictureUri = Uri.parse(intent.getStringExtra("pictureURI"));
		
		try {
			Bitmap image = FishPicture.decodeUri(pictureUri, getContentResolver());
			ImageView catchPicture = (ImageView)findViewById(R.id.catch_picture);
			catchPicture.setImageBitmap(image);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage());
			finish();
		}
	}
	
	/**
	 * onPostClick must have shown progressDialog before any message arrives; a message whose data
	 * has no "exception" entry counts as success and finishes, while an error keeps the screen
	 * open so the user can post again.
	 */
	public void handlePostMessage(Message msg) {
		progressDialog.dismiss();
		Bundle bundle = msg.getData();
		
		Serializable obj = bundle != null ? bundle.getSerializable("exception") : null;
		
		if (obj != null) {
			// The entry is cast to Exception, so whatever posts the message must store an
			// Exception under "exception".
			Exception ex = (Exception)obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.post_to_mfp_error_message) + "\n\n" + ex.getMessage())
			       .setTitle(R.string.post_to_mfp_error_title);
			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			finish();
		}
	}
	
	public void onPostClick(View view) {
		Resources res = getResources();
		// Shown before the upload starts; it is dismissed in handlePostMessage, or below if the
		// picture cannot be opened.
		progressDialog = ProgressDialog.show(this, res.getString(R.string.posting_to_mfp_title), res.getString(R.string.posting_to_mfp_message));
		try {
			// A new handler per click, so each post reports to the activity that started it.
			SyncHelper.PostImage(this, new PostToMfpHandler(this), Uri.parse(getIntent().getStringExtra("pictureURI")));
		} catch (FileNotFoundException e) {
			progressDialog.dismiss();
			Log.e(TAG, e.getMessage());
		}
	}
	
	public void onCancelClick(View view) {
		finish();
	}
	
	/**
	 * Static with a WeakReference so a pending upload does not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class PostToMfpHandler extends Handler{
        private final WeakReference<PostToMFPActivity> _activity;

        PostToMfpHandler(PostToMFPActivity activity) { 
        	_activity = new WeakReference<PostToMFPActivity>(activity); 
        }
        
        public void handleMessage(Message msg) {
        	PostToMFPActivity activity = _activity.get();
        	
        	if (activity != null) {
        		// SyncHelper calls dispatchMessage from its own thread; dialogs need the UI thread.
        		activity.runOnUiThread(new Runnable() { public void run() { activity.handlePostMessage(msg); } });
        	}
        }
    }
}
