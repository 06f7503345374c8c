package com.elrenex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.PatternsContentProvider;
import com.elrenex.android.domain.Pattern;

import java.util.List;

/**
 * Gets the patterns from the content provider and displays either the
 * purchased ones or the user's own, allowing the user to choose one.
 * 
 */
public class PatternsListAdapter extends ArrayAdapter<Pattern> {

	private Context _context;
	private List<Pattern> _patterns;

	public PatternsListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		_context = context;
		requery();
	}

	/**
	 * Reloads the patterns from the database. The list shows them after the
	 * next refresh.
	 */
	public void requery() {
		PatternsContentProvider provider = new PatternsContentProvider(_context);
		_patterns = provider.getPatterns();
	}

	public void refresh(boolean showPurchased) {
		clear();

		int count = _patterns.size();
		for (int i = 0; i < count; i++) {
			Pattern pattern = _patterns.get(i);
			if (pattern.getIsPurchased() == showPurchased) {
				add(pattern);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// First let's verify the convertView is not null
		if (v == null) {
			// This a new view we inflate the new layout
			LayoutInflater inflater = (LayoutInflater) MFPApplication
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.pattern_list_item, null);
		}

		Pattern pattern = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.name);
		txtName.setText(pattern.getPatternName());

		TextView txtLocation = (TextView) v.findViewById(R.id.location);
		txtLocation.setText(pattern.getLocation());

		TextView txtSpecies = (TextView) v.findViewById(R.id.species);
		txtSpecies.setText(pattern.getSpecies());

		return v;
	}

}
