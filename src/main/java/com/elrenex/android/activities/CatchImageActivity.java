/*
 * Shows a single catch picture full screen. The picture comes from the "pictureGuid" extra, which
 * FishPicture.mfpImageUrl turns into a URL. LoadImageTask shows a progress dialog on the UI
 * thread, then downloads and decodes the image on a background thread. When it finishes, the
 * bitmap goes into the ImageView and the dialog is dismissed. If the download fails, a toast
 * appears and the image view keeps its layout default; Close finishes the activity.
 */
package com.elrenex.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrenex.android.R;
import com.elrenex.android.domain.FishPicture;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CatchImageActivity extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	
	public CatchImageActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catch_image_layout);
		setupUI();

		Log.i(TAG, "onCreate");
	}
	
	private void setupUI() {
		String pictureGuid = getIntent().getStringExtra("pictureGuid");
		String pictureUrl = FishPicture.mfpImageUrl(pictureGuid);		
		LoadImageTask task = new LoadImageTask();
		task.execute(pictureUrl);
	}
	
	public void onCloseClick(View view) {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	/**
	 * The task's result value is always null; the decoded image is handed from doInBackground to
	 * onPostExecute through the _bitmap field instead.
	 */
	private class LoadImageTask extends AsyncTask<String, String, String> {
		private Bitmap _bitmap;
		private ProgressDialog _progressDialog;
		
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			Resources resources = getResources();
	    	// The dialog is shown before the download starts and is dismissed in onPostExecute on
	    	// both success and failure.
	    	_progressDialog = ProgressDialog.show(
	    			CatchImageActivity.this,
	    			resources.getString(R.string.loading_catch_image_title), 
	    			resources.getString(R.string.loading_catch_image_message));
		}
		
		@Override
	    protected String doInBackground(String... args) {
	        try {
	        	URL pictureUrl = new URL(args[0]);
	        	HttpURLConnection conn = (HttpURLConnection)pictureUrl.openConnection();
	        	conn.setDoInput(true);
	        	conn.connect();
	        	InputStream is = conn.getInputStream();
	        	// decodeStream returns null when the bytes cannot be decoded, so an unreadable
	        	// image leaves the view unchanged without showing the toast.
	        	_bitmap = BitmapFactory.decodeStream(is);	            
	        	is.close();
	        	conn.disconnect();
	        } catch (Exception e) {
	            e.printStackTrace();
	            Log.e(TAG, e.toString());
	            // Toasts must be shown on the UI thread
	            runOnUiThread(new Runnable() {
	                public void run() {
	                    Toast.makeText(getApplicationContext(), R.string.could_not_load_picture, Toast.LENGTH_LONG).show();
	                }
	            });
	        }
	        return null;
	    }

		@Override
	    protected void onPostExecute(String file_url) {
	        // This runs on the UI thread, so the view can be touched here; it is touched only when
	        // decoding produced a bitmap.
	        if (_bitmap != null) {
	        	ImageView image = (ImageView)findViewById(R.id.catch_picture);         
	 	        image.setImageBitmap(_bitmap);
	        }
	        
	        if ((_progressDialog != null) && _progressDialog.isShowing()) {
	        	_progressDialog.dismiss();
	        }
		}
	}
}
