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
import com.elrenex.android.domain.BaitSubType;

import java.util.List;

/**
 * Gets the list of bait sub-types from the content provider and displays them,
 * allowing the user to choose one.
 * 
 */
public class BaitSubTypeListAdapter extends ArrayAdapter<BaitSubType> {

	private int _baitTypeId;
	private Context _context;

	public BaitSubTypeListAdapter(Context context, int baitTypeId) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_context = context;
		_baitTypeId = baitTypeId;
		refresh();
	}

	private void refresh() {
		clear();

		BaitContentProvider dbAdapter = new BaitContentProvider(_context);
		List<BaitSubType> baitSubTypes = dbAdapter.getBaitSubTypesForBaitTypeId(_baitTypeId);

		int count = baitSubTypes.size();
		for (int i = 0; i < count; i++) {
			BaitSubType type = baitSubTypes.get(i);
			add(type);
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
			v = inflater.inflate(R.layout.bait_sub_type_list_item, null);
		}

		BaitSubType baitSubType = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.name);
		txtName.setText(baitSubType.getName());

		return v;
	}

}
