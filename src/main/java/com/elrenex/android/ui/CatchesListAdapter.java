/*
 * Shows one trip's catches, each row giving the sub-species and species names, the weight, the
 * date and time, and the bait description. The constructor loads the trip's catches once through
 * the provider. The same provider is kept so both species names can be looked up each time getView
 * draws a row.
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
import com.elrenex.android.data.CatchesContentProvider;
import com.elrenex.android.domain.Catch;
import com.elrenex.android.domain.FishWeight;

import java.util.Date;
import java.util.List;

/**
 * Gets the catches of a trip from the content provider and displays them in a
 * listview, allowing the user to choose one.
 * 
 */
public class CatchesListAdapter extends ArrayAdapter<Catch> {

	private CatchesContentProvider _provider;
	private int _tripId;

	public CatchesListAdapter(Context context, int tripId) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		_provider = new CatchesContentProvider(context);
		_tripId = tripId;

		refresh();
	}

	/**
	 * Called only from the constructor. It clears the adapter, then adds the trip's catches in the
	 * order the provider returns them.
	 */
	private void refresh() {
		clear();

		List<Catch> result = _provider.getCatchesForTrip(_tripId);
		int count = result.size();
		for (int i = 0; i < count; i++) {
			Catch catchObj = result.get(i);
			add(catchObj);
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
			v = inflater.inflate(R.layout.catch_list_item, null);
		}

		TextView txtSpecies = (TextView) v.findViewById(R.id.fish_species);
		TextView txtWeight = (TextView) v.findViewById(R.id.fish_weight);
		TextView txtDate = (TextView) v.findViewById(R.id.catch_date);
		TextView txtBait = (TextView) v.findViewById(R.id.catch_bait);

		// Show the sub-species and species name of the catch
		Catch item = getItem(position);
		// Missing names become empty strings, so a catch with no sub-species shows a leading space
		// before the species name.
		String speciesName = _provider.getSpeciesName(item.getFishSpeciesID());
		String subSpeciesName = _provider.getSubSpeciesName(item.getFishSubSpeciesID());
		if (speciesName == null)
			speciesName = "";
		if (subSpeciesName == null)
			subSpeciesName = "";
		txtSpecies.setText(subSpeciesName + " " + speciesName);
		
		float fWeight = item.getFishWeight();
		String text = FishWeight.getDecimalText(fWeight);
		txtWeight.setText(text);

		Date date = item.getDateTime();
		// A catch without a date leaves the date text as it is. With a date, the shared date and
		// time formats are joined by a space.
		if (date != null) {
			txtDate.setText(MFPApplication.DateFormat.format(date)
					+ " "
					+ MFPApplication.TimeFormat.format(date));
		}

		txtBait.setText(item.getBaitDesc());

		return v;
	}

}
