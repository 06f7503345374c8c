/*
 * The last step of a three-screen bait picker. It lists the baits for the BaitSubType passed in
 * the "baitSubType" extra. Tapping a row returns that Bait under the "bait" extra with RESULT_OK
 * and closes the screen. BaitSubTypeListActivity reads the result in onActivityResult and passes
 * it up the chain. Cancel only finishes, so the caller sees RESULT_CANCELED.
 */
package com.elrenex.android.activities;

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
import com.elrenex.android.ui.BaitListAdapter;

public class BaitListActivity extends SherlockActivity {
	private final String TAG = getClass().getSimpleName();
	private BaitSubType _baitSubType;
	
	public BaitListActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bait_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.select_bait);
		actionBar.setDisplayShowHomeEnabled(false);
		setupUI();

		Log.i(TAG, "onCreate");
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Every configuration change locks the screen back to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	private void setupUI() {			
		// The extra is required: if it is missing, the cast yields null and getID throws.
		_baitSubType = (BaitSubType)getIntent().getSerializableExtra("baitSubType");
		
		BaitListAdapter adapter = new BaitListAdapter(this, _baitSubType.getID());		
		ListView listView = (ListView)findViewById(R.id.bait_list);
        listView.setOnItemClickListener(handleItemClick);
		listView.setAdapter(adapter);
	}
	
	public void onCancelClick(View view) {
		finish();
	}

	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Bait bait = (Bait)parent.getItemAtPosition(position);			
			// This intent only carries the result back to the caller; its target class never
			// starts anything.
			Intent intent = new Intent(view.getContext(), BaitListActivity.class);
			intent.putExtra("bait", bait);
			setResult(RESULT_OK, intent);
			finish();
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
