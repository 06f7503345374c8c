/*
 * Builds the main screen as an action bar with five tabs, in the order dashboard, trips, tackle,
 * patterns and about. Each tab gets a TabsListener holding a newly built fragment and a string
 * tag. onCreate also takes a SHA digest of each signing certificate of the package and logs it in
 * Base64. The screen asks for portrait when a configuration change reaches it. The other lifecycle
 * overrides only call the superclass.
 */
package com.elrenex.android.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.R;
import com.elrenex.android.fragments.AboutActivity;
import com.elrenex.android.fragments.DashboardActivity;
import com.elrenex.android.fragments.PatternsActivity;
import com.elrenex.android.fragments.TackleActivity;
import com.elrenex.android.fragments.TripsActivity;
import com.elrenex.android.ui.TabsListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends SherlockFragmentActivity 
{
	/**
	 * Computed from getClass() per instance, so a subclass would log under its own simple name.
	 */
	private final String TAG = getClass().getSimpleName();
	
	public MainActivity(){
		Log.i(TAG, "constructor");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// setDisplayOptions replaces the whole option mask with these three flags; the two setters
		// below turn on home and title, which the mask already holds.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE |
								ActionBar.DISPLAY_SHOW_HOME |
								ActionBar.DISPLAY_HOME_AS_UP
								);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		
		// Tabs appear in the order they are added; setTag holds a resource id that identifies the
		// tab, and every fragment is built here in onCreate, even for tabs that are never
		// selected.
		ActionBar.Tab tab = actionBar.newTab().setTag(R.id.dashboard)
					.setCustomView(R.layout.action_bar_tab_dashboard)
					.setTabListener(new TabsListener<DashboardActivity>(new DashboardActivity(), "dashboard"));
		actionBar.addTab(tab);
		
		tab = actionBar.newTab().setTag(R.id.trips)
				.setCustomView(R.layout.action_bar_tab_trips)
				.setTabListener(new TabsListener<TripsActivity>(new TripsActivity(), "trips"));
		actionBar.addTab(tab);
		
		tab = actionBar.newTab().setTag(R.id.tackle)
				.setCustomView(R.layout.action_bar_tab_tackle)
				.setTabListener(new TabsListener<TackleActivity>(new TackleActivity(), "tackle"));
		actionBar.addTab(tab);
		
		tab = actionBar.newTab().setTag(R.id.patterns)
				.setCustomView(R.layout.action_bar_tab_patterns)
				.setTabListener(new TabsListener<PatternsActivity>(new PatternsActivity(), "patterns"));
		actionBar.addTab(tab);
		
		tab = actionBar.newTab().setTag(R.id.about)
				.setCustomView(R.layout.action_bar_tab_about)
				.setTabListener(new TabsListener<AboutActivity>(new AboutActivity(), "about"));
		actionBar.addTab(tab);
		
		Log.i(TAG, "onCreate");
		
		// get this facebook hash key...
		try {
	        // The package name is fixed in code; if the lookup or the digest algorithm fails, the
	        // empty catch blocks leave onCreate to finish without logging anything.
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "com.elrenex.android", 
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // A new digest per signature keeps each logged hash independent of earlier
	            // certificates.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
	    super.onConfigurationChanged(config);
	    // Portrait is requested here rather than in onCreate, so it is only asked for once a
	    // configuration change has been delivered.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
