/*
 * Shows and edits the default catch conditions stored for one trip. setupUI reads the trip from
 * the fragment arguments and gives each spinner its adapter. fillData then loads the trip's
 * default Catch from CatchesContentProvider and selects the matching entry in every spinner. The
 * save button copies the selections back into that same Catch, calls saveDefaultCatch, and leaves
 * through goBack. The barometer value comes from a two-spinner dialog rather than a spinner on the
 * page. The _returnTo value, kept across recreation in the saved instance state, decides where
 * goBack leads.
 */
package com.elrenex.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.FishSpecies;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.ui.BarometerDecimalSpinnerAdapter;
import com.elrenex.android.ui.BarometerIntegerSpinnerAdapter;
import com.elrenex.android.ui.FeetSpinnerAdapter;
import com.elrenex.android.ui.FishSpeciesSpinnerAdapter;
import com.elrenex.android.ui.FishSubSpeciesSpinnerAdapter;
import com.elrenex.android.ui.ReferenceCodeSpinnerAdapter;
import com.elrenex.android.ui.TabsListener;
import com.elrenex.android.ui.TemperatureSpinnerAdapter;

import java.util.Locale;

/**
 * Fragment whose spinners mirror the fields of one default Catch record, keyed by the trip id.
 */
public class TripDefaultsActivity extends SherlockFragment {

	/**
	 * Deserialized from the "trip" argument in setupUI; its get_id value keys both the load and
	 * the save of the default catch.
	 */
	private Trip _trip;
	/**
	 * Null until fillData runs; after that it is shared by the save handler, the barometer dialog
	 * and fillSubSpecies.
	 */
	private Catch _catch;
	private CatchesContentProvider _contentProvider;
	private View _view;
	/**
	 * When null (no-argument constructor and no saved state), goBack takes the popBackStack
	 * branch, because null never equals Details.
	 */
	private ReturnTo _returnTo;
	
	private Spinner cboAirTemp;
	private Spinner cboBottomContour;
	private Spinner cboBottomType;
	private Spinner cboCurrent;
	private Spinner cboFishStructure;
	private Spinner cboMoonPhase;
	private Spinner cboSky;
	private Spinner cboSpecies;
	private Spinner cboSubSpecies;
	private Spinner cboWaterClarity;
	private Spinner cboWaterDepth;
	private Spinner cboWaterStructure;
	private Spinner cboWaterTemp;
	private Spinner cboWaves;
	private Spinner cboWindDirection;
	private Button btnBarometer;

	public final static String TAG = TripDefaultsActivity.class.getSimpleName();
	/**
	 * goBack opens TripDetailActivity for Details; any other value pops the back stack.
	 */
	public enum ReturnTo {
		Details,
		FishMode
	}

	/**
	 * The value survives recreation only through the "returnTo" entry written in
	 * onSaveInstanceState.
	 */
	public TripDefaultsActivity(ReturnTo returnTo) {
		super();
		_returnTo = returnTo;
	}

