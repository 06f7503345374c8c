/*
 * Shows one trip in a fragment: it reads a Trip from the "trip" argument, fills in the name, water
 * body, date range, trip type and catch count, and wires buttons to edit, delete, set logging
 * defaults, review catches, sync and go fishing. Edit and fishing mode run as separate activities
 * whose results come back through onActivityResult with an updated trip. The other buttons swap
 * fragments through TabsListener.navigate, passing the trip in a Bundle. Sync shows a progress
 * dialog and hands a SyncTripHandler to SyncHelper, and that handler later dismisses the dialog
 * and reports success or failure. A delete reported by the edit screen is stored in a flag and
 * acted on in onResume, which returns to the trip list.
 */
package com.elrenex.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.activities.FishModeActivity;
import com.elrenex.android.activities.TripEditActivity;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.Database;
import com.elrenex.android.data.ReferenceCodeContentProvider;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.network.SyncHelper;
import com.elrenex.android.ui.TabsListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class TripDetailActivity extends SherlockFragment {

	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Root of the inflated layout, set in onCreateView; setupUI, setTripInfo, setCatchCount and
	 * the click handlers all find widgets through it, so none of them may run before onCreateView.
	 */
	View _view;
	/**
	 * Current trip; replaced by the trip returned from the edit or fishing-mode activity.
	 */
	private Trip _trip;
	/**
	 * Anonymous listeners pass this to TabsListener.navigate, because inside them "this" is the
	 * listener, not the fragment.
	 */
	private SherlockFragment _this = this;
		
	/**
	 * Request codes tell onActivityResult which launched activity is returning.
	 */
	private final int REQUEST_CODE_EDIT = 1;
	private final int REQUEST_CODE_GO_FISHING = 2;
	
	private ProgressDialog _progressDialog;
	/**
	 * Static, so all instances share one handler; it is replaced on each confirmed sync, and the
	 * handler's own posts go through this field.
	 */
	private static SyncTripHandler _syncTripHandler;
	
	/**
	 * Set in onActivityResult when the editor reports a delete and cleared in onResume before
	 * navigating, so only one later resume leads back to the list.
	 */
	private boolean _wasDeleted = false;
	
	public TripDetailActivity()
	{
		Log.i(TAG,"constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		_view = inflater.inflate(R.layout.activity_trip_detail, container, false);
		
		// The view must hold focus to receive key events, so the back-key listener below can fire.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		
		//handle back button
		_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on both key down and key up, but navigation happens only on
				// ACTION_UP, so one press navigates once.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(event.getAction() == KeyEvent.ACTION_UP)
						goBack();
					return true;
				}
				return false;
			}
		});
		
		//get trip passed in via arguments
		_trip = (Trip) this.getArguments().getSerializable("trip");
		
		setHasOptionsMenu(true);
		ActionBar ab = getSherlockActivity().getSupportActionBar();
		ab.setIcon(R.drawable.trips);
		ab.setTitle(R.string.trip_detail);
		ab.setDisplayHomeAsUpEnabled(true);
		
		setupUI();
		
		Log.i(TAG,"onCreate");
	    
		return _view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK are ignored and the screen keeps the trip it shows.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_CODE_EDIT){
				// The editor returns either an updated trip or, with no trip, an "action" extra
				// equal to the delete_trip string id; -1 is the default when no action is present.
				_trip = (Trip)intent.getSerializableExtra("trip");
				if(_trip != null) {
					setTripInfo();
				} else  if(intent.getIntExtra("action", -1) == R.string.delete_trip) {
					_wasDeleted = true;
				}
				
			}
			else if(requestCode == REQUEST_CODE_GO_FISHING){
				// setupUI rather than setTripInfo is called so the catch count on the review
				// button is recomputed as well; a null returned trip makes setupUI do nothing.
				_trip = (Trip)intent.getSerializableExtra("trip");
				setupUI();
			}
		}
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		if(_wasDeleted) {
			_wasDeleted = false;
			goBack();
		}
	}
	
	public void dismissProgressDialog() {
		// The dialog is null until the first confirmed sync.
		if (_progressDialog != null)
			_progressDialog.dismiss();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
		// The action bar's home (up) item returns to the trip list.
		case android.R.id.home:
			goBack();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void setupUI()
	{
		View v = _view;
		// With no trip, no button gets a listener and the text fields keep their layout values.
		if(_trip != null) {
			Button btnEditTripDetails = (Button)v.findViewById(R.id.edit_trip_details);
			btnEditTripDetails.setOnClickListener(handleEditTripClick);
			
			Button btnDeleteTrip = (Button)v.findViewById(R.id.delete_trip);
			btnDeleteTrip.setOnClickListener(handleDeleteTripClick);
			
			Button btnTripLoggingDefaults = (Button)v.findViewById(R.id.trip_logging_defaults);
			btnTripLoggingDefaults.setOnClickListener(handleTripLoggingDefaultsClick);
			
			Button btnReviewCatches = (Button)v.findViewById(R.id.review_catches);
			btnReviewCatches.setOnClickListener(handleReviewCatchesClick);
			
			Button btnSync = (Button)v.findViewById(R.id.sync);
			btnSync.setOnClickListener(handleSyncClick);
			
			Button btnGoFishing = (Button)v.findViewById(R.id.go_fishing);
			btnGoFishing.setOnClickListener(handleGoFishingClick);

			setTripInfo();
			setCatchCount();
		}
	}
	
	private void setTripInfo()
	{
		View v = _view;
		
		//set trip name
		TextView txtName = (TextView)v.findViewById(R.id.trip_name);
		txtName.setText(_trip.getName());
		
		//set water body name and state
		TextView txtWaterBodyAndState = (TextView)v.findViewById(R.id.water_body_and_state);
		// For example, a water body "Clear Lake" with state code "IA" displays as "Clear Lake,
		// IA".
		txtWaterBodyAndState.setText(_trip.getBodyOfWaterName() + ", " + _trip.getStateCode());
		
		//set trip date
		String dateString = MFPApplication.DateFormat.format(_trip.getTripDate())
				+ ", " + MFPApplication.TimeFormat.format(_trip.getTripDate())
				+ " - " + MFPApplication.TimeFormat.format(_trip.getEndTime());
		TextView txtDate = (TextView)v.findViewById(R.id.trip_date);
		txtDate.setText(dateString);
		
		//get reference code table
		TextView txtType = (TextView)v.findViewById(R.id.trip_type);
		ReferenceCodeContentProvider refCodeCp = new ReferenceCodeContentProvider(v.getContext());
		// Every TripType row is scanned until its ID equals the trip's type id; if no row matches,
		// the type field keeps its previous text.
		Cursor c = refCodeCp.queryReferenceCodeTable("TripType");
		if(c.moveToFirst()) {

			// get the column indexes
			int colIdIndex = c
					.getColumnIndexOrThrow("ID");
			int colNameIndex = c
					.getColumnIndexOrThrow("Name");
			
			//look for the trip type name
			do{
				int id = c.getInt(colIdIndex);
				int tripTypeId = _trip.getTripTypeId();
				if(id == tripTypeId){
					String name = c.getString(colNameIndex);
					txtType.setText(name);
					break;
				}
			} while (c.moveToNext());	
		}
		
		//release the cursor
		if(!c.isClosed()){
			c.close();
		}
	}
	
	private void setCatchCount()
	{
		View v = _view;
		
		//get the catches for the trip
		CatchesContentProvider catchPro = new CatchesContentProvider(v.getContext());
		// The count comes from loading the trip's full catch list and taking its size.
		List<Catch> catches = catchPro.getCatchesForTrip(_trip.get_id());
		int catchCount = catches.size();

		Button btnReviewCatches = (Button)v.findViewById(R.id.review_catches);
		// Zero catches shows the plain resource label; otherwise the count is appended, e.g. three
		// catches gives "Review Catches (3)".
		if(catchCount == 0)
		{
			btnReviewCatches.setText(v.getResources().getString(R.string.review_catches));
		}
		else
		{
			btnReviewCatches.setText("Review Catches (" + catchCount + ")");
		}
	}
	
	/**
	 * The delete asks for confirmation first; on yes it deletes through the trips provider and
	 * returns to the list.
	 */
	private View.OnClickListener handleDeleteTripClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Context context = _view.getContext();
            AlertDialog deleteConfirm = new AlertDialog.Builder(context)
            .setTitle(R.string.confirm_delete_title)
            .setMessage(R.string.confirm_delete_message)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                	dialog.dismiss();
                	
                	TripsContentProvider tripsCp = new TripsContentProvider(context);
                	// The row URI is TRIPS_URI with the trip id appended, e.g. id 7 gives
                	// TRIPS_URI/7.
                	Uri uri = ContentUris.withAppendedId(Database.Trips.TRIPS_URI, _trip.get_id());
            		tripsCp.delete(uri, null, null);
            		
            		goBack();
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                	dialog.dismiss();
                }
            }).create();
            deleteConfirm.show();
        }
	};

	/**
	 * The result returns under REQUEST_CODE_EDIT and is handled in onActivityResult.
	 */
	private View.OnClickListener handleEditTripClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	Intent intent = new Intent(view.getContext(), TripEditActivity.class);
        	intent.putExtra("trip", _trip);
        	startActivityForResult(intent, REQUEST_CODE_EDIT);
        }
	};
	
	private View.OnClickListener handleTripLoggingDefaultsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("trip", _trip);
        	// ReturnTo.Details tells the defaults fragment to come back to this detail screen.
        	TripDefaultsActivity frag = new TripDefaultsActivity(TripDefaultsActivity.ReturnTo.Details);
        	TabsListener.navigate(_this, frag, bundle);
        }
	};
	
	private View.OnClickListener handleReviewCatchesClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("trip", _trip);
        	// ReturnTo.Detail tells the catches fragment to come back to this detail screen.
        	CatchesActivity frag = new CatchesActivity(CatchesActivity.ReturnTo.Detail);
        	TabsListener.navigate(_this, frag, bundle);
        }
	};
	
	/**
	 * Syncing needs a logged-in user; without one, only an informational alert is shown and
	 * nothing is sent.
	 */
	private View.OnClickListener handleSyncClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	
        	//check if the user is authenticated, warn if not.
        	if(MFPApplication.getLoggedInUser() == null) {
            	AlertDialog alert = new AlertDialog.Builder(getActivity())
	        	.setMessage(R.string.not_logged_in_message)
		        .setTitle(R.string.not_logged_in_title)
		        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		            }
		        }).create();
            	
            	alert.show();
                return;
        	}
	        
	        AlertDialog alert = new AlertDialog.Builder(getActivity())
	        	.setMessage(R.string.confirm_sync_message)
		        .setTitle(R.string.confirm_sync_title)
		        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		            	Context context = _view.getContext(); //used to show progress
		        		dialog.dismiss();
		
		    	        // The progress dialog stays up until the handler calls
		    	        // dismissProgressDialog.
		    	        _progressDialog = ProgressDialog.show(
		    	        		context,
		    	        		getResources()
		    	        				.getString(R.string.sync_trip_dialog_title),
		    	        	    getResources().getString(R.string.sync_trip_dialog_message)
		    	        );
		    	        // A new handler is made for each sync and stored in the static field,
		    	        // which the handler then uses to post its result dialogs.
		    	        _syncTripHandler = new SyncTripHandler(TripDetailActivity.this);
		    			SyncHelper.SyncTrip(context, _syncTripHandler, _trip);
		        }})
		        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		        		dialog.dismiss();
		            }
		        }).create();
	        
	        alert.show();
	
        }
	};
	
	/**
	 * The result returns under REQUEST_CODE_GO_FISHING, and onActivityResult then rebuilds the
	 * screen.
	 */
	private View.OnClickListener handleGoFishingClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	
        	Intent intent = new Intent(_view.getContext(), FishModeActivity.class);
        	intent.putExtra("trip", _trip);
        	startActivityForResult(intent, REQUEST_CODE_GO_FISHING);

        }
	};
	

	/**
	 * Receives the sync result and holds the fragment only weakly, so a pending message does not
	 * keep it alive; if the fragment has been collected, the message is dropped.
	 */
	static final class SyncTripHandler extends Handler {
		private final WeakReference<TripDetailActivity> _activity;
		
		SyncTripHandler(TripDetailActivity activity) {
			_activity = new WeakReference<TripDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message message) {
			final TripDetailActivity activity = _activity.get();
			if (activity != null) {
				activity.dismissProgressDialog();
				// The message data carries a serializable "exception" only on failure; its absence
				// means success.
				final Exception ex = (Exception)message.getData().getSerializable("exception");
				if(ex != null)
				{
					// The Thread is used only as a Runnable: it is never started, and the handler
					// runs its run method on its own looper.
					_syncTripHandler.post(new Thread() {
						
			            public void run() {
			            	
	                		// The failure alert shows the exception's message and only closes when
	                		// OK is tapped.
	                		AlertDialog alert = new AlertDialog.Builder(activity._view.getContext())
	                		.setMessage(ex.getMessage())
	                		.setTitle(R.string.sync_trips_failed_title)
	                		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int id) {
							        dialog.dismiss();
							    }
							}).create();
	                		
	            	        alert.show();
			            }
			        });
					
				}
				else {

					_syncTripHandler.post(new Thread() {
						
			            public void run() {
			            	
	                		AlertDialog alert = new AlertDialog.Builder(activity._view.getContext())
	                		.setMessage(R.string.sync_trips_complete_message)
	                		.setTitle(R.string.sync_trips_complete_title)
	                		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int id) {
							        dialog.dismiss();  
							        // After a successful sync, confirming the alert returns to the
							        // trip list.
							        activity.goBack();						        
							    }
							}).create();
	                		
	            	        alert.show();
			            }
			        });
					
				}
				
			}
		}
	}
	
	/**
	 * Navigates to a new TripsActivity instance, so the list is rebuilt rather than restored.
	 */
	public void goBack() {
		TabsListener.navigate(_this, new TripsActivity());
	}
	
}
