/*
 * Hosts one SharePictureFragment in the share_picture_layout container, adding it only on first
 * creation. The Home item finishes the activity, and any reported configuration change requests
 * portrait orientation.
 */
package com.elrenex.android.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.fragments.SharePictureFragment;

/**
 *	Activity used to host the {@link SharePictureFragment}.
 */
public class SharePictureActivity extends SherlockFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_picture_layout);
        
		// If the inflated layout has no fragment_container view, no fragment is added at all.
		if (findViewById(R.id.fragment_container) != null) {
			// if first creation, add fragment
			if (savedInstanceState == null) {
				SharePictureFragment f = new SharePictureFragment();
				getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, f, SharePictureFragment.TAG)
					.commit();
			}
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Requested on every configuration change the activity handles itself.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
