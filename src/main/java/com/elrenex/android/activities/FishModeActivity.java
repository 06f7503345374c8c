package com.elrenex.android.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrenex.android.R;
import com.elrenex.android.fragments.FishModeFragment;

/**
 *	Activity used to host the {@link FishModeFragment}. The fragment sets this activity's result
 *	(RESULT_OK with the "trip" extra) and finishes it when the user exits fish mode.
 */
public class FishModeActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fish_mode_host);

		// When the activity is recreated, the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putSerializable("trip", getIntent().getSerializableExtra("trip"));
			FishModeFragment f = new FishModeFragment();
			f.setArguments(args);
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, f, FishModeFragment.TAG)
				.commit();
		}
	}
}
