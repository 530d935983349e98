// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library.
package com.google.android.maps;

import android.app.Activity;

/** Base activity for screens that host a {@link MapView}. */
public abstract class MapActivity extends Activity {

    /** Whether the activity is showing route information. */
    protected abstract boolean isRouteDisplayed();
}
