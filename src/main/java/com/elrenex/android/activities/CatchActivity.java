/*
 * Shows a form for creating a new catch or editing a saved one within a fishing trip, then writes
 * it back through CatchesContentProvider and returns the catch to the caller. setupUI reads the
 * trip and an optional catch id from the launching intent. It loads either a fresh default catch,
 * tracking GPS for it, or the stored catch, and fillData pushes that catch's values into the
 * spinners and buttons. Picker activities, the weight, length and barometer dialogs, and
 * updateData copy the user's choices back into the shared _catch before onSaveCatchClick inserts
 * or updates it. A separate picture path takes a camera or gallery image, fixes its rotation,
 * saves it to the gallery and posts it through SyncHelper, whose reply comes back on
 * PostImageHandler.
 */
package com.elrenex.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.data.BaitContentProvider;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.domain.Bait;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.FishPicture;
import com.elrenex.android.domain.FishSpecies;
import com.elrenex.android.domain.FishWeight;
import com.elrenex.android.domain.RodCombo;
import com.elrenex.android.domain.RodReel;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.fragments.AddPictureDialogFragment;
import com.elrenex.android.network.SyncHelper;
import com.elrenex.android.ui.BarometerDecimalSpinnerAdapter;
import com.elrenex.android.ui.BarometerIntegerSpinnerAdapter;
import com.elrenex.android.ui.FeetSpinnerAdapter;
import com.elrenex.android.ui.FishSpeciesSpinnerAdapter;
import com.elrenex.android.ui.FishSubSpeciesSpinnerAdapter;
import com.elrenex.android.ui.InchesFractionSpinnerAdapter;
import com.elrenex.android.ui.InchesSpinnerAdapter;
import com.elrenex.android.ui.OuncesSpinnerAdapter;
import com.elrenex.android.ui.PoundsSpinnerAdapter;
import com.elrenex.android.ui.ReferenceCodeSpinnerAdapter;
import com.elrenex.android.ui.TemperatureSpinnerAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also acts as its own LocationListener, so the GPS fixes it asks for land in onLocationChanged
 * and update the shown coordinates.
 */
public class CatchActivity extends SherlockFragmentActivity implements LocationListener {
	
	/**
	 * Request codes for startActivityForResult; each must stay distinct so onActivityResult can
	 * tell which picker or picture source is replying.
	 */
	private static final int SELECT_REEL_REQUEST_CODE = 1;
	private static final int SELECT_BAIT_REQUEST_CODE = 2;
	private static final int SELECT_TIP_TRAILER_REQUEST_CODE = 3;
	
	/**
	 * Codes 4 and 5 share one branch in onActivityResult and differ only in where the picture URI
	 * comes from and whether EXIF rotation is applied.
	 */
	private static final int FROM_CAMERA_REQUEST_CODE = 4;
	private static final int FROM_GALLERY_REQUEST_CODE = 5;

	/**
	 * Item id for the delete action, matched in onOptionsItemSelected; the item is only added for
	 * a catch that already has a database id.
	 */
	private static final int DELETE_CATCH_MENU_ITEM_ID = 1;
	
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * The catch being edited; every dialog and picker writes into it, and an id of 0 means it has
	 * not been inserted yet.
	 */
	private Catch _catch;
	private Trip _trip;
	private RodCombo _rodCombo;
	
	private CatchesContentProvider _contentProvider;
	private ProgressDialog progressDialog;
		
	// Location fields.
	private LocationManager _locationManager;
	/**
	 * Provider chosen by getBestProvider in getLastKnownLocation and reused by onResume; it stays
	 * null for a saved catch because location is only looked up for new ones.
	 */
	private String _provider;
	/**
	 * Most recent fix; copied into the catch's latitude and longitude only when a new catch is
	 * first inserted.
	 */
	private Location _location;

	//Fields from UI.
	private Button btnTipTrailer;
	private Spinner cboPresentation;
	private Spinner cboRetrieval;
	private Spinner cboSpecies;
	private Spinner cboSubSpecies;
	private Button btnFishWeight;
	private Button btnFishLength;
	private Spinner cboSky;
	private Spinner cboWaves;
	private Spinner cboCurrent;
	private Spinner cboAirTemp;
	private Spinner cboWaterTemp;
	private Spinner cboWindDirection;
	private Spinner cboWaterDepth;
	private Spinner cboWaterClarity;
	private Spinner cboFishStructure;
	private Spinner cboWaterStructure;
	private Spinner cboBottomType;
	private Spinner cboBottomContour;
	private Button btnBarometer;
	private Spinner cboMoonPhase;
	
	/**
	 * Kept so the camera and gallery click handlers can close the picture chooser once a source is
	 * picked.
	 */
	private DialogFragment addCatchPictureDialog;
	/**
	 * String form of the file URI handed to the camera; onActivityResult needs it because the
	 * camera writes to this file and returns no data for it.
	 */
	private String _cameraPicturePath;
	
	public CatchActivity() {
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catch);
		
        //Turn off AppIcon / UpBar
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
 		// setupUI must run before addCatchPictureIfNew so the form and _catch exist before the
 		// picture chooser appears over them.
 		setupUI();
 		
 		// The camera may return after the system recreated this activity.
 		if (savedInstanceState != null)
 			_cameraPicturePath = savedInstanceState.getString("cameraPicturePath");
 		
