// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Something drawn on top of a {@link MapView}. The base class draws nothing. */
public abstract class Overlay {

    /** Draws this overlay; the map view calls it with shadow == false. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Draws the drawable with its own bounds shifted by (x, y). Nothing is drawn for the shadow
     * pass.
     */
    protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
        // Here the add-on draws a sheared, darkened shadow, but this stub skips it.
        if (shadow || drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }
}
