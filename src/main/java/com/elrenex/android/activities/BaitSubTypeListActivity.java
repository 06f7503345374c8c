/*
 * The middle step of the bait picker. It lists the sub-types of the BaitType passed in the
 * "baitType" extra. Tapping a row opens BaitListActivity for that sub-type and waits for its
 * result. A Bait returned with RESULT_OK is sent on to this screen's own caller under the same
 * "bait" extra, and this screen closes. If the user cancels the bait list, this screen stays open
 * so they can pick another sub-type.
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
import com.elrenex.android.domain.BaitSubType;
import com.elrenex.android.domain.BaitType;
import com.elrenex.android.ui.BaitSubTypeListAdapter;

public class BaitSubTypeListActivity extends SherlockActivity {
	private final String TAG = getClass().getSimpleName();
	private final Context _context = this;
	/**
	 * Request code that lets onActivityResult recognise the reply from BaitListActivity.
	 */
	private final int BAIT_RESULT_CODE = 1;
	private BaitType _baitType;
	
	public BaitSubTypeListActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bait_sub_type);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.select_bait_sub_type);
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
		// For example, request 1 with RESULT_CANCELED does nothing, so the list stays visible; any
		// other request code closes this screen without a result.
		if (requestCode == BAIT_RESULT_CODE) {
			if (resultCode == RESULT_OK) {
				Bait bait = (Bait)data.getSerializableExtra("bait");
				Intent intent = new Intent(this, BaitSubTypeListActivity.class);
				intent.putExtra("bait", bait);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			finish();
		}
	}
	
	private void setupUI() {		
		// The "baitType" extra is required; without it, getID throws on a null reference.
		_baitType = (BaitType)getIntent().getSerializableExtra("baitType");
		
		BaitSubTypeListAdapter adapter = new BaitSubTypeListAdapter(this, _baitType.getID());		
		ListView listView = (ListView)findViewById(R.id.bait_sub_type_list);
        listView.setOnItemClickListener(handleItemClick);
		listView.setAdapter(adapter);
	}
	
	public void onCancelClick(View view) {
		finish();
	}

	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	BaitSubType subType = (BaitSubType)parent.getItemAtPosition(position);			
			// _context is used because inside the anonymous listener, this refers to the listener,
			// not the activity.
			Intent intent = new Intent(_context, BaitListActivity.class);
			intent.putExtra("baitSubType", subType);
			startActivityForResult(intent, BAIT_RESULT_CODE);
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
