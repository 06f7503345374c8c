/*
 * Fills a spinner with an unknown entry at position 0, then 1 to 120 degrees at positions 1 to
 * 120, so a temperature's whole-degree value is its position.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elrenex.android.R;

public class TemperatureSpinnerAdapter extends ArrayAdapter<String> {

	public TemperatureSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		add(context.getString(R.string.unknown));
		for (int i = 1; i < 121; i++) {
			add(context.getString(R.string.temperature_degrees, i));
		}
	}

	public int indexOfTemp(float temp) {
		int returnValue = 0;

		// Anything outside 1 to 120 maps to the unknown entry, for example 0 or 121; inside it the
		// cast truncates, so 72.9 selects position 72.
		if (temp >= 1 && temp <= 120) {
			returnValue = (int) temp;
		}

		return returnValue;
	}
}
