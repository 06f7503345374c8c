/*
 * Constants holding the app's custom permission names, for use in code instead of repeating the
 * strings.
 */
package com.elrenex.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elrenex.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.elrenex.android.permission.MAPS_RECEIVE";
    }
}
