/*
 * Map overlay that draws the ViewMap's marker at the item's location. On the non-shadow pass it
 * projects the item's geographic point to screen pixels and lets the base Overlay draw. It then
 * draws the marker at that point shifted by the map's marker offsets. The shadow pass draws
 * nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.beltanex.lp.sydney.en.ViewMap;

public class ViewMapOverlay extends Overlay {

    final ViewMap map;
    public ViewMapOverlay(ViewMap map){
        this.map = map;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow) {
            Point point = new Point();

            // The projection is read again on every draw, so the marker follows panning and
            // zooming.
            mapView.getProjection().toPixels(ViewMap.getItem(map).getLocation(), point);

            super.draw(canvas, mapView, shadow);

            drawAt(canvas, ViewMap.getMarker(map), point.x + ViewMap.getMarkerOffsetX(map), point.y + ViewMap.getMarkerOffsetY(map), shadow);
        }
    }
}
