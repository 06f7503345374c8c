package com.elrenex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.elrenex.android.R;
import com.elrenex.android.data.ReelTypeContentProvider;
import com.elrenex.android.data.RodReelContentProvider;
import com.elrenex.android.domain.ReelType;
import com.elrenex.android.domain.RodReel;
import com.elrenex.android.fragments.TackleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	Activity used to display the user's entered rod/reels organized into expandable lists by their respective reel types.
 *	
 *	The selected rod/reel is returned to the caller as the "rod" extra of the result intent.
 */
public class RodListActivity extends SherlockExpandableListActivity {
	/**
	 * Initialised from the runtime class before the constructor body runs, so the constructor can
	 * already log with it.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Structure holding all child items of the main list. Each child item is a collection of rod/reels
	 * by their respective reel types.
	 */
	private List<List<RodReel>> _rodReels;
	
	public RodListActivity() {
		Log.i(TAG, "constructor");
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rod_list);
        
    	ActionBar mActionBar = getSupportActionBar();
		mActionBar.setTitle(R.string.select_rod);
    	mActionBar.setDisplayShowHomeEnabled(false);
    	
        setupUI();
        
        Log.i(TAG, "onCreate");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Any configuration change locks this activity to portrait from then on.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sets up the UI for this activity. This includes populating the main list with all reel types and then building and 
     * populating each child list with all respective rod/reels for that particular reel type.
     */
	private void setupUI() {
		// Indexed in parallel with the adapter data: _rodReels.get(g).get(c) must be the rod/reel
		// shown at group g, child c, because the click handler looks it up by those positions.
		_rodReels = new ArrayList<List<RodReel>>();
    	
    	ReelTypeContentProvider reelTypeProvider = new ReelTypeContentProvider();
    	RodReelContentProvider rodReelProvider = new RodReelContentProvider(this);
    	
    	List<ReelType> reelTypes = reelTypeProvider.getReelTypes();
    	List<HashMap<String,String>> reelTypeGroups = new ArrayList<HashMap<String,String>>();
    	ArrayList<ArrayList<HashMap<String,String>>> rodReelChildren = new ArrayList<ArrayList<HashMap<String,String>>>();
    	
    	// populate the reel types and corresponding rod/reels
    	for (int i = 0; i < 3; i++) {
    		List<RodReel> rodReelList = new ArrayList<RodReel>();
    		// Needs at least three reel types or get(i) throws IndexOutOfBoundsException; any
    		// types after the third get no group.
    		ReelType reelType = reelTypes.get(i);
    		
    		HashMap<String,String> m1 = new HashMap<String,String>();
    	    m1.put("reelType", reelType.getName());
    	    reelTypeGroups.add(m1);
	    		    	    
    		List<RodReel> rodReels = rodReelProvider.getRodReelsForReelType(reelType.getID());
    		ArrayList<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
	    	for (int j = 0; j < rodReels.size(); j++) {
	    		RodReel rodReel = rodReels.get(j);
	    		rodReelList.add(rodReel);
	    		
	    		HashMap<String,String> m2 = new HashMap<String,String>();
	    		String rodName = rodReel.getRodName();
    		    String reelName = rodReel.getReelName();
	    		// Missing names become empty strings, so each row shows blank text for them rather
	    		// than a null.
	    		if (rodName == null) rodName = "";
	    		if (reelName == null) reelName = "";	    		
	    		// Separators are always kept, so empty parts leave gaps: line "Mono", no type,
	    		// strength 8 gives "Mono -  - 8 lbs test", and all three missing gives " -  - ".
	    		String description = (rodReel.getLineName() == null ? "" : rodReel.getLineName()) + " - "
	    				+ (rodReel.getLineType() == null ? "" : rodReel.getLineType()) + " - "
	    				+ (rodReel.getLineStrength() == null ? "" : rodReel.getLineStrength() + " lbs test");	    				
	    		m2.put("rodName", rodName);	    		
	    		m2.put("reelName", reelName);
	    		m2.put("description", description);
	    		items.add(m2);
	    	}
	    	// Both lists get one entry per reel type, even an empty one, so group positions in the
	    	// adapter and in _rodReels stay aligned.
	    	rodReelChildren.add(items);
	    	_rodReels.add(rodReelList);
    	}

    	// store all reel types in the main list and put all child data in the proper list
        SimpleExpandableListAdapter expListAdapter =
            new SimpleExpandableListAdapter(
                this,
                reelTypeGroups,
                R.layout.reel_type,
                new String[] { "reelType" },	// the name of the field to retrieve from the hash map
                new int[] { R.id.reel_type_group },	// the id of the view field to put the hash map item in
                rodReelChildren,
                R.layout.rod_list_item,
                new String[] { "rodName", "reelName", "description" },
                new int[] { R.id.rod_name, R.id.reel_name, R.id.rod_description }
                );
                
        ExpandableListView list = getExpandableListView();
        setListAdapter(expListAdapter);
        
        // Expanding every group shows all rod/reels at once, so the user picks without opening
        // groups first.
        final int groupCount = expListAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
        	list.expandGroup(i);
        	
        // handle click of child item in main list
        list.setOnChildClickListener(handleChildClick);
	}
	
	/**
	 * Handles the click of a child item in the main list and sets up an intent to return the selected rod/reel
	 * to the calling activity.
	 */
	private ExpandableListView.OnChildClickListener handleChildClick =
		new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// get the RodReel the user selected and set up the return intent
				RodReel rodreel = _rodReels.get(groupPosition).get(childPosition);
				// The intent only carries result data back to the caller; setResult does not start
				// TackleActivity.
				Intent i = new Intent(v.getContext(), TackleActivity.class);
				i.putExtra("rod", rodreel);
			    // The result must be set before finish() for the caller to receive it.
			    setResult(Activity.RESULT_OK, i);
			    finish();
				// Returning true marks the click as handled.
				return true;
			}
		};

    /**
     * Handles the clicking of the cancel button by closing this activity.
     */
	public void onCancelClick(View v) {
		// Finishing without setResult gives the caller RESULT_CANCELED and no "rod" extra.
		finish();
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
