/*
 * Shows the license agreement text with an Up-enabled action bar. The screen closes on the Done
 * button, on the action bar home item, or on back. No result is set for the caller.
 */
package com.elrenex.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;

public class LicenseAgreementActivity extends SherlockActivity {
	private final String TAG = getClass().getSimpleName();
	
	public LicenseAgreementActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_agreement);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(R.drawable.dashboard);
		actionBar.setTitle(R.string.license_agreement);
		// With Up enabled, tapping the icon sends android.R.id.home, which onOptionsItemSelected
		// handles by finishing.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Log.i(TAG, "onCreateView");

		setupUI();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		
        // The switch has only a default branch; the home item finishes, and every other item goes
        // to the superclass, whose return value is passed back.
        switch (item.getItemId()) {        
        default:
        	if (item.getItemId() == android.R.id.home) {
        		finish();
        		retVal = true;
        	} else {
        		retVal = super.onOptionsItemSelected(item);
        	}
        	
            break;
        }

        return retVal;
    }
	
	private void setupUI() {
		Button btnDone = (Button)findViewById(R.id.done);
		btnDone.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		        finish();
		    }
		});		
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
}
