/*
 * Fills a spinner with bait types read from BaitContentProvider, either all of them or a filtered
 * subset. The constructor loads the full list through refresh. filterForTipTrailers later replaces
 * the contents by re-reading the provider and keeping two IDs. refresh is private and called only
 * from the constructor, so nothing here restores the full list after filtering.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrenex.android.MFPApplication;
import com.elrenex.android.R;
import com.elrenex.android.data.BaitContentProvider;
import com.elrenex.android.domain.BaitType;

import java.util.List;

/**
 * Gets the list of bait types from the content provider and displays them,
 * allowing the user to choose one.
 * 
 */
public class BaitTypeListAdapter extends ArrayAdapter<BaitType> {

	private Context _context;

	public BaitTypeListAdapter(Context c) {
		super(c, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_context = c;

		refresh();
	}

	private void refresh() {
		clear();

		BaitContentProvider dbAdapter = new BaitContentProvider(_context);

		List<BaitType> baitTypes = dbAdapter.getBaitTypes();

		int count = baitTypes.size();
		for (int i = 0; i < count; i++) {
			BaitType type = baitTypes.get(i);
			add(type);
		}
	}

	/**
	 * Clears first, so the result holds only types with ID 4 or 5, in provider order. If none
	 * match, the adapter ends up empty.
	 */
	public void filterForTipTrailers() {
		clear();

		BaitContentProvider dbAdapter = new BaitContentProvider(_context);

		List<BaitType> baitTypes = dbAdapter.getBaitTypes();

		int count = baitTypes.size();
		for (int i = 0; i < count; i++) {
			BaitType type = baitTypes.get(i);
			if (type.getID() == 4 || type.getID() == 5) {
				add(type);
			}
		}
	}

	/**
	 * Draws the closed spinner's row from bait_type_list_item. Drop-down rows still come from
	 * ArrayAdapter's own drop-down view and the item's text.
	 */
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;

		// First let's verify the convertView is not null
		if (v == null) {
			// This a new view we inflate the new layout
			LayoutInflater inflater = (LayoutInflater) MFPApplication
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.bait_type_list_item, null);
		}

		BaitType baitType = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.name);
		txtName.setText(baitType.getName());

		return v;
	}

}
