/*
 * Shows the fishing screen for one trip: six rod buttons labelled from the stored rod combos, a
 * catch counter, and buttons for catch review, trip conditions, tackle editing and exit.
 * onCreateView inflates the layout and calls setupUI, which reads the trip from the arguments,
 * wires every button, then fills the rod labels and the catch count. Tapping a rod starts
 * CatchActivity for a result, and a successful return shows a dialog and recounts catches. The
 * other screens replace this fragment in the shared container on the back stack, so returning
 * rebuilds the view and reloads both the rod labels and the count.
 */
package com.elrenex.android.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.elrenex.android.R;
import com.elrenex.android.activities.CatchActivity;
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.data.RodComboContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.RodCombo;
import com.elrenex.android.domain.Trip;

import java.util.List;

public class FishModeFragment extends SherlockFragment  {

	/**
	 * Request code sent by openNewCatchActivity; onActivityResult matches on it to show the catch
	 * dialog and refresh the count.
	 */
	private static final int NEW_CATCH_REQUEST_CODE = 1;
	/**
	 * Also matched in onActivityResult: a conditions result needs no refresh, and a rod combo
	 * result relabels the rod buttons.
	 */
	private static final int UPDATE_CONDITIONS_REQUEST_CODE = 2;
	private static final int EDIT_ROD_COMBOS_REQUEST_CODE = 3;
	
	public static final String TAG = FishModeFragment.class.getSimpleName();
	/**
	 * Combos loaded by setRodComboInfo; index i labels rod button i+1 and is the combo sent when
	 * that rod is tapped. The list is replaced on every setRodComboInfo call, and layout listeners
	 * read the field when they run, so they see the list held at that moment.
	 */
	private List<RodCombo> _rodCombos;
	/**
	 * Trip read from the "trip" argument in setupUI; it is passed on to every screen opened from
	 * here, and its id drives the catch count.
	 */
	private Trip _trip;
	/**
	 * Root view from onCreateView; every widget lookup and context in this class goes through it,
	 * so the helpers rely on onCreateView having run first.
	 */
	private View _view;
	
