/*
 * Shows one pattern data item, with its name as the action bar title and its data as body text.
 * The Back key and the action bar Home button both call goBack, which navigates through
 * TabsListener to a PatternDetailActivity for the same pattern.
 */
package com.elrenex.android.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.elrenex.android.R;
import com.elrenex.android.domain.Pattern;
import com.elrenex.android.domain.PatternDataItem;
import com.elrenex.android.ui.TabsListener;

public class PatternDataItemDetailActivity extends SherlockFragment {
	/**
	 * Pattern from the arguments, kept only so goBack can hand it to the pattern detail screen.
	 */
	private Pattern _pattern;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
	    
		View view = inflater.inflate(R.layout.pattern_data_item_detail, container, false);

		// The view must be focusable and focused to receive the Back key through its key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {
		        // Back is consumed on both down and up, so default handling never runs, but goBack
		        // fires only on up, once per press.
		        if( keyCode == KeyEvent.KEYCODE_BACK )
		        {
		        	if( event.getAction() == KeyEvent.ACTION_UP )
		        		goBack();
		            return true;
		        }
		        return false;
		    }
		});
		

		// The arguments must carry the item under "data" and its pattern under "pattern".
		PatternDataItem dataItem = (PatternDataItem)getArguments().getSerializable("data");
        _pattern = (Pattern)getArguments().getSerializable("pattern");
		
		setHasOptionsMenu(true);
		
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setTitle(dataItem.getName());
		actionBar.setIcon(R.drawable.patterns);
		actionBar.setDisplayHomeAsUpEnabled(true);

		TextView txtDetail = (TextView)view.findViewById(R.id.data);
		txtDetail.setText(dataItem.getData());
		
		return view;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// This ID represents the Home or Up button.
		case android.R.id.home:
			goBack();
			break;
		}
		// Super still runs after goBack, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
	private void goBack() {
		Bundle args = new Bundle();
        args.putSerializable("pattern", _pattern);
		SherlockFragment fragment = new PatternDetailActivity();
		TabsListener.navigate(this,  fragment, args);
	}
}