	public TripDefaultsActivity() {
		super();
		Log.i(TAG, "constructor");
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A fragment the system recreates comes back through the no-argument constructor.
		if (savedInstanceState != null)
			_returnTo = (ReturnTo) savedInstanceState.getSerializable("returnTo");
		_view = inflater.inflate(R.layout.activity_trip_defaults, container, false);
		// The root view must be focusable and focused, or its key listener never receives the back
		// key.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Every back event is reported as handled, so the default back behaviour never
				// runs as well. Navigation happens only on ACTION_UP, so one press navigates once.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP)
						goBack();
		            handled = true;
				}
				return handled;
		    } });

		// Without this call, the up arrow enabled below would never reach onOptionsItemSelected.
		setHasOptionsMenu(true);
		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setIcon(R.drawable.trips);
		actionBar.setTitle(R.string.trip_defaults);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setupUI();

		Log.i(TAG, "onCreate");
		return _view;
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreateView reads back after recreation.
		outState.putSerializable("returnTo", _returnTo);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean ok = false;
        switch (menuItem.getItemId()) {
	        case android.R.id.home:
	        	goBack();
				ok = true;
	            break;
            default:
		        ok = super.onOptionsItemSelected(menuItem);
		        break;
        }
        return ok;
    }
    
    /**
     * Expects a number with an optional " kPa" suffix, for example "101.25" built by the dialog.
     * Empty text and "Unknown" leave the stored value untouched. The button then shows Unknown
     * whenever the stored value is 0.0f.
     */
    public void setBarometricPressure(String barometer) {
		float numericBarometricPressure = 0.0f;
		if (!TextUtils.isEmpty(barometer) && !"Unknown".equals(barometer)) {
			String barometerText = barometer.replace(" kPa", "");
			// Parsing happens before the Catch is changed, so a string that is not a number throws
			// and leaves _catch as it was.
			numericBarometricPressure = Float.parseFloat(barometerText);
			_catch.setBarometer(numericBarometricPressure);
		}
	    if (_catch.getBarometer() == 0.0f) {
			btnBarometer.setText(R.string.unknown);
		}
		else {
			btnBarometer.setText(barometer);
		}
    }

	/**
	 * Requires a Serializable Trip under "trip" in the arguments. The order matters: every adapter
	 * must be set before fillData, which casts each adapter back to its concrete type and searches
	 * it.
	 */
	private void setupUI() {
		Bundle args = getArguments();
		Context context = _view.getContext();

		_trip = (Trip)args.getSerializable("trip");
		_contentProvider = new CatchesContentProvider(context);
		
		TextView txtName = (TextView)_view.findViewById(R.id.trip_name);
		txtName.setText(_trip.getName());
		TextView txtWaterBodyAndState = (TextView)_view.findViewById(R.id.water_body_and_state);
		txtWaterBodyAndState.setText(_trip.getBodyOfWaterName() + ", " + _trip.getStateCode());

    	cboSpecies = (Spinner)_view.findViewById(R.id.species);
    	// The listener is attached before the adapter, so the species selection set later by
    	// fillData also rebuilds the sub-species list.
    	cboSpecies.setOnItemSelectedListener(handleSpeciesItemSelected);
    	cboSpecies.setAdapter(new FishSpeciesSpinnerAdapter(context));

    	cboSubSpecies = (Spinner)_view.findViewById(R.id.sub_species);
    	// Gives the sub-species spinner an adapter straight away. _catch is still null here, so no
    	// stored sub-species is selected yet.
    	fillSubSpecies();
    	
    	cboSky = (Spinner)_view.findViewById(R.id.sky);
    	cboSky.setAdapter(new ReferenceCodeSpinnerAdapter(context, "SkyConditions"));

    	cboWaves = (Spinner)_view.findViewById(R.id.waves);
    	cboWaves.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WindSpeed"));

    	cboCurrent = (Spinner)_view.findViewById(R.id.current);
    	cboCurrent.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WaterCurrent"));

    	cboAirTemp = (Spinner)_view.findViewById(R.id.air_temp);
    	cboAirTemp.setAdapter(new TemperatureSpinnerAdapter(context));

    	cboWaterTemp = (Spinner)_view.findViewById(R.id.water_temp);
    	cboWaterTemp.setAdapter(new TemperatureSpinnerAdapter(context));

    	cboWindDirection = (Spinner)_view.findViewById(R.id.wind_direction);
    	cboWindDirection.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WindDirection"));
    	
    	cboWaterDepth = (Spinner)_view.findViewById(R.id.water_depth);
    	cboWaterDepth.setAdapter(new FeetSpinnerAdapter(context));
    	
    	cboWaterClarity = (Spinner)_view.findViewById(R.id.water_clarity);
    	cboWaterClarity.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WaterClarity"));
    	
    	cboFishStructure = (Spinner)_view.findViewById(R.id.fish_structure);
    	cboFishStructure.setAdapter(new ReferenceCodeSpinnerAdapter(context, "FishStructure"));
    	
    	cboWaterStructure = (Spinner)_view.findViewById(R.id.water_structure);
    	cboWaterStructure.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WaterStructure"));
    	
    	cboBottomType = (Spinner)_view.findViewById(R.id.bottom_type);
    	cboBottomType.setAdapter(new ReferenceCodeSpinnerAdapter(context, "WaterBottom"));
    	
    	cboBottomContour = (Spinner)_view.findViewById(R.id.bottom_contour);
    	cboBottomContour.setAdapter(new ReferenceCodeSpinnerAdapter(context, "Elevation"));
    	
    	btnBarometer = (Button)_view.findViewById(R.id.barometer);
    	// Placeholder text only; fillData replaces it with the stored value.
    	btnBarometer.setText("Unknown");
    	btnBarometer.setOnClickListener(handleBarometerClick);

    	cboMoonPhase = (Spinner)_view.findViewById(R.id.moon_phase);
    	cboMoonPhase.setAdapter(new ReferenceCodeSpinnerAdapter(context, "MoonPhase"));

		fillData();

    	Button btnSaveDefaults = (Button)_view.findViewById(R.id.save_defaults);
    	btnSaveDefaults.setOnClickListener(handleSaveDefaultsClick);
	}

	/**
	 * Copies each spinner's selected row id (cast to int) into _catch. Temperature and depth are
	 * parsed from the display text. The record is saved for the current trip, and then the
	 * fragment navigates away.
	 */
	private View.OnClickListener handleSaveDefaultsClick = new View.OnClickListener() {
		public void onClick(View view) {
			// Ties the default record to the trip being edited.
			_catch.setTripID(_trip.get_id());
			
			int fishSpeciesId = (int) cboSpecies.getSelectedItemId();
			_catch.setFishSpeciesID(fishSpeciesId);

			int fishSubSpeciesId = (int) cboSubSpecies.getSelectedItemId();
			_catch.setFishSubSpeciesID(fishSubSpeciesId);

			_catch.setSkyConditionsID((int) cboSky.getSelectedItemId());
			_catch.setWindSpeedID((int) cboWaves.getSelectedItemId());
			_catch.setWaterCurrentID((int) cboCurrent.getSelectedItemId());

			// For example, "72 degrees" becomes 72.0f. "Unknown" or an empty selection stores
			// 0.0f.
			String sTemp = (String) cboAirTemp.getSelectedItem();
			float fTemp = 0.0f;
			if (!TextUtils.isEmpty(sTemp) && !"Unknown".equals(sTemp)) {
			    fTemp = Float.parseFloat(sTemp.replace(" degrees", ""));
			}
			_catch.setAirTemp(fTemp);
			
			sTemp = (String) cboWaterTemp.getSelectedItem();
			fTemp = 0.0f;
			if (!TextUtils.isEmpty(sTemp) && !"Unknown".equals(sTemp)) {
			    fTemp = Float.parseFloat(sTemp.replace(" degrees", ""));
			}
			_catch.setWaterTemp(fTemp);
			
			_catch.setWindDirectionID((int) cboWindDirection.getSelectedItemId());
			
			String sFeet = (String) cboWaterDepth.getSelectedItem();
			int iFeet = 0;
			if (!TextUtils.isEmpty(sFeet) && !"Unknown".equals(sFeet)) {
			    // Both suffixes are stripped, so "1 foot" becomes 1 and "15 feet" becomes 15.
			    iFeet = Integer.parseInt(sFeet.replace(" foot", "").replace(" feet", ""));
			}
			_catch.setWaterDepth(iFeet);
			
			_catch.setWaterClarityID((int) cboWaterClarity.getSelectedItemId());
			_catch.setFishStructureID((int) cboFishStructure.getSelectedItemId());
			_catch.setWaterStructureID((int) cboWaterStructure.getSelectedItemId());
			_catch.setWaterBottomID((int) cboBottomType.getSelectedItemId());
			_catch.setElevationID((int) cboBottomContour.getSelectedItemId());
			
			// The button text is the source of truth here; for example, "101.30 kPa" becomes
			// 101.3f. When it reads Unknown, the barometer already held in _catch is kept.
			String sBarometer = btnBarometer.getText().toString();
			float fBarometer = 0.0f;
			if (!TextUtils.isEmpty(sBarometer) && !"Unknown".equals(sBarometer)) {
				sBarometer = sBarometer.replace(" kPa", "");
				fBarometer = Float.parseFloat(sBarometer);
				_catch.setBarometer(fBarometer);
			}
			_catch.setMoonPhaseID((int) cboMoonPhase.getSelectedItemId());
			
			// goBack runs only after the save call returns, so an exception while saving leaves
			// the user on this screen.
			_contentProvider.saveDefaultCatch(_catch, _trip.get_id());
			goBack();
		}
	};

	/**
	 * Builds a dialog with whole-number and decimal spinners. Both are preselected from the
	 * current barometer in _catch, and OK joins their texts and passes the result to
	 * setBarometricPressure.
	 */
	private View.OnClickListener handleBarometerClick = new View.OnClickListener() {
		public void onClick(View view) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	Context context = _view.getContext();
		    LayoutInflater inflater = getActivity().getLayoutInflater();
		    // dialogView is final so the OK handler can find both spinners again when it runs.
		    final View dialogView = inflater.inflate(R.layout.barometer_spinner_layout, null);

		    Spinner spnIntegerBarometer = (Spinner)dialogView.findViewById(R.id.barometer_integer);
		    BarometerIntegerSpinnerAdapter integerAdapter = new BarometerIntegerSpinnerAdapter(context);
		    spnIntegerBarometer.setAdapter(integerAdapter);
			spnIntegerBarometer.setSelection(integerAdapter.indexOfBarometer(_catch.getBarometer()));

			Spinner spnDecimalBarometer = (Spinner)dialogView.findViewById(R.id.barometer_decimal);
		    BarometerDecimalSpinnerAdapter floatAdapter = new BarometerDecimalSpinnerAdapter(context);
		    spnDecimalBarometer.setAdapter(floatAdapter);
			spnDecimalBarometer.setSelection(floatAdapter.indexOfBarometer(_catch.getBarometer()));

		    builder.setView(dialogView);
		    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int whichButton) {
		                	Spinner integerBarometer = (Spinner)dialogView.findViewById(R.id.barometer_integer);
		                	Spinner decimalBarometer = (Spinner)dialogView.findViewById(R.id.barometer_decimal);
		                	// Whole part and decimal part are joined into one value
		                	String barometer = ((String)integerBarometer.getSelectedItem()).replace("N/A", "0");
		                	barometer += (String)decimalBarometer.getSelectedItem();
		              	    setBarometricPressure(barometer);
		               }
		           });
		    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int whichButton) {
		                    // Cancel discards both spinner choices and leaves _catch and the
		                    // button unchanged.
		                    dialog.cancel();
		               }
		           });
	    	AlertDialog alertDialog = builder.create();
	    	alertDialog.show();
		}
	};

	/**
	 * Any species change rebuilds the sub-species list for the species now selected.
	 */
	private AdapterView.OnItemSelectedListener handleSpeciesItemSelected = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			fillSubSpecies();
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			// With nothing selected, getSelectedItem returns null, so fillSubSpecies leaves the
			// current sub-species adapter in place.
			fillSubSpecies();
		}
	};
	
	/**
	 * Builds a new adapter filtered by the selected species id on each call. Once _catch is
	 * loaded, it reselects the stored sub-species through indexOfId.
	 */
	private void fillSubSpecies() {
		FishSpecies species = (FishSpecies)cboSpecies.getSelectedItem();
		if (species != null) {
			int speciesId = species.getID();
			FishSubSpeciesSpinnerAdapter adapter = new FishSubSpeciesSpinnerAdapter(_view.getContext(), speciesId);
	    	cboSubSpecies.setAdapter(adapter);
	    	if (_catch != null) {
				cboSubSpecies.setSelection(adapter.indexOfId(_catch.getFishSubSpeciesID()));
	    	}
		}
	}
	
	/**
	 * Loads the trip's default catch and points every spinner at the entry that matches its stored
	 * field.
	 */
	private void fillData() {
		_catch = _contentProvider.getDefaultCatch(_trip.get_id());
		
		FishSpeciesSpinnerAdapter cboSpeciesAdapter = (FishSpeciesSpinnerAdapter) cboSpecies.getAdapter();
		// Changing the species selection here makes the listener rebuild the sub-species list,
		// this time with _catch set, so the stored sub-species gets selected.
		cboSpecies.setSelection(cboSpeciesAdapter.indexOfId(_catch.getFishSpeciesID()));
		
		ReferenceCodeSpinnerAdapter skyConditionsAdapter = (ReferenceCodeSpinnerAdapter) cboSky.getAdapter();
		cboSky.setSelection(skyConditionsAdapter.indexOfId(_catch.getSkyConditionsID()));
		
		ReferenceCodeSpinnerAdapter cboWavesAdapter = (ReferenceCodeSpinnerAdapter) cboWaves.getAdapter();
		cboWaves.setSelection(cboWavesAdapter.indexOfId(_catch.getWindSpeedID()));
		
		ReferenceCodeSpinnerAdapter cboCurrentAdapter = (ReferenceCodeSpinnerAdapter) cboCurrent.getAdapter();
		cboCurrent.setSelection(cboCurrentAdapter.indexOfId(_catch.getWaterCurrentID()));
		
		TemperatureSpinnerAdapter cboAirTempAdapter = (TemperatureSpinnerAdapter) cboAirTemp.getAdapter();
		cboAirTemp.setSelection(cboAirTempAdapter.indexOfTemp(_catch.getAirTemp()));

		TemperatureSpinnerAdapter cboWaterTempAdapter = (TemperatureSpinnerAdapter) cboWaterTemp.getAdapter();
		cboWaterTemp.setSelection(cboWaterTempAdapter.indexOfTemp(_catch.getWaterTemp()));

		ReferenceCodeSpinnerAdapter cboWindDirectionAdapter = (ReferenceCodeSpinnerAdapter) cboWindDirection.getAdapter();
		cboWindDirection.setSelection(cboWindDirectionAdapter.indexOfId(_catch.getWindDirectionID()));

		FeetSpinnerAdapter cboWaterDepthAdapter = (FeetSpinnerAdapter) cboWaterDepth.getAdapter();
		cboWaterDepth.setSelection(cboWaterDepthAdapter.indexOfFeet(_catch.getWaterDepth()));

		ReferenceCodeSpinnerAdapter cboWaterClarityAdapter = (ReferenceCodeSpinnerAdapter) cboWaterClarity.getAdapter();
		cboWaterClarity.setSelection(cboWaterClarityAdapter.indexOfId(_catch.getWaterClarityID()));

		ReferenceCodeSpinnerAdapter cboFishStructureAdapter = (ReferenceCodeSpinnerAdapter) cboFishStructure.getAdapter();
		cboFishStructure.setSelection(cboFishStructureAdapter.indexOfId(_catch.getFishStructureID()));

		ReferenceCodeSpinnerAdapter cboWaterStructureAdapter = (ReferenceCodeSpinnerAdapter) cboWaterStructure.getAdapter();
		cboWaterStructure.setSelection(cboWaterStructureAdapter.indexOfId(_catch.getWaterStructureID()));

		ReferenceCodeSpinnerAdapter cboBottomTypeAdapter = (ReferenceCodeSpinnerAdapter) cboBottomType.getAdapter();
		cboBottomType.setSelection(cboBottomTypeAdapter.indexOfId(_catch.getWaterBottomID()));

		ReferenceCodeSpinnerAdapter cboBottomContourAdapter = (ReferenceCodeSpinnerAdapter) cboBottomContour.getAdapter();
		cboBottomContour.setSelection(cboBottomContourAdapter.indexOfId(_catch.getElevationID()));

		float fBarometer = _catch.getBarometer();
		// 0.0f means no reading and is shown as "Unknown"; otherwise 101.3f is shown as "101.30
		// kPa". Locale.US forces a '.' decimal point, which the save handler's Float.parseFloat
		// needs after stripping " kPa".
		String sBarometer = (fBarometer == 0.0f) ? "Unknown" : String.format(Locale.US, "%.2f", fBarometer) + " kPa";
		btnBarometer.setText(sBarometer);
		
		ReferenceCodeSpinnerAdapter moonPhaseAdapter = (ReferenceCodeSpinnerAdapter) cboMoonPhase.getAdapter();
		cboMoonPhase.setSelection(moonPhaseAdapter.indexOfId(_catch.getMoonPhaseID()));
	}
	
	/**
	 * For Details, opens a new TripDetailActivity carrying the same trip under "trip" through
	 * TabsListener.navigate. Otherwise it returns to the previous back-stack entry.
	 */
	private void goBack() {
		if (_returnTo == ReturnTo.Details) {
			Bundle args = new Bundle();
			args.putSerializable("trip", _trip);
			SherlockFragment fragment = new TripDetailActivity();
	     	TabsListener.navigate(TripDefaultsActivity.this, fragment, args);
		}
		else {
			getFragmentManager().popBackStack();
		}
	}
}
