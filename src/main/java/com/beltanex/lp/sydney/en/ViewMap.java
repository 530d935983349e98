package com.beltanex.lp.sydney.en;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.util.ArrayList;

import unnamed.MapCenterRunnable;
import unnamed.ViewMapOverlay;

/** The {@link MapActivity} for Google-Maps. */
public class ViewMap extends MapActivity {

	/** {@link MapView} for Google-Maps. */
	private MapView mapView;
	/** {@link MyLocationOverlay} for showing current location. */
	private MyLocationOverlay locationOverlay;
	/** The {@link Drawable} used for markers. */
	private Drawable marker;
	/** The horizontal offset of the marker (negated half width). */
	private int markerOffsetX;
	/** The vertical offset of the marker (negated height). */
	private int markerOffsetY;

	private PanoramioItem item;

	ArrayList items = null;

	/**
	 * Required by MapActivity; false because this activity shows no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Sets up a {@link MapView}.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create a layout for the MapView and a zoom controller.
		FrameLayout mapLayout = new FrameLayout(this);
		// Create a MapView using the Maps API key.
		mapView = new MapView(this, "YOUR_MAPS_API_KEY");

		// Add the MapView to the layout.
		mapLayout.addView(mapView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Set the layout as the content view.
		setContentView(mapLayout);

		// Create a LocationOverlay to display the current location.
		this.locationOverlay = new MyLocationOverlay(this, mapView);

		// Initialize the marker and its offsets
		marker = this.getResources().getDrawable(R.drawable.map_pin);
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		// A Drawable draws nothing until it has bounds; anchoring them at the origin lets the
		// offsets below shift it.
		marker.setBounds(0, 0, width, height);
		// The pin's bottom centre sits on the point: a 21x34 pin gives offsets -10 and -34, since
		// integer division rounds toward zero.
		markerOffsetX = -width / 2;
		markerOffsetY = -height;

		// Get the PanoramioItem and the map state from the intent.
		Intent intent = this.getIntent();
		// Null when the intent has no "item" extra.
		this.item = (PanoramioItem) intent.getParcelableExtra("item");
		int zoomLevel = intent.getIntExtra("zoom",
				Integer.MIN_VALUE);
		int latitudeE6 = intent.getIntExtra("latitudeE6",
				Integer.MIN_VALUE);
		int longitudeE6 = intent.getIntExtra("longitudeE6",
				Integer.MIN_VALUE);

		// Add the LocationOverlay to the MapView.
		mapView.getOverlays().add(locationOverlay);
		// Add the photo's marker at its place.
		mapView.getOverlays().add(new ViewMapOverlay(this));
		// Request a MapController and set the zoom level.
		MapController mc = mapView.getController();
		// All three extras must be present to restore the given view; if any is missing, zoom
		// falls back to 15 and the map centres on the first location fix.
		if (zoomLevel != Integer.MIN_VALUE
				&& latitudeE6 != Integer.MIN_VALUE
				&& longitudeE6 != Integer.MIN_VALUE) {
			// Set the defined zoom level.
			mc.setZoom(zoomLevel);
			// Set the defined center.
			mc.setCenter(new GeoPoint(latitudeE6, longitudeE6));
		} else {
			// Set from default init.
			mc.setZoom(15);
			// Animate the MapView by moving the location overlay to the current
			// location with the MapController
			locationOverlay.runOnFirstFix(new MapCenterRunnable(this, mc));
		}
		// Set view flags
		mapView.setClickable(true);
		mapView.setEnabled(true);
		// Satellite imagery is on from the start.
		mapView.setSatellite(true);
		// Add controls to increase or decrease the zoom
		addZoomControls(mapLayout);
	}

	/**
	 * Get the {@link MyLocationOverlay}.
	 */
	public static MyLocationOverlay getLocationOverlay(ViewMap viewMap) {
		return viewMap.locationOverlay;
	}

	/**
	 * Adds zoom controls at the bottom center of the layout.
	 * 
	 * @param layout
	 *            The layout to add the controls to.
	 */
	private void addZoomControls(FrameLayout layout) {
		View zoomControls = mapView.getZoomControls();
		// Added after the MapView, so the FrameLayout draws the controls on top of the map.
		layout.addView(zoomControls, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER));
	}

	/**
	 * Get the {@link PanoramioItem}.
	 */
	public static PanoramioItem getItem(ViewMap viewMap) {
		return viewMap.item;
	}

	/**
	 * Get the {@link Drawable} marker to be displayed on the map.
	 */
	public static Drawable getMarker(ViewMap viewMap) {
		return viewMap.marker;
	}

	/**
	 * Get the x offset for the marker.
	 */
	public static int getMarkerOffsetX(ViewMap viewMap) {
		return viewMap.markerOffsetX;
	}

	/**
	 * Get the y offset for the marker.
	 */
	public static int getMarkerOffsetY(ViewMap viewMap) {
		return viewMap.markerOffsetY;
	}

	/**
	 * Location updates start here and stop only in onStop, so they keep running while the activity
	 * is paused but not stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Display the current location in the LocationOverlay
		locationOverlay.enableMyLocation();
	}

	@Override
	protected void onStop() {
		// Stop location updates.
		locationOverlay.disableMyLocation();
		super.onStop();
	}

}
