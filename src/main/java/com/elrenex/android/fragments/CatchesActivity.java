package com.elrenex.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.activities.CatchActivity;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.Trip;
import com.elrenex.android.ui.CatchesListAdapter;
import com.elrenex.android.ui.TabsListener;

/**
 * Lists the catches of the trip given under "trip" in the arguments. Where it returns afterwards
 * depends on the ReturnTo value given at construction.
 */
public class CatchesActivity extends SherlockFragment {

	private Trip _trip;
	private View _view;
	private ReturnTo _returnTo;

	private final int REQUEST_CODE_EDIT = 1;

	public final static String TAG = CatchesActivity.class.getSimpleName();
	public enum ReturnTo {
		Detail,
		FishMode
	}

	public CatchesActivity(ReturnTo returnTo) {
		super();
		_returnTo = returnTo;
	}

	public CatchesActivity() {
		super();
		Log.i(TAG, "constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A fragment the system recreates comes back through the no-argument constructor.
		if (savedInstanceState != null)
			_returnTo = (ReturnTo) savedInstanceState.getSerializable("returnTo");
		_view = inflater.inflate(R.layout.activity_catches, container, false);
		// The root view must be focusable and hold focus, or the key listener below never receives
		// the BACK key.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP)
						goBack();
					handled = true;
				}
				return handled;
			} });

		setHasOptionsMenu(true);
		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setIcon(R.drawable.trips);
		actionBar.setTitle(R.string.catches);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setupUI();

		Log.i(TAG, "onCreate");
		return _view;
	}

	/**
	 * CatchActivity returns RESULT_OK after a save or a delete, so the list is rebuilt.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if ((requestCode == REQUEST_CODE_EDIT) && (resultCode == Activity.RESULT_OK)) {
			ListView lv = (ListView)_view.findViewById(R.id.catches_listview);
			lv.setAdapter(new CatchesListAdapter(_view.getContext(), _trip.get_id()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("returnTo", _returnTo);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean ok = false;
		switch (menuItem.getItemId()) {
			// The action bar's up arrow leads to the same place as the BACK key.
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

	private void setupUI() {
		_trip = (Trip)getArguments().getSerializable("trip");

		final ListView lv = (ListView)_view.findViewById(R.id.catches_listview);
		lv.setAdapter(new CatchesListAdapter(_view.getContext(), _trip.get_id()));

		// Opens the saved catch for editing; a non-zero "catchId" tells CatchActivity it is not new.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatchesListAdapter adapter = (CatchesListAdapter)lv.getAdapter();
				Catch catchObj = adapter.getItem(position);

				Intent intent = new Intent(_view.getContext(), CatchActivity.class);
				intent.putExtra("catchId", catchObj.get_id());
				intent.putExtra("trip", _trip);
				startActivityForResult(intent, REQUEST_CODE_EDIT);
			}
		});
	}

	/**
	 * Any value other than Detail pops the back stack, including the null left in _returnTo when
	 * the no-argument constructor is used.
	 */
	private void goBack() {
		if (_returnTo == ReturnTo.Detail) {
			Bundle args = new Bundle();
			args.putSerializable("trip", _trip);
			SherlockFragment fragment = new TripDetailActivity();
			TabsListener.navigate(CatchesActivity.this, fragment, args);
		}
		else {
			getFragmentManager().popBackStack();
		}
	}
}
