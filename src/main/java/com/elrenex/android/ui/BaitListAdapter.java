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
import com.elrenex.android.domain.Bait;

import java.util.List;

/**
 * Gets the list of baits within the given subtype from the content provider and
 * displays them, allowing the user to choose one.
 * 
 */
public class BaitListAdapter extends ArrayAdapter<Bait> {

	private Context _context;
	private int _baitSubTypeId;

	public BaitListAdapter(Context context, int baitSubTypeId) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_context = context;
		_baitSubTypeId = baitSubTypeId;
		refresh();
	}

	private void refresh() {
		clear();

		BaitContentProvider dbAdapter = new BaitContentProvider(_context);
		List<Bait> baits = dbAdapter.getBaitsForBaitSubTypeId(_baitSubTypeId);

		int count = baits.size();
		for (int i = 0; i < count; i++) {
			Bait bait = baits.get(i);
			add(bait);
		}
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;

		// First let's verify the convertView is not null
		if (v == null) {
			// This a new view we inflate the new layout
			LayoutInflater inflater = (LayoutInflater) MFPApplication
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.bait_list_item, null);
		}

		Bait bait = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.name);
		txtName.setText(bait.getName());

		// Show the bait color
		TextView txtColor = (TextView) v.findViewById(R.id.color);
		txtColor.setText(bait.getColor());

		// Show the bait length
		TextView txtLength = (TextView) v.findViewById(R.id.length);
		txtLength.setText(bait.getLength());

		return v;
	}

}
