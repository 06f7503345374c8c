/*
 * Offers quarter-inch fractions as spinner text and converts between a length's fractional part, a
 * spinner position, the entry text and display text.
 */
package com.elrenex.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

public class InchesFractionSpinnerAdapter extends ArrayAdapter<String> {

	public InchesFractionSpinnerAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		add("- 0\"");
		add("- 1/4\"");
		add("- 1/2\"");
		add("- 3/4\"");
	}

	public int indexOfFraction(float length) {
		int returnValue = 0;

		// Exact comparisons work because quarters are exact in float. For example 12.75f gives
		// 75.0 and index 3, while 12.3f matches nothing and gives 0.
		float decimals = (length % 1) * 100;
		if (decimals == 25.0) {
			returnValue = 1;
		} else if (decimals == 50.0) {
			returnValue = 2;
		} else if (decimals == 75) {
			returnValue = 3;
		}

		return returnValue;
	}
	
	public float fractionFromText(String text) {
		float returnValue = 0;
		
		if ("- 1/4\"".equals(text)) {
			returnValue = 0.25f;
		} else if ("- 1/2\"".equals(text)) {
			returnValue = 0.50f;
		} else if ("- 3/4\"".equals(text)) {
			returnValue = 0.75f;
		}
		
		return returnValue;
	}
	
	public static String textFromLength(float length) {
		// Returns the entry text with a leading space, and returns the zero text for any remainder
		// that is not a quarter.
		String returnValue = " - 0\"";
		
		float decimals = (length % 1) * 100;
		if (decimals == 25.0) {
			returnValue = " - 1/4\"";
		} else if (decimals == 50.0) {
			returnValue = " - 1/2\"";
		} else if (decimals == 75.0) {
			returnValue = " - 3/4\"";
		}
		
		return returnValue;
	}
}
