/*
 * Edits a trip or creates a new one, then hands the trip back to the activity that started it.
 * setupUI wires the widgets and fills them, and fillData loads the trip from the launching
 * intent's "trip" extra or makes a new Trip. The spinners form a chain: a country pick swaps the
 * state adapter, a state pick re-filters the water bodies, and a water body pick writes its id and
 * name into _trip. The date and time pickers write straight into _trip. onOKClick checks the
 * required fields, inserts or updates through TripsContentProvider, and returns the trip as a
 * RESULT_OK extra.
 */
package com.elrenex.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.CountriesContentProvider;
import com.elrenex.android.data.Database;
import com.elrenex.android.data.TripsContentProvider;
import com.elrenex.android.domain.Country;
import com.elrenex.android.domain.ReferenceCode;
import com.elrenex.android.domain.State;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.domain.WaterBody;
import com.elrenex.android.ui.CountrySpinnerAdapter;
import com.elrenex.android.ui.ReferenceCodeSpinnerAdapter;
import com.elrenex.android.ui.StateSpinnerAdapter;
import com.elrenex.android.ui.WaterBodySpinnerAdapter;

import java.util.Calendar;
import java.util.Date;

public class TripEditActivity extends SherlockFragmentActivity 
{	
    /**
     * Kept so the anonymous listeners can build AlertDialogs; inside them `this` is the listener,
     * not the activity.
     */
    private final Context context = this; 
    private final String TAG = this.getClass().getSimpleName();
    private TripsContentProvider contentProvider;
    /**
     * The trip being edited, shared by every listener; fillData makes sure it is non-null once
     * setupUI has run.
     */
    private Trip _trip;
    /**
     * Set by setCountries from the countries table by name; stays 0 if no row is named "Canada",
     * and fillStates compares against it to pick the province adapter.
     */
    private int canada_id;
    private int usa_id;
    private TextView txtName;
    private Button btnDate;
    private Button btnStartTime;
    private Button btnEndTime;
    private Spinner cboType;
    private Spinner cboCountry;
    private Spinner cboState;
    private Spinner cboWaterBody;
    /**
     * Both state adapters are built once in setCountries, and fillStates swaps whichever one fits
     * into cboState.
     */
    private StateSpinnerAdapter provincesAdapter;
    private StateSpinnerAdapter statesAdapter;
    
    /**
     * Dialog ids passed straight to onCreateDialog by the click handlers rather than through the
     * activity's managed dialogs, so every click builds a fresh dialog.
     */
    private final int DATE_DIALOG_ID = 1;
    private final int START_TIME_DIALOG_ID = 2;
    private final int END_TIME_DIALOG_ID = 3;
    
    public TripEditActivity()
    {
        Log.i(TAG, "constructor");
    }
    
