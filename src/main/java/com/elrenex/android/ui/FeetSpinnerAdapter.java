/*
 * Lists "Unknown", "1 foot", then "2 feet" to "250 feet", so position equals depth. indexOfFeet
 * returns that position, or 0 ("Unknown") for depths outside 1 to 250.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

public class FeetSpinnerAdapter extends ArrayAdapter<String> {

	public FeetSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		add("Unknown");
		add("1 foot");
		for (int i = 2; i < 251; i++) {
			add(i + " feet");
		}
	}

	public int indexOfFeet(int depth) {
		int returnValue = 0;

		if (depth > 0 && depth <= 250) {
			returnValue = depth;
		}

		return returnValue;
	}
}
