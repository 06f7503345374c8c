/*
 * Lists the saved trips in a fragment and shows an instructional panel when there are none.
 * Tapping a row opens a new TripDetailActivity with that trip in a "trip" bundle through
 * TabsListener.navigate. An always-visible action bar item launches TripEditActivity to create a
 * trip, and a RESULT_OK return rebuilds the list adapter so the new trip appears.
 */
package com.elrenex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.activities.MainActivity;
import com.elrenex.android.activities.TripEditActivity;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.ui.TabsListener;
import com.elrenex.android.ui.TripsListAdapter;

public class TripsActivity extends SherlockFragment {

	/**
	 * Root of the inflated layout, set in onCreateView and used by every other method to find
	 * views.
	 */
	private View _view;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Matches the result from TripEditActivity when it was opened to create a trip.
	 */
	private final int REQUEST_CODE_NEW = 1;
	
	public TripsActivity()
	{
		Log.i(TAG,"constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_view = inflater.inflate(R.layout.activity_trips, container, false);
		
		//init the action bar
		setHasOptionsMenu(true);
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setIcon(R.drawable.scringo_push_notification_icon);
		ab.setTitle(R.string.trips);
		ab.setDisplayHomeAsUpEnabled(false);
		
		setupUI();
		
		Log.i(TAG,"onCreate");
	    
		return _view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A fresh adapter is built to reload the trips, and the same empty check as in setupUI is
		// repeated; other results leave the list unchanged.
		if((requestCode == REQUEST_CODE_NEW) && (resultCode == Activity.RESULT_OK)){
			//set up the adapter to display the trips
			TripsListAdapter tripsListAdapter = new TripsListAdapter(_view.getContext());
			ListView lv = (ListView)_view.findViewById(R.id.trip_listview);
			lv.setAdapter(tripsListAdapter);
			
			//if no records, then show the instructional data
			if(tripsListAdapter.getCount() == 0){
				_view.findViewById(R.id.trip_info).setVisibility(View.VISIBLE);
			}
			else {
				_view.findViewById(R.id.trip_info).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The id given to the new-trip menu item and matched in onOptionsItemSelected.
	 */
	private static final int NEW_TRIP_MENU_ITEM_ID = 1;
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		menu.add(0, NEW_TRIP_MENU_ITEM_ID, 0,  R.string.new_trip).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
		case android.R.id.home:
			//up is consumed without action when hosted by the main activity
			if(getActivity() instanceof MainActivity) {
				return true;
			}
			// Under any other host, the home press goes to the default handling.
			result = super.onOptionsItemSelected(item);
			break;
		case NEW_TRIP_MENU_ITEM_ID:
        	// No trip extra is passed, so the editor opens with no existing trip.
        	Intent intent = new Intent(_view.getContext(), TripEditActivity.class);
        	startActivityForResult(intent, REQUEST_CODE_NEW);
			return true;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void setupUI()
	{
		final ListView lv = (ListView)_view.findViewById(R.id.trip_listview);
		TripsListAdapter tripsListAdapter = new TripsListAdapter(_view.getContext());
		lv.setAdapter(tripsListAdapter);
		
		//if no records, then show the instructional data
		if(tripsListAdapter.getCount() == 0){
			_view.findViewById(R.id.trip_info).setVisibility(View.VISIBLE);
		}
		else {
			_view.findViewById(R.id.trip_info).setVisibility(View.INVISIBLE);
		}
		
		// Captured so the click listener can pass the fragment, not itself, to
		// TabsListener.navigate.
		final SherlockFragment activity = this;
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		        @Override
		        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
		        {
		        	//use the adapter to get to the appropriate trip
		        	TripsListAdapter adapter = (TripsListAdapter)lv.getAdapter();
		        	Trip trip = adapter.getItem(position);

		        	//go to the trip detail
		        	Bundle bundle = new Bundle();
		        	bundle.putSerializable("trip", trip);
		        	// A new detail fragment is created on each tap and given the tapped trip
		        	// through its arguments bundle.
		        	TripDetailActivity frag = new TripDetailActivity();
		        	TabsListener.navigate(activity, frag, bundle);
		        }
		    });
	}
	

}
