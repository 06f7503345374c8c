/*
 * Splits a fractional pound weight into whole pounds and ounces, or one-decimal pounds, for
 * display.
 */
package com.elrenex.android.domain;

import android.util.FloatMath;

import java.text.DecimalFormat;

public class FishWeight {

    public static int getPounds(float weight) {
        return (int) FloatMath.floor(weight);
    }

    /**
     * Ounces are the fractional pound times 16, truncated: 2.75 gives 2 pounds and 12 ounces, and
     * 2.99 gives 15 ounces rather than 16.
     */
    public static int getOunces(float weight) {
        int pounds = getPounds(weight);
        return (int)((weight - pounds) * 16);
    }

    public static String getDisplayText(float weight) {
        return getPounds(weight) + " lbs " + getOunces(weight) + "oz";
    }
    
    public static String getDecimalText(float weight) {
    	DecimalFormat df = new DecimalFormat("0.0");
    	return df.format(weight) + " lbs";
    }
}
