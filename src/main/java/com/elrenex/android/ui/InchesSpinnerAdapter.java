/*
 * Lists whole inches 0 to 70, so position equals the inch count. indexOfInches floors the length,
 * so 12.75 gives 12, and it returns 0 for lengths outside 0 to 70.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.util.FloatMath;
import android.widget.ArrayAdapter;

public class InchesSpinnerAdapter extends ArrayAdapter<String> {

	public InchesSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < 71; i++) {
			add(String.valueOf(i));
		}
	}

	public int indexOfInches(float length) {
		int returnValue = 0;

		if (length >= 0 && length <= 70) {
			returnValue = (int) FloatMath.floor(length);
		}

		return returnValue;
	}
}
