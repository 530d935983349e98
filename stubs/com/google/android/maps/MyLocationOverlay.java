// Stand-in for the old maps add-on (com.google.android.maps), written for this app;
// it is not the real library.
package com.google.android.maps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Follows the device location; it draws nothing. */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
    private volatile GeoPoint myLocation;
    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        // The mapView argument is ignored, so a new fix never causes a redraw, whereas the
        // add-on's overlay draws the location on that view.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts location updates from the best enabled provider (gps if none is enabled) and takes
     * its last known location if there is one. Returns false if updates could not be started.
     */
    public synchronized boolean enableMyLocation() {
        if (locationManager == null) {
            return false;
        }
        if (enabled) {
            return true;
        }
        try {
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                provider = LocationManager.GPS_PROVIDER;
            }
            locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
            enabled = true;
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /** Stops location updates. */
    public synchronized void disableMyLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        enabled = false;
    }

    /** The latest fix, or null if there is none yet. */
    public GeoPoint getMyLocation() {
        return myLocation;
    }

    /**
     * Runs the runnable now if there is a fix, otherwise once the first fix arrives. Returns true
     * if it ran now.
     */
    public boolean runOnFirstFix(Runnable runnable) {
        synchronized (firstFixRunnables) {
            if (myLocation == null) {
                firstFixRunnables.add(runnable);
                return false;
            }
        }
        runnable.run();
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        myLocation = new GeoPoint((int) Math.round(location.getLatitude() * 1E6),
                (int) Math.round(location.getLongitude() * 1E6));
        List<Runnable> pending;
        synchronized (firstFixRunnables) {
            pending = new ArrayList<Runnable>(firstFixRunnables);
            firstFixRunnables.clear();
        }
        for (Runnable r : pending) {
            r.run();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
