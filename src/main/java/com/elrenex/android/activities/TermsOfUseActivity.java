/*
 * Shows the terms_of_use layout under an action bar whose icon acts as Up. Both the Home item and
 * the done button just finish the activity, returning to whatever launched it. onStart, onStop and
 * onBackPressed only defer to the superclass.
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

/**
 *	Activity that displays the terms of use for the application.
 */
public class TermsOfUseActivity extends SherlockActivity {
	/**
	 * Field initializers run before the constructor body, so TAG is already the runtime class's
	 * simple name when the constructor logs with it.
	 */
	private final String TAG = getClass().getSimpleName();
	
	public TermsOfUseActivity() {
		Log.i(TAG, "constructor");
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_of_use);
        
    	ActionBar mActionBar = getSupportActionBar();    	
    	mActionBar.setIcon(R.drawable.dashboard);
    	mActionBar.setTitle(R.string.terms_of_use);
    	mActionBar.setDisplayHomeAsUpEnabled(true);
    	
        Log.i(TAG, "onCreateView");
        
        // Must follow setContentView, because findViewById needs the inflated layout to locate the
        // done button.
        setupUI();
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks Home as handled; every other item falls through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sets up the done button to close this activity.
	 */
	private void setupUI() {
		Button doneButton = (Button)findViewById(R.id.done);
		doneButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v) {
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