	public FishModeFragment() {
		Log.i(TAG, "constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
        
		// Inflated without attaching; the fragment framework adds the returned view to the
		// container.
		_view = inflater.inflate(R.layout.activity_fish_mode, container, false);
		
		// The host must be a Sherlock activity with a support action bar; the up affordance is
		// turned off on this screen.
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setTitle(R.string.fish_mode);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Needs _view set above, since setupUI looks up every widget through it.
		setupUI();

		Log.i(TAG, "onCreate");
		
		return _view;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // Cancelled results are ignored for every request code.
	     if (resultCode == Activity.RESULT_OK) {
	    	 if (requestCode == NEW_CATCH_REQUEST_CODE){
	    		// The dialog uses the view's context, and its OK button only dismisses it.
	    		AlertDialog dialog = new AlertDialog.Builder(_view.getContext())
	    			.setTitle(R.string.nice_catch_title)
	    			.setMessage(R.string.nice_catch_message)
	    			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    					dialog.dismiss();
	    				}
	    			})
	    			.create();
	    				dialog.show();
	    		// Recount from the provider so the new catch shows on the review button and in the
	    		// counter.
	    		setCatchCount();
	    	 }
	    	 else if (requestCode == UPDATE_CONDITIONS_REQUEST_CODE){
	    		 // nothing to refresh
	     	}
	    	 else if (requestCode == EDIT_ROD_COMBOS_REQUEST_CODE) {
	    		// Reload the combos and relabel the rod buttons, since the tackle list may have
	    		// changed.
	    		setRodComboInfo();		
	    	}
	     }
	}
	
	private void setupUI() {
		// The arguments must hold a Trip under "trip"; without one the next line fails.
		_trip = (Trip)getArguments().getSerializable("trip");
		
		TextView txtTripName = (TextView)_view.findViewById(R.id.trip_name);
		txtTripName.setText(_trip.getName());
		
		// The six rod buttons map to combo indices 0 to 5 through their listeners.
		Button btnRod1 = (Button)_view.findViewById(R.id.rod_1);
		btnRod1.setOnClickListener(onRod1Click);
		
		Button btnRod2 = (Button)_view.findViewById(R.id.rod_2);
		btnRod2.setOnClickListener(onRod2Click);
		
		Button btnRod3 = (Button)_view.findViewById(R.id.rod_3);
		btnRod3.setOnClickListener(onRod3Click);
		
		Button btnRod4 = (Button)_view.findViewById(R.id.rod_4);
		btnRod4.setOnClickListener(onRod4Click);
		
		Button btnRod5 = (Button)_view.findViewById(R.id.rod_5);
		btnRod5.setOnClickListener(onRod5Click);
		
		Button btnRod6 = (Button)_view.findViewById(R.id.rod_6);
		btnRod6.setOnClickListener(onRod6Click);
				
		Button btnReviewCatches = (Button)_view.findViewById(R.id.review_catches);
		btnReviewCatches.setOnClickListener(onReviewCatches);
		
		Button btnUpdateConditions = (Button)_view.findViewById(R.id.update_conditions);
		btnUpdateConditions.setOnClickListener(onUpdateConditions);
		
		Button btnEditRodCombos = (Button)_view.findViewById(R.id.edit_rod_combos);
		btnEditRodCombos.setOnClickListener(onEditRodCombos);
		
		Button btnExit = (Button)_view.findViewById(R.id.exit);
		btnExit.setOnClickListener(onExitClick);

		// Labels are filled after the listeners are wired; on first creation the rod buttons are
		// not yet measured, which setRodComboInfo handles.
		setRodComboInfo();
		setCatchCount();
	}

	/**
	 * Forces a single line while ellipsizeText measures the text.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void preProcess(Button button){
        button.setMaxLines(1);
	}
	
	/**
	 * Restores the two-line height used by the rod labels (a rod line and a bait line).
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void postProcess(Button button){
        button.setMaxLines(2);
	}
	
	/**
	 * Shortens prefix plus text to the button width minus 50 pixels, cutting at the end with an
	 * ellipsis, so each line of a two-line rod label fits on one row. The prefix counts against
	 * the width: with "Rod1: " and a long rod name, only the name's tail is cut. An empty or null
	 * text discards the measured result and returns prefix plus "n/a", e.g. "Rod1: n/a".
	 */
	private String ellipsizeText(Button button, String prefix, String text){
        preProcess(button);
        // Measuring uses the button's current paint and width, which is why callers defer until
        // layout while the width is 0.
        CharSequence ellipsizedText = TextUtils.ellipsize(prefix + text,
        		button.getPaint(), button.getWidth()- 50,
                TextUtils.TruncateAt.END);
        postProcess(button);
        
        if (TextUtils.isEmpty(text)){
        	ellipsizedText = prefix + "n/a";	
 		}
        else{
        	ellipsizedText = ellipsizedText.toString();
        }
        return ellipsizedText.toString();
    }
	
	/**
	 * Loads the rod combos and writes a two-line label (rod name, bait name) onto each rod button
	 * that has a combo. With no combos, all six buttons get "RodN: n/a" placeholders. With two
	 * combos, only rods 1 and 2 are relabelled, and buttons 3 to 6 keep whatever text they already
	 * had. Each block either labels its button now or defers to the first layout pass.
	 */
	private void setRodComboInfo() {
		
		RodComboContentProvider rodComboContentProvider = new RodComboContentProvider(_view.getContext());
		_rodCombos = rodComboContentProvider.getRodCombos();

		// Placeholder text in the same two-line form as a real label.
		if (_rodCombos.size() == 0){
			 Button button1 = (Button)_view.findViewById(R.id.rod_1);
			 button1.setText("Rod1: n/a\nn/a");
			 
			 Button button2 = (Button)_view.findViewById(R.id.rod_2);
			 button2.setText("Rod2: n/a\nn/a");
			 
			 Button button3 = (Button)_view.findViewById(R.id.rod_3);
			 button3.setText("Rod3: n/a\nn/a");
			 
			 Button button4 = (Button)_view.findViewById(R.id.rod_4);
			 button4.setText("Rod4: n/a\nn/a");
			 
			 Button button5 = (Button)_view.findViewById(R.id.rod_5);
			 button5.setText("Rod5: n/a\nn/a");
			 
			 Button button6 = (Button)_view.findViewById(R.id.rod_6);
			 button6.setText("Rod6: n/a\nn/a");
		}
		
		if (_rodCombos.size() > 0)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_1);
			// Width is 0 before the first layout pass, e.g. when called from onCreateView, so the
			// label is set from a layout listener instead, which removes itself once the label is
			// set. After returning from another screen the button is already measured, and the else
			// branch sets the text directly.
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    // The listener reads _rodCombos when layout happens, not when it is registered. It
		    // removes itself after one run, so later layout passes do not recompute the label.
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {

		    		RodCombo rodCombo = _rodCombos.get(0);
		    		String line1 = ellipsizeText(button, "Rod1: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		// The rod and bait lines are ellipsized separately and joined by a newline,
		    		// matching the two-line limit set by postProcess.
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(0);
			String line1 = ellipsizeText(button, "Rod1: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		
		// Same pattern for rod 2 with combo index 1; the blocks for rods 3 to 6 repeat it with
		// indices 2 to 5.
		if (_rodCombos.size() > 1)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_2);
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {
		    		
		    		RodCombo rodCombo = _rodCombos.get(1);
		    		String line1 = ellipsizeText(button, "Rod2: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(1);
			String line1 = ellipsizeText(button, "Rod2: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		
		
		if (_rodCombos.size() > 2)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_3);
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {

		    		RodCombo rodCombo = _rodCombos.get(2);
		    		String line1 = ellipsizeText(button, "Rod3: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(2);
			String line1 = ellipsizeText(button, "Rod3: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		
		
		if (_rodCombos.size() > 3)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_4);
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {
		    		
		    		RodCombo rodCombo = _rodCombos.get(3);
		    		String line1 = ellipsizeText(button, "Rod4: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(3);
			String line1 = ellipsizeText(button, "Rod4: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		
		
		if (_rodCombos.size() > 4)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_5);
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {
		    		
		    		RodCombo rodCombo = _rodCombos.get(4);
		    		String line1 = ellipsizeText(button, "Rod5: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(4);
			String line1 = ellipsizeText(button, "Rod5: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		
		
		if (_rodCombos.size() > 5)
		{
			final Button button = (Button)_view.findViewById(R.id.rod_6);
			if (button.getWidth() == 0){
		    ViewTreeObserver vto = button.getViewTreeObserver();
		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		         
		    	@Override
		        public void onGlobalLayout() {
		    		
		    		RodCombo rodCombo = _rodCombos.get(5);
		    		String line1 = ellipsizeText(button, "Rod6: ", rodCombo.getRodDisplayName());
		    		String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
		    		String finalText = line1 + "\n" + line2;
					button.setText(finalText);
					button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
		    });
		}
		else {
			RodCombo rodCombo = _rodCombos.get(5);
			String line1 = ellipsizeText(button, "Rod6: ", rodCombo.getRodDisplayName());
			String line2 = ellipsizeText(button, "", rodCombo.getBaitDisplayName());
			String finalText = line1 + "\n" + line2;
			button.setText(finalText);
		}
		}
		 
	}
	
	/**
	 * Ends the host activity with RESULT_OK and returns the trip on the activity's own launch
	 * intent, instead of popping this fragment.
	 */
	private View.OnClickListener onExitClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = getActivity().getIntent();
			intent.putExtra("trip", _trip);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	};

	/**
	 * Rod button n opens a new catch with combo index n-1.
	 */
	private View.OnClickListener onRod1Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(0);
		}
	};

	private View.OnClickListener onRod2Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(1);
		}
	};

	private View.OnClickListener onRod3Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(2);
		}
	};

	private View.OnClickListener onRod4Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(3);
		}
	};

	private View.OnClickListener onRod5Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(4);
		}
	};

	private View.OnClickListener onRod6Click = new View.OnClickListener() {
		public void onClick(View v) {
			openNewCatchActivity(5);
		}
	};
	
	/**
	 * Opens the catch list in the shared container. addToBackStack lets Back return here, and the
	 * rebuilt view refreshes the labels and the count.
	 */
	private View.OnClickListener onReviewCatches = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putSerializable("trip", _trip);
			CatchesActivity fragment = new CatchesActivity(CatchesActivity.ReturnTo.FishMode);
			FragmentManager fragmentManager = getFragmentManager();
			
			if (args != null) {
				fragment.setArguments(args);
			}
			
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_container, fragment, CatchesActivity.TAG);

            // Commit the transaction
            ft.commit();
		}
	};
	
	/**
	 * Counts the trip's catches through the provider and shows the count on the review button and
	 * in the counter text. For example, 3 catches give "Review Catches (3)" and "3 catches
	 * logged", and one gives "1 catch logged". With zero catches nothing is written, so both
	 * widgets keep their current text.
	 */
	private void setCatchCount() {
		int tripId = _trip.get_id();
		CatchesContentProvider catchesContentProvider = new CatchesContentProvider(_view.getContext());
		List<Catch> catches = catchesContentProvider.getCatchesForTrip(tripId);
		int catchCount = catches.size();
		
		if (catchCount > 0){
			 Button btnReviewCatches = (Button)_view.findViewById(R.id.review_catches);
			 btnReviewCatches.setText("Review Catches (" + String.valueOf(catchCount) + ")");
			 String catchCountStr = catchCount == 1 ? "1 catch logged" : String.valueOf(catchCount) + " catches logged";
			 TextView txtCatches = (TextView)_view.findViewById(R.id.catches);
			 txtCatches.setText(catchCountStr);
		}
	}

	/**
	 * Opens the trip conditions screen with the trip as its argument, on the back stack like
	 * review catches.
	 */
	private View.OnClickListener onUpdateConditions = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle args = new Bundle();
			args.putSerializable("trip", _trip);
			TripDefaultsActivity fragment = new TripDefaultsActivity(TripDefaultsActivity.ReturnTo.FishMode);
			FragmentManager fragmentManager = getFragmentManager();
			
			if (args != null) {
				fragment.setArguments(args);
			}
			
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_container, fragment, TripDefaultsActivity.TAG);

            // Commit the transaction
            ft.commit();
		}
	};

	/**
	 * Opens the tackle editor, which receives only a return target and not the trip.
	 */
	private View.OnClickListener onEditRodCombos = new View.OnClickListener() {
		public void onClick(View v) {
			TackleActivity fragment = new TackleActivity();
			Bundle args = new Bundle();
	        args.putSerializable("returnTo", TackleActivity.ReturnTo.FishMode);
	        fragment.setArguments(args);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_container, fragment, TackleActivity.TAG);

            // Commit the transaction
            ft.commit();
		}
	};

	/**
	 * Starts CatchActivity with the trip and, when a combo exists at rodId, that combo; a rod with
	 * no combo opens the screen with only the trip. For example, with two combos, rodId 2 (rod 3)
	 * sends no rodCombo extra. The result arrives in onActivityResult under
	 * NEW_CATCH_REQUEST_CODE.
	 */
	public void openNewCatchActivity(int rodId) {
		Intent intent = new Intent(_view.getContext(), CatchActivity.class);
		
		intent.putExtra("trip", _trip);
		if (_rodCombos.size() > rodId)
		{
			RodCombo rodCombo = _rodCombos.get(rodId);
			intent.putExtra("rodCombo", rodCombo);
		}
		
		startActivityForResult(intent, NEW_CATCH_REQUEST_CODE);
	}
}
