/*
 * Offers the hundredths part of a kPa reading as a blank entry followed by ".00 kPa" to ".99 kPa",
 * and maps a reading back to its position.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.text.DecimalFormat;

public class BarometerDecimalSpinnerAdapter extends ArrayAdapter<String> {

	public BarometerDecimalSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		add("");
		DecimalFormat df = new DecimalFormat("00");
		for (int i = 0; i < 100; i++) {
			add("." + df.format(i) + " kPa");
		}
	}
	
	public int indexOfBarometer(float barometer) {
		int returnValue = 0;

		// For example 101.37 gives about 37 and so index 38. Negative readings leave a negative
		// remainder and fall back to 0.
		float decimals = (barometer % 1) * 100;
		// .995 and up would round to 100 hundredths, past ".99 kPa", the last entry
		int hundredths = Math.min(Math.round(decimals), 99);
		if (hundredths >= 0 && hundredths <= 100) {
			returnValue = hundredths + 1;
		}

		return returnValue;
	}
}
