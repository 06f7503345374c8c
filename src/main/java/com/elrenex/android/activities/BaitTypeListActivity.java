/*
 * The first step of the bait picker. It lists all bait types, or the tip-trailer subset when the
 * "tipTrailer" extra is true. Tapping a row starts BaitSubTypeListActivity for that type. A Bait
 * that comes back with RESULT_OK is returned to this screen's caller under "bait", and this screen
 * closes. A cancelled sub-type list leaves this screen open so the user can choose another type.
 */
package com.elrenex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.elrenex.android.R;
import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.BaitType;
import com.elrenex.android.ui.BaitTypeListAdapter;

public class BaitTypeListActivity extends SherlockActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Request code that lets onActivityResult recognise the reply from BaitSubTypeListActivity.
	 */
	private final int BAIT_SUB_TYPE_RESULT_CODE = 1;
	private final Context _context = this;
	
	public BaitTypeListActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bait_type);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.select_bait_type);
		actionBar.setDisplayShowHomeEnabled(false);
		setupUI();

		Log.i(TAG, "onCreate");
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// If the sub-type step returns RESULT_CANCELED, nothing happens and the user stays here;
		// any other request code closes this screen without setting a result.
		if (requestCode == BAIT_SUB_TYPE_RESULT_CODE) {
			if (resultCode == RESULT_OK) {
				Bait bait = (Bait)data.getSerializableExtra("bait");
				Intent intent = new Intent(this, BaitTypeListActivity.class);
				intent.putExtra("bait", bait);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			finish();
		}
	}
	
	private void setupUI() {
		BaitTypeListAdapter adapter = new BaitTypeListAdapter(this);		
		ListView listView = (ListView)findViewById(R.id.bait_type_list);
        listView.setOnItemClickListener(handleItemClick);
		
		// The extra defaults to false, so callers that omit it get the unfiltered list; the filter
		// is applied before setAdapter, so the list is first drawn already filtered.
		boolean tipTrailers = getIntent().getBooleanExtra("tipTrailer", false);
        if (tipTrailers) {
        	adapter.filterForTipTrailers();
        }
        
		listView.setAdapter(adapter);
	}
	
	public void onCancelClick(View view) {
		finish();
	}

	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	BaitType baitType = (BaitType)parent.getItemAtPosition(position);
			
			// _context stands in for the activity, because inside this anonymous listener, this is
			// the listener.
			Intent intent = new Intent(_context, BaitSubTypeListActivity.class);
			intent.putExtra("baitType", baitType);
			startActivityForResult(intent, BAIT_SUB_TYPE_RESULT_CODE);
        }
    };
	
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
