/*
 * Spinner adapter with 101 entries, for 0 to 100 pounds, so each position equals its pound count.
 * indexOfPounds turns a weight into that position.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elrenex.android.R;
import com.elrenex.android.domain.FishWeight;

public class PoundsSpinnerAdapter extends ArrayAdapter<String> {

	public PoundsSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < 101; i++) {
			add(context.getString(R.string.weight_lbs, i));
		}
	}

	public int indexOfPounds(float weight) {
		int returnValue = 0;

		int pounds = FishWeight.getPounds(weight);
		// A pound count over 100, or a negative one, selects position 0 rather than a clamped 100.
		if (pounds >= 0 && pounds <= 100) {
			returnValue = pounds;
		}

		return returnValue;
	}
}
