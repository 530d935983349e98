// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library.
package com.google.android.maps;

/** Moves and zooms a {@link MapView}. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the zoom level, clamped to 1..21; returns the new level. */
    public int setZoom(int zoomLevel) {
        return mapView.setZoomInternal(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenterInternal(point);
    }

    /** Moves the centre to the point at once (no animation in this stand-in). */
    public void animateTo(GeoPoint point) {
        mapView.setCenterInternal(point);
    }

    /** Returns true if the zoom level changed. */
    public boolean zoomIn() {
        int old = mapView.getZoomLevel();
        return setZoom(old + 1) != old;
    }

    /** Returns true if the zoom level changed. */
    public boolean zoomOut() {
        int old = mapView.getZoomLevel();
        return setZoom(old - 1) != old;
    }

    /**
     * Picks the largest zoom level at which the given spans (microdegrees) around the current
     * centre fit in the view. A view with no size yet is taken as 320x480.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            width = 320;
            height = 480;
        }
        GeoPoint c = mapView.getMapCenter();
        double centerLat = c.getLatitudeE6() / 1E6;
        double halfLat = Math.abs(latSpanE6) / 2E6;
        double lonFraction = Math.abs(lonSpanE6) / 1E6 / 360.0;
        double latFraction = Math.abs(MapView.mercatorY(centerLat - halfLat)
                - MapView.mercatorY(centerLat + halfLat));
        int zoom = MapView.MIN_ZOOM;
        for (int z = MapView.MAX_ZOOM; z >= MapView.MIN_ZOOM; z--) {
            double world = MapView.worldSize(z);
            if (lonFraction * world <= width && latFraction * world <= height) {
                zoom = z;
                break;
            }
        }
        setZoom(zoom);
    }
}
