/*
 * Lists whole kPa values 95 to 105 after "N/A" at index 0. indexOfBarometer truncates a reading,
 * so 101.6 gives index 7 ("101"), and it returns 0 outside the range.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

public class BarometerIntegerSpinnerAdapter extends ArrayAdapter<String> {

	public BarometerIntegerSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		add("N/A");
		for (int i = 95; i < 106; i++) {
			add(String.valueOf(i));
		}
	}

	public int indexOfBarometer(float barometer) {
		int returnValue = 0;

		if (barometer > 94.9 && barometer < 106) {
			returnValue = (int) barometer - 94;
		}

		return returnValue;
	}
}
