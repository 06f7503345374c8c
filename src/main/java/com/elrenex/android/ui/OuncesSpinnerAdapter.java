/*
 * Spinner adapter with 16 entries, for 0 to 15 ounces, so each position equals its ounce count.
 * indexOfOunces turns a weight into that position.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elrenex.android.R;
import com.elrenex.android.domain.FishWeight;

public class OuncesSpinnerAdapter extends ArrayAdapter<String> {

	public OuncesSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < 16; i++) {
			add(context.getString(R.string.weight_oz, i));
		}
	}

	public int indexOfOunces(float weight) {
		int returnValue = 0;

		int ounces = FishWeight.getOunces(weight);
		// An ounce count outside 0..15 selects position 0.
		if (ounces >= 0 && ounces <= 15) {
			returnValue = ounces;
		}

		return returnValue;
	}
}
