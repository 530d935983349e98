// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between screen pixels of a {@link MapView} and geographic points. */
public interface Projection {

    /** Screen pixel of the point; fills and returns out (a new Point when out is null). */
    Point toPixels(GeoPoint in, Point out);

    /** Geographic point under the given screen pixel. */
    GeoPoint fromPixels(int x, int y);
}
