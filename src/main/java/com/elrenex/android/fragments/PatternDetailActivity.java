/*
 * Shows one fishing pattern's summary fields and a list of its data items, opening a map for a
 * "Lat/Long" item or a detail fragment for notes and catch items. onCreateView inflates the
 * layout, takes keyboard focus, sets up the action bar, then calls setupUI, which reads the
 * Pattern from the fragment arguments. The stored _view and _pattern are shared by setupUI, the
 * item-click listener and goBack. Both the BACK key and the action bar's up arrow call goBack,
 * which shows a new PatternsActivity fragment.
 */
package com.elrenex.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.domain.Pattern;
import com.elrenex.android.domain.PatternDataItem;
import com.elrenex.android.ui.PatternDataItemsListAdapter;
import com.elrenex.android.ui.TabsListener;

import java.util.Locale;

public class PatternDetailActivity extends SherlockFragment {

	private final String TAG = this.getClass().getSimpleName();
	
	private ListView _listView;
	private View _view;
	/**
	 * Set in setupUI from the "pattern" argument and passed on again when a notes or catch item is
	 * opened.
	 */
	private Pattern _pattern;

	public PatternDetailActivity() {
		Log.i(TAG, "constructor");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.activity_pattern_detail, container, false);

		// get focus from the keyboard
		_view.setFocusableInTouchMode(true);
		// requestFocus can only succeed because the view was just made focusable in touch mode;
		// without focus the key listener below never receives BACK.
		_view.requestFocus();
		_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean result = false;
				switch (keyCode) {
				// Consumes BACK so the hosting activity does not handle it. This fragment is
				// replaced by the pattern list instead, once per press (on key-up).
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_UP)
						goBack();
					result = true;
					break;
				default:
					break;
				}
				return result;
			}
		});
		
		// Without this call the fragment gets no onOptionsItemSelected callbacks, so the up arrow
		// enabled below would do nothing here.
		setHasOptionsMenu(true);

		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setTitle(R.string.pattern_detail);
		actionBar.setIcon(R.drawable.patterns);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// setupUI must run after _view is inflated, because every field lookup goes through _view.
		setupUI();

		Log.i(TAG, "onCreate");
		return _view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home calls goBack, but the result of the superclass call is still what gets returned.
		switch (item.getItemId()) {
			case android.R.id.home :
				goBack();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupUI()
	{
		// setup top level description
		_pattern = (Pattern)getArguments().getSerializable("pattern");

		TextView txtName = (TextView)_view.findViewById(R.id.name);
		txtName.setText(_pattern.getPatternName());

		TextView txtLocation = (TextView)_view.findViewById(R.id.location);
		txtLocation.setText(_pattern.getLocation());

		TextView txtPublisher = (TextView)_view.findViewById(R.id.publisher);
		txtPublisher.setText(_pattern.getPublisher());

		TextView txtSpecies = (TextView)_view.findViewById(R.id.species);
		txtSpecies.setText(_pattern.getSpecies());

		TextView txtBait = (TextView)_view.findViewById(R.id.bait);
		txtBait.setText(_pattern.getBait());

		// setup list
		_listView = (ListView)_view.findViewById(R.id.patterns_listview);
		// The adapter is built from the pattern's ID alone, not from the Pattern object.
		_listView.setAdapter(new PatternDataItemsListAdapter(_view.getContext(), _pattern.getPatternID()));
		_listView.setOnItemClickListener(handleItemClick);
	}

	private AdapterView.OnItemClickListener handleItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			PatternDataItemsListAdapter adapter = (PatternDataItemsListAdapter)_listView.getAdapter();
			PatternDataItem patternDataItem = adapter.getItem(position);
			String dataItemName = patternDataItem.getName();

			// A "Lat/Long" item's data must be two numbers separated by "/", for example
			// "45.5/-122.25"; any other number of parts makes the click do nothing.
			if ("Lat/Long".equals(dataItemName)) {
				String[] coordinates = patternDataItem.getData().split("/");
				if (coordinates.length == 2) {
					final float lat = Float.parseFloat(coordinates[0]);
					final float lon = Float.parseFloat(coordinates[1]);

					// Locale.US forces a dot as the decimal separator, so 45.5 and -122.25 give
					// "ll=45.500000,-122.250000".
					String formatString = "http://maps.google.com?ll=%f,%f";
					String url = String.format(Locale.US, formatString, lat, lon);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					_view.getContext().startActivity(intent);
				}
			}
			else if ("Pattern Notes".equals(dataItemName) || dataItemName.startsWith("Catch")) {
				SherlockFragment fragment = new PatternDataItemDetailActivity();

				Bundle bundle = new Bundle();
				// Both the item and its parent pattern are bundled so the detail fragment can show
				// the item and still knows its pattern.
				bundle.putSerializable("data", patternDataItem);
				bundle.putSerializable("pattern", _pattern);

				TabsListener.navigate(PatternDetailActivity.this, fragment, bundle);
			}
		}
	};

	/**
	 * Builds a fresh list fragment instead of restoring an earlier one, so the list is set up
	 * again from scratch.
	 */
	private void goBack() 
	{
		SherlockFragment fragment = new PatternsActivity();
		TabsListener.navigate(PatternDetailActivity.this, fragment);
	}
}
