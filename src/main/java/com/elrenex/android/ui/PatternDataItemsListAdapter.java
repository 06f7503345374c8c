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
import com.elrenex.android.domain.PatternDataItem;

import java.util.List;

/**
 * Gets the data items of a pattern from the content provider and displays
 * them in a listview, allowing the user to choose one.
 * 
 */
public class PatternDataItemsListAdapter extends ArrayAdapter<PatternDataItem> {

	public PatternDataItemsListAdapter(Context context, int patternId) {
		super(context, android.R.layout.simple_list_item_1);

		PatternsContentProvider provider = new PatternsContentProvider(context);
		List<PatternDataItem> items = provider.getPatternDataItems(patternId);

		int count = items.size();
		for (int i = 0; i < count; i++) {
			PatternDataItem item = items.get(i);
			add(item);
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
			v = inflater.inflate(R.layout.pattern_data_item_list_item, null);
		}

		PatternDataItem item = getItem(position);

		TextView txtName = (TextView) v.findViewById(R.id.name);
		txtName.setText(item.getName());

		TextView txtData = (TextView) v.findViewById(R.id.data);
		txtData.setText(item.getData());

		return v;
	}

}