 		// Only a new catch (no catchId extra) opens the picture chooser straight away; editing a
 		// saved one does not.
 		addCatchPictureIfNew();
 		
		Log.i(TAG, "onCreate");		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Preserves the pending camera file URI so a camera result delivered to a recreated
		// activity can still locate the picture.
		outState.putString("cameraPicturePath", _cameraPicturePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pins the screen to portrait whenever the configuration changes while this activity
		// handles the change itself.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes location updates only for a new, unsaved catch, since a saved catch keeps the
		// coordinates it was stored with; updates ask for at most one fix per 400 ms and 1 m of
		// movement.
		if (_locationManager != null && _catch != null && _catch.get_id() == 0)
			_locationManager.requestLocationUpdates(_provider, 400, 1, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates while the activity is not in the foreground; paired with the
		// request in onResume.
		if (_locationManager != null)
			_locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are ignored so the last good location and its text are kept.
		if (location != null) {
			_location = location;
			setLocationText();
		}		
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int groupId = 0;
		int menuItemId = DELETE_CATCH_MENU_ITEM_ID;
		int menuItemOrder = Menu.NONE;
		int menuItemText = 0;
		
		menuItemText = R.string.delete_catch;
		// The delete action is offered only once the catch has a positive id, meaning it exists in
		// the database.
		if (_catch != null && _catch.get_id() > 0)
			menu.add(groupId, menuItemId, menuItemOrder, menuItemText).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case DELETE_CATCH_MENU_ITEM_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_delete_catch_message)
					.setTitle(R.string.confirm_delete_catch_title)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Deletes the stored row, then returns the deleted catch with
							// RESULT_OK so the calling screen can drop it from its list.
							_contentProvider.delete(_catch.get_id());
							dialog.dismiss();
							Intent intent = getIntent();
							intent.putExtra("catch", _catch);
							setResult(RESULT_OK, intent);
							finish();
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			handled = true;
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
	    return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Canceled or failed results are ignored, leaving the catch unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_REEL_REQUEST_CODE:
				// Rod picker replies under the "rod" extra; the bait and tip/trailer pickers both
				// reply under "bait" and are told apart only by request code.
				RodReel rodReel = (RodReel)data.getSerializableExtra("rod");
				setRodReel(rodReel);
				break;
			case SELECT_BAIT_REQUEST_CODE:
				Bait bait = (Bait)data.getSerializableExtra("bait");
				setBait(bait);
				break;
			case SELECT_TIP_TRAILER_REQUEST_CODE:
				Bait tipTrailer = (Bait)data.getSerializableExtra("bait");
				setTipTrailer(tipTrailer);
				break;
			case FROM_CAMERA_REQUEST_CODE:
			case FROM_GALLERY_REQUEST_CODE:
				Resources resources = getResources();
				ContentResolver contentResolver = getContentResolver();
				Bitmap bitmap;
				try {
					// Obtain the temp image Uri.
					progressDialog = ProgressDialog.show(this, resources.getString(R.string.processing_image_title), resources.getString(R.string.processing_image_description));
					// For the camera the picture lives in the file created in onFromCameraClick;
					// for the gallery the picked item's URI comes back in the result intent.
					String picturePath = requestCode == FROM_CAMERA_REQUEST_CODE ? _cameraPicturePath : data.getData().toString();
					Uri uri = Uri.parse(picturePath);
					// Decode the picture into a bitmap.
					bitmap = FishPicture.decodeUri(uri, contentResolver);
					// EXIF orientation is read only for camera pictures, from the local file path
					// of the saved URI; e.g. ORIENTATION_ROTATE_90 sets rotate to 90 and the
					// bitmap is turned 90 degrees, while normal or any other tag value leaves
					// rotate at 0 and the bitmap untouched.
					if (requestCode == FROM_CAMERA_REQUEST_CODE) {
						String filePath = uri.getPath();
						ExifInterface exif = new ExifInterface(filePath);
						int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						int rotate = 0;
						switch (exifOrientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						}
						if (rotate > 0)
							bitmap = FishPicture.rotateBitmap(bitmap, rotate);
					}
					// Get the description string.
					String description = _trip == null ? "fishing trip" : _trip.getBodyOfWaterName() + ", " + _trip.getStateCode();
					// Save the picture to the Gallery.
					String title = "My Fish Pattern catch";
					Uri savedUri = FishPicture.saveToGallery(bitmap, title, description, contentResolver);
	
					// POST the image to the server and redirect the user to a share page.
					PostImageHandler handler = new PostImageHandler(this);
					// The upload runs through SyncHelper and reports back by message to the
					// handler, which closes the progress dialog and opens the share screen.
					SyncHelper.PostImage(this, handler, savedUri);
				}
				catch(Exception ex) {
					// On any failure the progress dialog is closed and the exception message is
					// shown below the standard error text.
					if (progressDialog != null) {
						progressDialog.dismiss();
						new AlertDialog.Builder(this).setMessage(resources.getString(R.string.processing_image_error_message) + "\n\n" + ex.getMessage()).setTitle(R.string.processing_image_error_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					}
				}
				break;
			}
		}
	}

	/**
	 * Holds the activity only weakly, so a pending upload reply does not keep a finished activity
	 * in memory; replies arriving after it has been collected are dropped.
	 */
	static class PostImageHandler extends Handler
	{
	    private final WeakReference<CatchActivity> _activity; 

	    PostImageHandler(CatchActivity activity) { 
	    	_activity = new WeakReference<CatchActivity>(activity); 
	    }
	    
        @Override
        public void handleMessage(Message msg) {
        	CatchActivity activity = _activity.get();
        	if (activity != null) {
        		activity.handlePostImageMessage(msg);
    		}
        }
    }

	/**
	 * Called on the handler's thread with the upload result; the progress dialog shown in
	 * onActivityResult is closed first whatever the outcome.
	 */
	public void handlePostImageMessage(Message msg) {
		progressDialog.dismiss();
		Resources resources = getResources();
		
		Bundle bundle = msg.getData();
		// The bundle either carries an "exception" entry for a failed upload or the "url",
		// "pictureURI" and "pictureGuid" entries passed on to SharePictureActivity along with the
		// trip.
		if (bundle != null) {
			Exception ex = null;
			ex = (Exception) bundle.getSerializable("exception");
			if (ex == null) {
				String mfpUri, pictureURI, pictureGuid;
				mfpUri = bundle.getString("url");
				pictureURI = bundle.getString("pictureURI");
				pictureGuid = bundle.getString("pictureGuid");
				Intent shareIntent = new Intent(this, SharePictureActivity.class);
				shareIntent.putExtra("pictureURI", pictureURI);
				shareIntent.putExtra("mfpURI", mfpUri);
				shareIntent.putExtra("trip", _trip);
				shareIntent.putExtra("pictureGuid", pictureGuid);
				startActivity(shareIntent);
			}
			else {
				new AlertDialog.Builder(this).setMessage(resources.getString(R.string.processing_image_error_message) + "\n\n" + ex.getMessage()).setTitle(R.string.processing_image_error_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}									
		}
	}

	/**
	 * Builds the form in a fixed order: adapters are attached to every spinner before _catch is
	 * loaded, because fillData later reads those adapters to choose each selection.
	 */
	private void setupUI() {
		_contentProvider = new CatchesContentProvider(this);

		// Read the Intent object from the parent Activity for the Trip
		// parameter.
		Intent intent = getIntent();
		// The trip extra is required; its water body and state code label the form and its id
		// picks the default catch.
		_trip = (Trip) intent.getSerializableExtra("trip");

		String bowLocation = _trip.getBodyOfWaterName() + ", "	+ _trip.getStateCode();
		TextView txtLocation = (TextView) this.findViewById(R.id.location);
		txtLocation.setText(bowLocation);
		
		btnTipTrailer = (Button)findViewById(R.id.tip_trailer);

		cboPresentation = (Spinner)findViewById(R.id.presentation);
		cboPresentation.setAdapter(new ReferenceCodeSpinnerAdapter(this, "Presentation"));
		cboRetrieval = (Spinner)findViewById(R.id.retrieval);
		cboRetrieval.setAdapter(new ReferenceCodeSpinnerAdapter(this, "RetrievalSpeed"));
		cboSpecies = (Spinner)findViewById(R.id.species);				
		// The listener is attached before the adapter so the species list reloads the sub-species
		// list on every selection change.
		cboSpecies.setOnItemSelectedListener(handleSpeciesItemSelected);
		cboSpecies.setAdapter(new FishSpeciesSpinnerAdapter(this));
		cboSubSpecies = (Spinner)findViewById(R.id.sub_species);
		// At this point _catch is still null, so the sub-species list is filled for the first
		// species without restoring a selection.
		fillSubSpecies();		
		
		btnFishWeight = (Button)findViewById(R.id.fish_weight);
		btnFishLength = (Button)findViewById(R.id.fish_length);
		
		cboSky = (Spinner)findViewById(R.id.sky);
		cboSky.setAdapter(new ReferenceCodeSpinnerAdapter(this, "SkyConditions"));
		cboWaves = (Spinner)findViewById(R.id.waves);
		cboWaves.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WindSpeed"));
		cboCurrent = (Spinner)findViewById(R.id.current);
		cboCurrent.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WaterCurrent"));
		cboAirTemp = (Spinner)findViewById(R.id.air_temp);
		cboAirTemp.setAdapter(new TemperatureSpinnerAdapter(this));
		cboWaterTemp = (Spinner)findViewById(R.id.water_temp);
		cboWaterTemp.setAdapter(new TemperatureSpinnerAdapter(this));
		cboWindDirection = (Spinner)findViewById(R.id.wind_direction);
		cboWindDirection.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WindDirection"));
		cboWaterDepth = (Spinner)findViewById(R.id.water_depth);
		cboWaterDepth.setAdapter(new FeetSpinnerAdapter(this));
		cboWaterClarity = (Spinner)findViewById(R.id.water_clarity);
		cboWaterClarity.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WaterClarity"));
		cboFishStructure = (Spinner)findViewById(R.id.fish_structure);
		cboFishStructure.setAdapter(new ReferenceCodeSpinnerAdapter(this, "FishStructure"));
		cboWaterStructure = (Spinner)findViewById(R.id.water_structure);
		cboWaterStructure.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WaterStructure"));
		cboBottomType = (Spinner)findViewById(R.id.bottom_type);
		cboBottomType.setAdapter(new ReferenceCodeSpinnerAdapter(this, "WaterBottom"));
		cboBottomContour = (Spinner)findViewById(R.id.bottom_contour);
		cboBottomContour.setAdapter(new ReferenceCodeSpinnerAdapter(this, "Elevation"));
		btnBarometer = (Button)findViewById(R.id.barometer);
		cboMoonPhase = (Spinner)findViewById(R.id.moon_phase);
		cboMoonPhase.setAdapter(new ReferenceCodeSpinnerAdapter(this, "MoonPhase"));
        
        ActionBar actionBar = getSupportActionBar();
		// A missing or zero catchId marks a new catch; any other value loads that stored catch for
		// editing.
		int catchId = intent.getIntExtra("catchId", 0);
		Button btnReel = (Button) findViewById(R.id.reel);
		Button btnBait = (Button) findViewById(R.id.bait);
		if (catchId == 0) {
			// Look up the last known location and start receiving location
			// updates from the best available provider.
			getLastKnownLocation();

			actionBar.setTitle(R.string.new_catch_details);

			// A new catch starts as a copy of the trip's default catch; its id is reset to 0 so
			// saving inserts a new row, and its default flag is cleared on the copy.
			_catch = _contentProvider.getDefaultCatch(_trip.get_id());
			_catch.set_id(0);
			_catch.setIsDefault(0);

			// Check to see if a rodCombo parameter was passed in for default
			// Rod/Reel and Bait/Lure.
			_rodCombo = (RodCombo) intent.getSerializableExtra("rodCombo");
			// A rodCombo extra, when present, pre-fills rod/reel and bait with their ids, names
			// and bait type and subtype; without it both buttons start blank and must be picked
			// before saving.
			if (_rodCombo == null) {
				btnReel.setText("");
				btnBait.setText("");
			} else {
				btnReel.setText(_rodCombo.getRodDisplayName());
				btnBait.setText(_rodCombo.getBaitDisplayName());

				_catch.setRodReelID(_rodCombo.getRodID());
				_catch.setRodDesc(_rodCombo.getRodDisplayName());

				_catch.setBaitID(_rodCombo.getBaitID());
				_catch.setBaitDesc(_rodCombo.getBaitDisplayName());
				_catch.setBaitTypeID(_rodCombo.getBaitTypeID());
				_catch.setBaitSubTypeID(_rodCombo.getBaitSubTypeID());
			}

			// Set location to the last known position, if available.
			setLocationText();
		} else {
			actionBar.setTitle(R.string.edit_catch_details);

			_catch = _contentProvider.getCatch(catchId);

			float latitude = _catch.getLatitude();
			float longitude = _catch.getLongitude();
			String gps = "Location Unknown";
			// A latitude of exactly 0 is treated as no stored position; otherwise both values
			// print with six decimals, e.g. 45.5 and -93.25 give "GPS: 45.500000,-93.250000".
			if (latitude != 0) {
				DecimalFormat df = new DecimalFormat("#.000000");
				gps = "GPS: " + df.format(latitude) + "," + df.format(longitude);
			}
			TextView txtGPS = (TextView) findViewById(R.id.gps);
			txtGPS.setText(gps);

			btnReel.setText(_catch.getRodDesc());
			btnBait.setText(_catch.getBaitDesc());
		}

		// Populate data from the Catch object.
		fillData();		
	}
	
	private void addCatchPictureIfNew() {
		// Read the Intent object from the parent Activity for the Catch
		// parameter.
		Intent intent = getIntent();
		int catchId = intent.getIntExtra("catchId", 0);
		if (catchId == 0)
			addCatchPicture();
	}
	
	private void addCatchPicture() {
		addCatchPictureDialog = new AddPictureDialogFragment();
		addCatchPictureDialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Updates both the button label and the catch's rod id and description from the picked
	 * rod/reel.
	 */
	private void setRodReel(RodReel rodReel) {
		Button btnReel = (Button)findViewById(R.id.reel);
		btnReel.setText(rodReel.getRodReelDisplayName());
		_catch.setRodReelID(rodReel.getRodReelID());
		_catch.setRodDesc(rodReel.getRodReelDisplayName());
	}
	
	/**
	 * Stores only the tip/trailer's id on the catch; its name is looked up again from that id in
	 * fillData.
	 */
	private void setTipTrailer(Bait tipTrailer) {
		btnTipTrailer.setText(tipTrailer.getBaitDisplayName());
		_catch.setTipTrailerID(tipTrailer.getID());
	}
	
	/**
	 * Copies the bait's id, name, type and subtype into the catch and shows its name; fillData
	 * reuses it to show the stored bait.
	 */
	private void setBait(Bait bait) {
		Button btnBait = (Button)findViewById(R.id.bait);
		btnBait.setText(bait.getBaitDisplayName());
		int baitTypeId = bait.getBaitTypeID();
        _catch.setBaitID(bait.getID());
        _catch.setBaitDesc(bait.getBaitDisplayName());
        _catch.setBaitTypeID(baitTypeId);
        _catch.setBaitSubTypeID(bait.getBaitSubTypeID());
	}
	
	//Catch Species Item Selected
    private AdapterView.OnItemSelectedListener handleSpeciesItemSelected = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    fillSubSpecies();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                    fillSubSpecies();
            }
    };
    
    /**
     * Rebuilds the sub-species adapter for the selected species and, once a catch is loaded,
     * selects the catch's stored sub-species id in the new list; does nothing when no species is
     * selected.
     */
    private void fillSubSpecies() {
        FishSpecies fishSpecies = (FishSpecies)cboSpecies.getSelectedItem();
        if (fishSpecies != null) {
	        int fishSpeciesID = fishSpecies.getID();
	        FishSubSpeciesSpinnerAdapter adapter = new FishSubSpeciesSpinnerAdapter(this, fishSpeciesID);
            cboSubSpecies.setAdapter(adapter);
            if (_catch != null) {
                int index = adapter.indexOfId(_catch.getFishSubSpeciesID());
                cboSubSpecies.setSelection(index);
            }
        }
    }

	/**
	 * Moves every stored value of _catch into the form; each spinner position comes from its
	 * adapter's index lookup for the stored id or value.
	 */
	private void fillData(){
		// Shown when the catch's tip/trailer id matches no bait.
		String tipTrailer = "Unknown";
		BaitContentProvider baitProvider = new BaitContentProvider(this);
		Bait tipTrailerBait = baitProvider.getBait(_catch.getTipTrailerID());
		if (tipTrailerBait != null)
			tipTrailer = tipTrailerBait.getBaitDisplayName();
		btnTipTrailer.setText(tipTrailer);
		int bait_id = _catch.getBaitID();
		Bait bait = baitProvider.getBait(bait_id);
		// When the bait exists, setBait also rewrites the catch's bait fields from the stored bait
		// record.
		if (bait != null)
			setBait(bait);
		ReferenceCodeSpinnerAdapter presentationAdapter = (ReferenceCodeSpinnerAdapter)cboPresentation.getAdapter();
		cboPresentation.setSelection(presentationAdapter.indexOfId(_catch.getPresentationID()));			
		ReferenceCodeSpinnerAdapter retrievalSpeedAdapter = (ReferenceCodeSpinnerAdapter)cboRetrieval.getAdapter();
		cboRetrieval.setSelection(retrievalSpeedAdapter.indexOfId(_catch.getRetrievalSpeedID()));
		int fishSpeciesId = _catch.getFishSpeciesID();
		FishSpeciesSpinnerAdapter speciesAdapter = (FishSpeciesSpinnerAdapter)cboSpecies.getAdapter();
		// Changing the species selection can also fire the species listener, which rebuilds the
		// sub-species adapter and reselects the catch's sub-species.
		cboSpecies.setSelection(speciesAdapter.indexOfId(fishSpeciesId));			
		int fishSubSpeciesId = _catch.getFishSubSpeciesID();
		FishSubSpeciesSpinnerAdapter subSpeciesAdapter = (FishSubSpeciesSpinnerAdapter)cboSubSpecies.getAdapter();
		cboSubSpecies.setSelection(subSpeciesAdapter.indexOfId(fishSubSpeciesId));			

		float pounds = _catch.getFishWeight();
		String sWeight = FishWeight.getDisplayText(pounds);
		btnFishWeight.setText(sWeight);
		
		float inches = _catch.getFishLength();
		String sFraction = InchesFractionSpinnerAdapter.textFromLength(inches);
		// Whole inches are shown by flooring and the remainder by the adapter's fraction text, so
		// 12.5 inches shows as "12" followed by that adapter's text for a half.
		String sLength = ((int)Math.floor(inches)) + sFraction;
		btnFishLength.setText(sLength);
		
		ReferenceCodeSpinnerAdapter skyAdapter = (ReferenceCodeSpinnerAdapter)cboSky.getAdapter();
		cboSky.setSelection(skyAdapter.indexOfId(_catch.getSkyConditionsID()));
		ReferenceCodeSpinnerAdapter windSpeedAdapter = (ReferenceCodeSpinnerAdapter)cboWaves.getAdapter();
		cboWaves.setSelection(windSpeedAdapter.indexOfId(_catch.getWindSpeedID()));
		ReferenceCodeSpinnerAdapter currentAdapter = (ReferenceCodeSpinnerAdapter)cboCurrent.getAdapter();
		cboCurrent.setSelection(currentAdapter.indexOfId(_catch.getWaterCurrentID()));
		TemperatureSpinnerAdapter airTempAdapter = (TemperatureSpinnerAdapter)cboAirTemp.getAdapter();
		cboAirTemp.setSelection(airTempAdapter.indexOfTemp(_catch.getAirTemp()));
		TemperatureSpinnerAdapter waterTempAdapter = (TemperatureSpinnerAdapter)cboWaterTemp.getAdapter();
		cboWaterTemp.setSelection(waterTempAdapter.indexOfTemp(_catch.getWaterTemp()));
		ReferenceCodeSpinnerAdapter windDirectionAdapter = (ReferenceCodeSpinnerAdapter)cboWindDirection.getAdapter();
		cboWindDirection.setSelection(windDirectionAdapter.indexOfId(_catch.getWindDirectionID()));
		FeetSpinnerAdapter waterDepthAdapter = (FeetSpinnerAdapter)cboWaterDepth.getAdapter();
		cboWaterDepth.setSelection(waterDepthAdapter.indexOfFeet(_catch.getWaterDepth()));
		ReferenceCodeSpinnerAdapter waterClarityAdapter = (ReferenceCodeSpinnerAdapter)cboWaterClarity.getAdapter();
		cboWaterClarity.setSelection(waterClarityAdapter.indexOfId(_catch.getWaterClarityID()));
		ReferenceCodeSpinnerAdapter fishStructureAdapter = (ReferenceCodeSpinnerAdapter)cboFishStructure.getAdapter();
		cboFishStructure.setSelection(fishStructureAdapter.indexOfId(_catch.getFishStructureID()));
		ReferenceCodeSpinnerAdapter waterStructureAdapter = (ReferenceCodeSpinnerAdapter)cboWaterStructure.getAdapter();
		cboWaterStructure.setSelection(waterStructureAdapter.indexOfId(_catch.getWaterStructureID()));
		ReferenceCodeSpinnerAdapter bottomTypeAdapter = (ReferenceCodeSpinnerAdapter)cboBottomType.getAdapter();
		cboBottomType.setSelection(bottomTypeAdapter.indexOfId(_catch.getWaterBottomID()));
		ReferenceCodeSpinnerAdapter bottomContourAdapter = (ReferenceCodeSpinnerAdapter)cboBottomContour.getAdapter();
		cboBottomContour.setSelection(bottomContourAdapter.indexOfId(_catch.getElevationID()));		
		float barometer = _catch.getBarometer();
		// Zero means no reading and shows "Unknown"; otherwise two decimals in US format plus "
		// kPa", e.g. 101.3 gives "101.30 kPa", which updateData later strips back to a number.
		String sBarometer = barometer == 0 ? "Unknown" : String.format(Locale.US, "%.2f", barometer) + " kPa"; 
		btnBarometer.setText(sBarometer);
		ReferenceCodeSpinnerAdapter moonPhaseAdapter = (ReferenceCodeSpinnerAdapter)cboMoonPhase.getAdapter();
		cboMoonPhase.setSelection(moonPhaseAdapter.indexOfId(_catch.getMoonPhaseID()));
	}
	
	/**
	 * Shows the current fix with six decimals; with no fix the text is left as it is.
	 */
	private void setLocationText() {
		if (_location != null)
		{
 			DecimalFormat df = new DecimalFormat("#.000000");
 			String gpsLocation = "GPS: " +
					df.format(_location.getLatitude()) + "," + 
					df.format(_location.getLongitude());
			TextView txtGPS = (TextView)findViewById(R.id.gps);
			txtGPS.setText(gpsLocation);
		}
	}

	/**
	 * Called only for a new catch. Picks the best enabled provider and starts updates at once with
	 * no time or distance limit, then seeds _location from the provider's last known fix so the
	 * form has coordinates before the first update arrives.
	 */
	private void getLastKnownLocation() {		
		_locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (_locationManager != null) {
			_provider = _locationManager.getBestProvider(new Criteria(), true);
			if (_provider != null) {
				// Request location updates as often as possible, with no
				// distance threshold.
				_locationManager.requestLocationUpdates(_provider, 0, (float) 0.0, this);
				if (_locationManager.isProviderEnabled(_provider)) {
					Location location = _locationManager.getLastKnownLocation(_provider);
					if (location != null) {
						_location = location;
					}
				}
			}
		}
	}

	public void onSaveCatchClick(View view) {
		// Rod/reel and bait ids of 0 mean nothing was picked, and saving is refused with a message
		// until both are set.
		if (_catch.getRodReelID() == 0 || _catch.getBaitID() == 0) {			
			new AlertDialog.Builder(this)
					.setTitle(R.string.rod_bait_required_title)
					.setMessage(R.string.rod_bait_required_message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
		else {				
			// Form values are copied into _catch first so both insert and update store what is on
			// screen.
			updateData();
			// Only a new catch gets the current time and, when a fix is known, its coordinates; an
			// edited catch keeps its original time and position.
			if (_catch.get_id() == 0) {				
				_catch.setDateTime(Calendar.getInstance().getTime());
				if (_location != null) {
					_catch.setLongitude((float)_location.getLongitude());
					_catch.setLatitude((float)_location.getLatitude());
				}	
				_contentProvider.insert(_catch);
			}
			else {
				_contentProvider.update(_catch);
			}
			// Returns the saved catch in the launching intent with RESULT_OK so the caller can
			// refresh its list.
			Intent intent = getIntent();
			intent.putExtra("catch", _catch);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public void onCancelClick(View view) {
		finish();
	}

	public void onReelButtonClick(View view) {
		Intent intent = new Intent(this, RodListActivity.class);
		startActivityForResult(intent, SELECT_REEL_REQUEST_CODE);
	}
	
	public void onTipTrailerClick(View view) {
		Intent intent = new Intent(this, BaitTypeListActivity.class);
		// The "tipTrailer" flag reuses the bait list for choosing a tip/trailer; the result comes
		// back under SELECT_TIP_TRAILER_REQUEST_CODE.
		intent.putExtra("tipTrailer", true);
		startActivityForResult(intent, SELECT_TIP_TRAILER_REQUEST_CODE);
	}

	public void onBaitButtonClick(View view) {
		Intent intent = new Intent(this, BaitTypeListActivity.class);
		startActivityForResult(intent, SELECT_BAIT_REQUEST_CODE);
	}

	public void onAddCatchPictureClick(View view) {
		addCatchPicture();
	}

	public void onFromCameraClick(View view) {
		try {
			String extStorageState = Environment.getExternalStorageState();
			// The camera needs a file on external storage to write into, so anything but a mounted
			// state shows the current state and starts no camera.
			if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
				String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mfp";
		         File pictureDir = new File(dirPath);
		         if (!pictureDir.exists())
		        	 pictureDir.mkdirs();
		         // createTempFile gives a unique file name starting with "mfp" and ending in
		         // ".jpg" in the mfp directory, and its URI is both handed to the camera and kept
		         // for onActivityResult.
		         File file = File.createTempFile("mfp", ".jpg", pictureDir);
		         if (file != null) {
					Uri uri = Uri.fromFile(file);
		        	_cameraPicturePath = uri.toString();
					Intent cameraAction = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraAction.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startAddPictureActivity(cameraAction, FROM_CAMERA_REQUEST_CODE);
		         }
			}
			else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setMessage("External Storeage (SD Card) is required.\n\nCurrent state: " + extStorageState).setCancelable(true).create().show();
			}
		}
		catch (Exception e) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("Could not save image to disk.").setCancelable(true).create().show();
		}
		finally {
			// The chooser dialog closes whether the camera started, storage was missing, or the
			// file could not be created.
			addCatchPictureDialog.dismiss();
		}
	}

	public void onFromGalleryClick(View view) {
		Intent selectPicture = new Intent(Intent.ACTION_PICK);
		selectPicture.setType("image/*");
		startAddPictureActivity(selectPicture, FROM_GALLERY_REQUEST_CODE);
		// Picks any image type from the gallery; the chosen item's URI returns in the result data.
		addCatchPictureDialog.dismiss();
	}

	private void startAddPictureActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}
	
    /**
     * Shows pounds and ounces spinners preset from the catch's stored weight in pounds and stores
     * the combined value in pounds on OK.
     */
    public void onFishWeightClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    
	    View view = inflater.inflate(R.layout.weight_spinner_layout, null);

	    final Spinner poundsSpinner = (Spinner)view.findViewById(R.id.weight_pounds); 
	    PoundsSpinnerAdapter poundsAdapter = new PoundsSpinnerAdapter(this);
	    poundsSpinner.setAdapter(poundsAdapter);
	    poundsSpinner.setSelection(poundsAdapter.indexOfPounds(_catch.getFishWeight()));
	    
	    final Spinner ouncesSpinner = (Spinner)view.findViewById(R.id.weight_ounces);
	    OuncesSpinnerAdapter ouncesAdapter = new OuncesSpinnerAdapter(this);
	    ouncesSpinner.setAdapter(ouncesAdapter);
	    ouncesSpinner.setSelection(ouncesAdapter.indexOfOunces(_catch.getFishWeight()));
	    
	    builder.setView(view);
	    
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	// The unit suffixes are stripped before parsing and an empty result counts as 0;
	        	// e.g. "3 lbs" and "8 oz" give 3 + 8/16 = 3.5 pounds.
	        	String lbs = poundsSpinner.getSelectedItem().toString().replace(" lbs", "");
				String oz = ouncesSpinner.getSelectedItem().toString().replace(" oz", "");
				float pounds = TextUtils.isEmpty(lbs) ? 0f : Float.parseFloat(lbs);
				float ounces = TextUtils.isEmpty(oz) ? 0f : Float.parseFloat(oz);
				float fishWeight = pounds + ounces / 16f;
	        	setFishWeight(fishWeight);
	        }
	    });
	    
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.cancel();
	        }
	    });
	    
	    AlertDialog dialog = builder.create();
	    
	    dialog.show();
	}
	
	/**
	 * Stores weight in pounds and shows it through FishWeight's display text.
	 */
	public void setFishWeight(float fishWeight) {
    	_catch.setFishWeight(fishWeight);
    	String text = FishWeight.getDisplayText(fishWeight);
		btnFishWeight.setText(text);
	}

    /**
     * Both spinners are preset from the same stored length: the whole-inch spinner and the
     * fraction spinner each look up their own part of it.
     */
    public void onFishLengthClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    
	    View view = inflater.inflate(R.layout.length_spinner_layout, null);

	    final Spinner inchesSpinner = (Spinner)view.findViewById(R.id.length_inches); 
	    InchesSpinnerAdapter inchesAdapter = new InchesSpinnerAdapter(this);
		inchesSpinner.setAdapter(inchesAdapter);
		float inches = _catch.getFishLength();
		inchesSpinner.setSelection(inchesAdapter.indexOfInches(inches));
		
	    final Spinner fractionSpinner = (Spinner)view.findViewById(R.id.length_fraction);
	    final InchesFractionSpinnerAdapter fractionAdapter = new InchesFractionSpinnerAdapter(this);
		fractionSpinner.setAdapter(fractionAdapter);
		fractionSpinner.setSelection(fractionAdapter.indexOfFraction(inches));

	    builder.setView(view);
	    
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	float inches = Float.parseFloat(inchesSpinner.getSelectedItem().toString());
	        	float fraction = fractionAdapter.fractionFromText(fractionSpinner.getSelectedItem().toString());
	        	// Whole inches plus the fraction adapter's value, e.g. 12 and a half gives 12.5,
	        	// passed on as a string to setFishLength.
	        	float fishLength = inches + fraction;
	        	setFishLength(String.valueOf(fishLength));
	        }
	    });
	    
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.cancel();
	        }
	    });
	    
	    AlertDialog dialog = builder.create();
	    
	    dialog.show();
	}

	/**
	 * An empty string leaves the stored length and label unchanged; otherwise the length is
	 * parsed, stored and shown as whole inches plus fraction text.
	 */
	public void setFishLength(String fishLength) {
		if (!TextUtils.isEmpty(fishLength)) {
			float inches = Float.parseFloat(fishLength);
			_catch.setFishLength(inches);
			String sFraction = InchesFractionSpinnerAdapter.textFromLength(inches);
			String sLength = ((int)Math.floor(inches)) + sFraction;
			btnFishLength.setText(sLength);
		}
	}

    /**
     * Presets both barometer spinners from the stored reading and on OK joins their texts into one
     * number string for setBarometricPressure.
     */
    public void onBarometerClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    LayoutInflater inflater = getLayoutInflater();
	    
	    View view = inflater.inflate(R.layout.barometer_spinner_layout, null);

	    final Spinner integerSpinner = (Spinner)view.findViewById(R.id.barometer_integer); 
	    BarometerIntegerSpinnerAdapter integerAdapter = new BarometerIntegerSpinnerAdapter(this);
		integerSpinner.setAdapter(integerAdapter);
		float barometer = _catch.getBarometer();
		integerSpinner.setSelection(integerAdapter.indexOfBarometer(barometer));
		
	    final Spinner decimalSpinner = (Spinner)view.findViewById(R.id.barometer_decimal);
	    final BarometerDecimalSpinnerAdapter decimalAdapter = new BarometerDecimalSpinnerAdapter(this);
		decimalSpinner.setAdapter(decimalAdapter);
		decimalSpinner.setSelection(decimalAdapter.indexOfBarometer(barometer));

	    builder.setView(view);
	    
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	// "N/A" in the whole-number spinner becomes "0", so choosing it gives a reading of
	        	// 0 when the decimal part is zero, which is shown as unknown.
	        	String barometric = ((String)integerSpinner.getSelectedItem()).replace("N/A", "0") + (String)decimalSpinner.getSelectedItem();
	        	setBarometricPressure(barometric);
	        }
	    });
	    
	    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	dialog.cancel();
	        }
	    });
	    
	    AlertDialog dialog = builder.create();
	    
	    dialog.show();
	}

	/**
	 * Parses and stores the reading unless the text is empty or "Unknown"; the button then shows
	 * the unknown string for a stored 0, or the given text otherwise.
	 */
	public void setBarometricPressure(String barometric) {
		if (!TextUtils.isEmpty(barometric) && !"Unknown".equals(barometric)) {
			String strBarometer = barometric.replace(" kPa", "");
			float barometer = Float.parseFloat(strBarometer);
			_catch.setBarometer(barometer);
		}
		if (_catch.getBarometer() == 0)
			btnBarometer.setText(R.string.unknown);
		else
			btnBarometer.setText(barometric);
	}
	
	/**
	 * Copies every spinner and button value back into _catch; reference-code spinners store the
	 * adapter item id, while temperature and depth are parsed from their display text.
	 */
	private void updateData() {
		_catch.setPresentationID((int)cboPresentation.getSelectedItemId());
		_catch.setRetrievalSpeedID((int)cboRetrieval.getSelectedItemId());
		_catch.setFishSpeciesID((int)cboSpecies.getSelectedItemId());
		_catch.setFishSubSpeciesID((int)cboSubSpecies.getSelectedItemId());

		_catch.setSkyConditionsID((int)cboSky.getSelectedItemId());
		_catch.setWindSpeedID((int)cboWaves.getSelectedItemId());
		_catch.setWaterCurrentID((int)cboCurrent.getSelectedItemId());
		
		String strTemp = (String)cboAirTemp.getSelectedItem();
		float temp = 0;
		// "Unknown" or empty stores 0; otherwise the " degrees" suffix is removed, so an item "72
		// degrees" stores 72.
		if (!TextUtils.isEmpty(strTemp) && !"Unknown".equals(strTemp))
			temp = Float.parseFloat(strTemp.replace(" degrees", ""));
		_catch.setAirTemp(temp);
		strTemp = (String)cboWaterTemp.getSelectedItem();
		temp = 0;
		if (!TextUtils.isEmpty(strTemp) && !"Unknown".equals(strTemp))
			temp = Float.parseFloat(strTemp.replace(" degrees", ""));
		_catch.setWaterTemp(temp);	
		
		_catch.setWindDirectionID((int)cboWindDirection.getSelectedItemId());
		
		String sDepth = (String)cboWaterDepth.getSelectedItem();
		int depth = 0;
		if (!TextUtils.isEmpty(sDepth) && !"Unknown".equals(sDepth))
			depth = Integer.parseInt(sDepth.replace(" foot", "").replace(" feet", ""));
		_catch.setWaterDepth(depth);
		_catch.setWaterClarityID((int)cboWaterClarity.getSelectedItemId());
		_catch.setFishStructureID((int)cboFishStructure.getSelectedItemId());
		_catch.setWaterStructureID((int)cboWaterStructure.getSelectedItemId());
		_catch.setWaterBottomID((int)cboBottomType.getSelectedItemId());
		_catch.setElevationID((int)cboBottomContour.getSelectedItemId());

		String sBarometer = btnBarometer.getText().toString();
		// The barometer is read back from the button label rather than a spinner; an empty or
		// "Unknown" label leaves the value already on the catch in place.
		if (!TextUtils.isEmpty(sBarometer) && !"Unknown".equals(sBarometer)) {
			float fBarometer = Float.parseFloat(sBarometer.replace(" kPa", ""));
			_catch.setBarometer(fBarometer);
		}
		_catch.setMoonPhaseID((int)cboMoonPhase.getSelectedItemId());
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
