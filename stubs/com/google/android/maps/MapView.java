// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library. It draws no map tiles: only a plain background and the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view using Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide and
 * the map centre sits in the middle of the view.
 */
public class MapView extends FrameLayout {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int BACKGROUND_COLOR = 0xFFE8E4DC;
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 480;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private View zoomControls;
    // Size of the last canvas drawn on, used when the view has not been laid out.
    private int drawnWidth;
    private int drawnHeight;

    /** The API key is accepted and ignored. */
    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    /** This stand-in has no imagery to switch to. */
    public void setSatellite(boolean on) {
    }

    /** A small row with "+" and "-" buttons; the same view is returned on every call. */
    public View getZoomControls() {
        if (zoomControls == null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            Button in = new Button(getContext());
            in.setText("+");
            in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.zoomIn();
                }
            });
            Button out = new Button(getContext());
            out.setText("-");
            out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.zoomOut();
                }
            });
            row.addView(in);
            row.addView(out);
            zoomControls = row;
        }
        return zoomControls;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawnWidth = canvas.getWidth();
        drawnHeight = canvas.getHeight();
        canvas.drawColor(BACKGROUND_COLOR);
        // A copy, so an overlay may change the list while being drawn.
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            // Only the non-shadow pass runs here, whereas the add-on's MapView calls every overlay
            // first with shadow true and then again with shadow false.
            overlay.draw(canvas, this, false);
        }
    }

    int setZoomInternal(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        redraw();
        return zoomLevel;
    }

    void setCenterInternal(GeoPoint point) {
        if (point != null) {
            center = point;
            redraw();
        }
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private int viewWidth() {
        if (getWidth() > 0) return getWidth();
        return drawnWidth > 0 ? drawnWidth : DEFAULT_WIDTH;
    }

    private int viewHeight() {
        if (getHeight() > 0) return getHeight();
        return drawnHeight > 0 ? drawnHeight : DEFAULT_HEIGHT;
    }

    static double worldSize(int zoom) {
        return 256.0 * (1L << zoom);
    }

    /** x in 0..1 across the world for a longitude in degrees. */
    static double mercatorX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    /** y in 0..1 down the world for a latitude in degrees (clamped to the Mercator limit). */
    static double mercatorY(double lat) {
        lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private class MercatorProjection implements Projection {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) out = new Point();
            double world = worldSize(zoomLevel);
            double x = (mercatorX(in.getLongitudeE6() / 1E6)
                    - mercatorX(center.getLongitudeE6() / 1E6)) * world;
            double y = (mercatorY(in.getLatitudeE6() / 1E6)
                    - mercatorY(center.getLatitudeE6() / 1E6)) * world;
            out.set((int) Math.round(x + viewWidth() / 2), (int) Math.round(y + viewHeight() / 2));
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double world = worldSize(zoomLevel);
            double mx = mercatorX(center.getLongitudeE6() / 1E6) + (x - viewWidth() / 2) / world;
            double my = mercatorY(center.getLatitudeE6() / 1E6) + (y - viewHeight() / 2) / world;
            double lon = mx * 360.0 - 180.0;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
            return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
        }
    }
}