    @Override 	
    public void onCreate(Bundle savedInstanceState)
    { 		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_edit);
        setupUI();
        Log.i(TAG, "onCreate");
    }

    // Not allow device rotation on this activity
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
    	// Pins the screen to portrait whenever a configuration change reaches the activity.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
       // Both calendars are seeded from the current trip values, so each picker opens on what the
       // trip holds now. The start time shares its Date with the trip date.
       Calendar startDateTime = Calendar.getInstance();
       startDateTime.setTime(_trip.getTripDate());
       
       Calendar endDateTime = Calendar.getInstance();
       endDateTime.setTime(_trip.getEndTime());
       
       Dialog dialog = null;
       
       switch (id) 
       {   		 
    	   case DATE_DIALOG_ID:    
           		dialog = new DatePickerDialog(this, onDateSet, startDateTime.get(Calendar.YEAR), startDateTime.get(Calendar.MONTH), startDateTime.get(Calendar.DAY_OF_MONTH));
           		break;
    	   case START_TIME_DIALOG_ID:
           		dialog = new TimePickerDialog(this, onStartTimeSet,  startDateTime.get(Calendar.HOUR_OF_DAY), startDateTime.get(Calendar.MINUTE), false);
    	   		break;
    	   case END_TIME_DIALOG_ID:
         		dialog = new TimePickerDialog(this, onEndTimeSet,  endDateTime.get(Calendar.HOUR_OF_DAY), endDateTime.get(Calendar.MINUTE), false);
	   			break;
       }
       return dialog;
    }

     /**
      * The date, start and end buttons each build a new dialog per click, preset from _trip.
      */
     public void onDateClick(View v) 
     {
    	 Dialog dialog = onCreateDialog(DATE_DIALOG_ID);
    	 dialog.show();
     }

     public void onStartTimeClick(View v) 
     {
    	 Dialog dialog = onCreateDialog(START_TIME_DIALOG_ID);
    	 dialog.show();
     } 

     public void onEndTimeClick(View v) 
     {
    	 Dialog dialog = onCreateDialog(END_TIME_DIALOG_ID);
    	 dialog.show();
     } 
     
     public void onCancelClick(View v) 
     {
    	 // Closes without calling setResult, so the caller gets the default cancelled result and
    	 // nothing is saved.
    	 finish();
     }
     
     /**
      * Replaces only the hour and minute of the trip date and keeps its day. For example, 10 June
      * 08:15 with 14:30 picked becomes 10 June 14:30, and the start button shows the new time.
      */
     TimePickerDialog.OnTimeSetListener onStartTimeSet = new TimePickerDialog.OnTimeSetListener() 
     {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Get the Date and add in the time
			Calendar tripDate = Calendar.getInstance();
			tripDate.setTime(_trip.getTripDate());
			tripDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			tripDate.set(Calendar.MINUTE, minute);
			Date date = tripDate.getTime();
			
			_trip.setTripDate(date);
			btnStartTime.setText(MFPApplication.TimeFormat.format(date));
		} 
     };
     
     TimePickerDialog.OnTimeSetListener onEndTimeSet = new TimePickerDialog.OnTimeSetListener() 
     {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Get the Date and add in the time
			Calendar endDate = Calendar.getInstance();
			// Works from the existing end time, so the day part of the end time stays as it was
			// and only the clock changes.
			endDate.setTime(_trip.getEndTime());
			endDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			endDate.set(Calendar.MINUTE, minute);
			Date date = endDate.getTime();
			
			_trip.setEndTime(date);
			btnEndTime.setText(MFPApplication.TimeFormat.format(date));
		} 
     };
 
     DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() 
     {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			// Keep the start time already set on the trip
			Calendar tripDate = Calendar.getInstance();
			tripDate.setTime(_trip.getTripDate());
			tripDate.set(year, monthOfYear, dayOfMonth);
			Date date = tripDate.getTime();
			_trip.setTripDate(date);
			btnDate.setText(MFPApplication.DateFormat.format(date));
		} 
     };
     
     /**
      * Checks run in order and stop at the first failure: name, date, start time, end time, water
      * body. Each failure shows a one-button alert and returns without saving.
      */
     public void onOKClick(View v) 
     {
		Resources resources = getResources();

    	// Validate that we have at the minimum a name, date, start time, end time and water body
		String name = txtName.getText().toString();
		// The name and the selected trip type are copied into _trip before validation, so they
		// change even when a later check fails.
		_trip.setName(name);
		ReferenceCode type = (ReferenceCode) cboType.getSelectedItem();
		if (type != null) _trip.setTripTypeId(type.getID());
		
		if (name == null  ||  name.length() == 0)
		{
	        new AlertDialog.Builder(context)
	        .setMessage(R.string.trip_name_missing_message)
	        .setTitle(R.string.trip_name_missing_title)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	        	{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}
	        	}
	        )
	        .create()
	        .show();
	        return;
		}

		String date = btnDate.getText().toString();
		// The date and time buttons keep their hint text until a picker sets them, so matching the
		// hint means the user never picked a value.
		if (date.equals(resources.getString(R.string.trip_date_hint)))
		{
	        new AlertDialog.Builder(context)
	        .setMessage(R.string.trip_date_missing_message)
	        .setTitle(R.string.trip_date_missing_title)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	        	{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}
	        	}
	        )
	        .create()
	        .show();
	        return;
		}
		
		date = btnStartTime.getText().toString();
		if (date.equals(resources.getString(R.string.trip_start_time_hint)))
		{
	        new AlertDialog.Builder(context)
	        .setMessage(R.string.trip_start_time_missing_message)
	        .setTitle(R.string.trip_start_time_missing_title)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	        	{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}
	        	}
	        )
	        .create()
	        .show();
	        return;
		}

		date = btnEndTime.getText().toString();
		if (date.equals(resources.getString(R.string.trip_end_time_hint)))
		{
	        new AlertDialog.Builder(context)
	        .setMessage(R.string.trip_end_time_missing_message)
	        .setTitle(R.string.trip_end_time_missing_title)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
	        	{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}
	        	}
	        )
	        .create()
	        .show();
	        return;
		}

		// The water body name is only set by handleWaterBodyItemSelected for an ordinary entry or
		// loaded with an existing trip. Picking the custom entry alone does not set it.
		String wbName = _trip.getBodyOfWaterName();
		if (TextUtils.isEmpty(wbName)) 
		{
	        new AlertDialog.Builder(context)
	        .setMessage(R.string.trip_body_of_water_missing_message)
	        .setTitle(R.string.trip_body_of_water_missing_title)
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
        	{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.dismiss();
				}
        	}
        	)
        	.create()
        	.show();
			return;
		}
		
		
		// New? then insert
		ContentValues cv = _trip.getContentValues();
		Uri tripUri = null;

		// An id of 0 marks a trip that has never been saved. Any other id is appended to TRIPS_URI
		// to update that row.
		if (_trip.get_id() == 0)
		{
			contentProvider.insert(Database.Trips.TRIPS_URI, cv);
		}
		else
			// update
		{
			tripUri = ContentUris.withAppendedId(Database.Trips.TRIPS_URI, _trip.get_id());
			contentProvider.update(tripUri, cv, null, null);
		}
		
		// Reuses the launching intent as the result and replaces its "trip" extra with the edited
		// trip.
		Intent result = this.getIntent();
		result.putExtra("trip", _trip);
		this.setResult(Activity.RESULT_OK, result);
		this.finish();
     }
     
     
	private void setupUI() 
	{
		// Order matters here. setCountries must run before fillStates because it builds the two
		// state adapters. The country adapter must be attached before fillStates reads its
		// selection. fillData runs last so the spinners are populated before it selects the trip's
		// values.
		contentProvider = new TripsContentProvider(this);

		// Set up the reference code values the user will choose from when they press a button.
		txtName = (TextView)findViewById(R.id.trip_name);
		btnDate = (Button)findViewById(R.id.trip_date);
		btnStartTime = (Button)findViewById(R.id.trip_start_time);
		btnEndTime = (Button)findViewById(R.id.trip_end_time);
		cboType = (Spinner) findViewById(R.id.trip_type);
		ReferenceCodeSpinnerAdapter adapterTrip = new ReferenceCodeSpinnerAdapter(this, "TripType");
		cboType.setAdapter(adapterTrip);

		setCountries();
		
		cboCountry = (Spinner)findViewById(R.id.trip_country);
		cboCountry.setOnItemSelectedListener(handleCountryItemSelected);
		CountrySpinnerAdapter adapterCountry = new CountrySpinnerAdapter(this);
		cboCountry.setAdapter(adapterCountry);

		cboState = (Spinner)findViewById(R.id.trip_state);
		cboState.setOnItemSelectedListener(handleStateItemSelected);
		fillStates();
		
		cboWaterBody = (Spinner)findViewById(R.id.trip_water_body);
		cboWaterBody.setOnItemSelectedListener(handleWaterBodyItemSelected);
		fillWaterBodies();
		
		fillData();
	}
	
	/*
	 * Map data to the UI.  If an trip object was not passed
	 * in to the activity then this is a create new activity.
	 */
	private void fillData()
	{
		int titleId;
		
		// A trip already present is kept. Otherwise the extra decides edit versus create, and when
		// the extra is absent a blank Trip is made below.
		if (_trip == null) _trip = (Trip) getIntent().getSerializableExtra("trip");
		
		if (_trip != null)
		{
			titleId = R.string.edit_trip;

			// transfer it to UI
			txtName.setText(_trip.getName());
			btnDate.setText(MFPApplication.DateFormat.format(_trip.getTripDate()));
			btnStartTime.setText(MFPApplication.TimeFormat.format(_trip.getTripDate()));
			btnEndTime.setText(MFPApplication.TimeFormat.format(_trip.getEndTime()));
			ReferenceCodeSpinnerAdapter adapterTrip = (ReferenceCodeSpinnerAdapter) cboType.getAdapter();
			int count = adapterTrip.getCount();
			int tripReferenceId = _trip.getTripTypeId();
			// Each spinner is matched by id or code rather than by position. fillStates and
			// fillWaterBodies are called again after each match so the next spinner's contents
			// follow the new selection.
			for (int i = 0; i < count; i++)
			{
				ReferenceCode code = adapterTrip.getItem(i);
				if (code.getID() == tripReferenceId)
				{
					cboType.setSelection(i);
					break;
				}
			}
			
			// Countries
			CountrySpinnerAdapter adapterCountry = (CountrySpinnerAdapter) cboCountry.getAdapter();
			count = adapterCountry.getCount();
			int tripCountryId = _trip.getCountryId();
			for (int i = 0; i < count; i++)
			{
				Country country = adapterCountry.getItem(i);
				if (country.getID() == tripCountryId)
				{
					cboCountry.setSelection(i);
					fillStates();
					break;
				}
			}
			
			// States
			StateSpinnerAdapter adapterState = (StateSpinnerAdapter) cboState.getAdapter();
			count = adapterState.getCount();
			String tripStateCode = _trip.getStateCode();
			for (int i = 0; i < count; i++)
			{
				State code = adapterState.getItem(i);
				if (tripStateCode.equals(code.getCode()))
				{
					cboState.setSelection(i);
					fillWaterBodies();
					break;
				}
			}
			
			// Water Bodies
			WaterBodySpinnerAdapter wbAdapter = (WaterBodySpinnerAdapter)cboWaterBody.getAdapter();
			count = wbAdapter.getCount();
			int wbId = _trip.getBodyOfWaterId();
			
			// An id of -1 marks a water body typed in by the user. It has no row in the list, so
			// it is added to the adapter again and selected by position.
			if (wbId == -1)
			{
				// custom water body
				setCustomWaterBody(_trip.getBodyOfWaterName(), tripStateCode);
				cboWaterBody.setSelection(1);
			}
			else
			{
				for (int i = 0; i < count; i++)
				{
					WaterBody wb = wbAdapter.getItem(i);
					if (wbId == wb.getID())
					{
						cboWaterBody.setSelection(i);
						break;
					}
				}
			}
		}
		else
		{
			titleId = R.string.new_trip;
			_trip = new Trip();
		}
		
		ActionBar ab = getSupportActionBar(); 
		ab.setDisplayShowHomeEnabled(false);
		ab.setTitle(titleId);
	}
	
	 protected void onStart() 
	 {
	    super.onStart();
	 }
	 
	 protected void onStop() 
	 {
	    super.onStop();
	 }

	 private OnItemSelectedListener handleCountryItemSelected =
								 new OnItemSelectedListener() 
								 {  
									 public void onItemSelected(
										AdapterView<?> parent, View view, int pos, long id) 
									 {
										 // Reads the spinner's current item, records its country
										 // id on the trip, and refreshes the state list.
										 Country country = (Country)cboCountry.getSelectedItem();
										 if (country != null )
											 _trip.setCountryId(country.getID());
										 fillStates();
									 }
									 
									 public void onNothingSelected(AdapterView<?> parent) 
									 {
										 fillStates();
									 }
								 };

       private void fillStates()
       {
    	   Country c = (Country)cboCountry.getSelectedItem();
    	   if (c != null)
    	   {
    		   int countryId = c.getID();
	    	   
	    	   StateSpinnerAdapter stateAdapter = (StateSpinnerAdapter)cboState.getAdapter();
	    	   // The adapter is only replaced when the country really changes, which keeps the
	    	   // current state selection when the same country is reselected. Only Canada gets the
	    	   // province list; every other country gets statesAdapter, which setCountries built
	    	   // for usa_id.
	    	   if (stateAdapter == null  ||  
    			   (stateAdapter != null  &&  stateAdapter.getCountryId() != countryId))
	    	   {
	    		   if (countryId == canada_id)
					   stateAdapter = provincesAdapter;
				   else
					   stateAdapter = statesAdapter;
				   
	    		   cboState.setAdapter(stateAdapter);
	    	   }
    	   }
       }
	   
		private OnItemSelectedListener handleStateItemSelected =
				 new OnItemSelectedListener() 
				 {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
					{
									// Records the chosen state's code on the trip and then
									// re-filters the water bodies to that state.
									State state = (State)cboState.getSelectedItem();
									if (state != null )
										_trip.setStateCode(state.getCode());
									fillWaterBodies();
								}

								public void onNothingSelected(AdapterView<?> arg0) 
								{
									fillWaterBodies();
								}
							};
			
	   
			private void fillWaterBodies()
			{
				State state = (State)cboState.getSelectedItem();
				if (state != null)
				{
					String stateCode = state.getCode();
	    	   
					// The water body adapter is created lazily on the first state that arrives,
					// and is reused and re-filtered after that.
					WaterBodySpinnerAdapter wbAdapter = (WaterBodySpinnerAdapter)cboWaterBody.getAdapter();
					if (wbAdapter == null)
					{
						wbAdapter = new WaterBodySpinnerAdapter(this);
						cboWaterBody.setAdapter(wbAdapter);
					}
	    	   
					// The adapter is re-filtered only when the state changes. Selection then falls
					// back to position 1 (0, "other", when the state has none) unless the trip's
					// water body id is found in the list.
					if (!stateCode.equals(wbAdapter.getStateCode()))
						wbAdapter.filter(stateCode);
								
					// For example, a filtered list of 4 selects position 1, and a list of 1
					// selects position 0.
					cboWaterBody.setSelection(Math.min(1, wbAdapter.getCount() - 1));
					
					if (_trip != null)
					{
						// A trip id found in the filtered list overrides the default position. An
						// id that is not in the state's list, such as -1 for a custom body, leaves
						// the default in place.
						int tripWBId = _trip.getBodyOfWaterId();
						int count = wbAdapter.getCount();
						for (int i = 0; i < count; i++)
						{
							WaterBody wb = wbAdapter.getItem(i);
							if (tripWBId == wb.getID())
							{
								cboWaterBody.setSelection(i);
								break;
							}
						}
					}
	    	   }
				}

				private OnItemSelectedListener handleWaterBodyItemSelected =
						 new OnItemSelectedListener() 
						 {
							public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
							{
								// An id of -2 marks the entry that asks for a custom name.
								// Choosing it opens a dialog instead of updating the trip.
								final WaterBody body = (WaterBody)cboWaterBody.getSelectedItem();
								if (body != null )
								{
									// Show custom dialog
									if (body.getID() == -2)
									{
										LayoutInflater layoutInflater = getLayoutInflater();  
										final View dialogView = layoutInflater.inflate(R.layout.custom_water_body, null);  
										AlertDialog dialog = new AlertDialog.Builder(context)
											.setTitle(R.string.custom_water_body_title)
								            .setMessage("")
								            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
								            {  
								                public void onClick(DialogInterface dialog, int which) 
							                	{  
								                    TextView text = (TextView)dialogView.findViewById(R.id.custom_water_body);
								                    String wb = text.getText().toString();
								                    // The typed name is added under the chosen entry's
								                    // state code. Blank text is passed through as is.
								                    setCustomWaterBody(wb, body.getStateCode());
								                    dialog.dismiss();
							                	}  
							            	})  
								            .setView(dialogView)
								            .create();
								        	
								            dialog.show();
									}
									else
									{
										// Any ordinary entry copies its id and name onto the trip,
										// and that name is what onOKClick checks.
										_trip.setBodyOfWaterId(body.getID());
										_trip.setBodyOfWaterName(body.getName());
									}
								}
							}

							public void onNothingSelected(AdapterView<?> arg0) 
							{
							}
						};

     
	   private void setCustomWaterBody(String name, String stateCode)
	   {
		   // Relies on cboWaterBody already having an adapter, which fillWaterBodies creates once
		   // a state is selected.
		   WaterBodySpinnerAdapter wbAdapter = (WaterBodySpinnerAdapter)cboWaterBody.getAdapter();
		   wbAdapter.addCustom(name, stateCode);
		   // TODO: Must be a better way, but this works
		   cboWaterBody.setSelection(1);
	   }
	   
	   private void setCountries()
	   {
			Cursor c = null;
			CountriesContentProvider cp = new CountriesContentProvider(this);
			c = cp.queryCountries(); 
			// Looks up the ids of Canada and the United States by exact name so that fillStates
			// and the state adapters can work by id. The cursor is read to the end and then
			// closed.
			int nameIndex = c.getColumnIndexOrThrow("Name");
			int idIndex = c.getColumnIndexOrThrow("ID");
			
			while(c.moveToNext())
			{
				String name = c.getString(nameIndex);
				int id = c.getInt(idIndex);

				if (name.equals("Canada"))
				{
					canada_id = id;
				}
				else
				{
					if (name.equals("United States"))
						usa_id = id;
				}
			}
			if (c != null  &&  !c.isClosed()) c.close();
			// The adapters are built with whatever ids were found; if a name was missing, they get
			// 0.
			provincesAdapter = new StateSpinnerAdapter(this, canada_id);
			statesAdapter = new StateSpinnerAdapter(this, usa_id);
	   }
 	 
	 @Override
	 public void onBackPressed() 
	 {
		 // Back behaves like cancel: no result is set and the trip is not saved.
		 super.onBackPressed();
	 }
}
