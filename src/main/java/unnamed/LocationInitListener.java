/*
 * Turns each non-null location fix into application state for a map screen: centre, provider,
 * altitude, a status message and an accuracy level. It then either starts a LocationRefreshThread
 * after a large move or just calls updateDistances, and finally has refreshTarget redraw.
 * lastLocation is the reference point for the move test; the other callbacks do nothing.
 */
package unnamed;

import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPMap;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

public class LocationInitListener implements LocationListener {
	final LPMap activityMap;
	Location lastLocation = null;
	LPMap refreshTarget = null;

	public LocationInitListener(final LPMap map, final LPMap target, final Location loc) {
		activityMap = map;
		refreshTarget = target;
		lastLocation = loc;
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {

	}

	@Override
	public void onProviderDisabled(final String provider) {

	}

	@Override
	public void onProviderEnabled(final String provider) {

	}

	public void onStatusUpdate(final String update, final int time) {

	}

	@Override
	public void onLocationChanged(final Location location) {
		try {
			if (location == null) {
				Log.e("LocationInitApp", "location changed to null");
			} else {
				// With no seed location the fix itself becomes the reference, so the distance test
				// below gives 0 and the first fix never triggers a reload.
				if (lastLocation == null) {
					lastLocation = location;
				}
				Log.e("LocationInitApp", "location changed : " + location.toString());
				final LPApplication lpapp = (LPApplication) activityMap.getApplication();
				try {
					// GeoPoint takes integer microdegrees and the cast truncates, e.g. latitude
					// -33.8688 becomes -33868800.
					int latitude = (int) (location.getLatitude() * 1E6);
					int longitude = (int) (location.getLongitude() * 1E6);
					final GeoPoint newPoint = new GeoPoint(latitude,longitude);
					
					lpapp.setCenter(newPoint);
					lpapp.setProvider(location.getProvider());
					
					double altitude = location.getAltitude();
					if (location.hasAltitude()) {
						lpapp.setAltitude(altitude);
					} else {
						lpapp.setAltitude(0.0);
					}
					// These defaults remain when the fix is fresh but reports no accuracy, since
					// getAccuracy is then 0.
					lpapp.statusMessage = activityMap.getString(R.string.normal);
					lpapp.locationAccuracy = 2;
					// A fix older than SearchHelper.MAX_LOCATION_AGE_MS is marked outdated with
					// level -1 and its own timestamp, and accuracy grading is skipped.
					if (System.currentTimeMillis()-location.getTime() > SearchHelper.MAX_LOCATION_AGE_MS) {
						lpapp.statusMessage = activityMap.getString(R.string.outdated) + " (" + DateFormat.getDateTimeInstance().format(location.getTime()) + ")";
						lpapp.locationAccuracy = -1;
					} else {
						if (location.getAccuracy() > 0) {
							final int accuracy = (int)location.getAccuracy();
							String accuracyStr;
							if (lpapp.getDistanceUnit().equals("Meters")) {
								accuracyStr = accuracy + " " + activityMap.getString(R.string.meters);
								
							} else {
								// Converts metres to feet and truncates, e.g. accuracy 12 gives 39
								// feet.
								accuracyStr = ((int)(accuracy*3.28083)) + " " + activityMap.getString(R.string.feet);
								
							}
							
							// Grades by the truncated metre value: below 5 is level 2, 5 to 19 is
							// level 1, 20 and above is level 0; e.g. 12.7 m becomes 12, which is
							// medium, level 1.
							if (accuracy < 5) {
								lpapp.statusMessage = activityMap.getString(R.string.normal) + " (" + accuracyStr + ")";
								lpapp.locationAccuracy = 2;
							} else if (accuracy < 20) {
								lpapp.statusMessage = activityMap.getString(R.string.medium) + " (" + accuracyStr + ")";
								lpapp.locationAccuracy = 1;
							} else {
								lpapp.statusMessage = activityMap.getString(R.string.low) + " (" + accuracyStr + "). ";
								lpapp.locationAccuracy = 0;
							}
						}
					}
				} catch (Exception ex) {
				}

				// A reload needs location updates enabled and a move of more than 4828 metres from
				// lastLocation; it moves the reference, resets paging and filtered results, and
				// shows a progress dialog before starting the thread.
				if (lpapp.isLocationUpdates() && lastLocation != null && lastLocation.distanceTo(location) > 4828) {
					lastLocation = location;
					lpapp.setLastLocation(lastLocation);
					lpapp.setPage(1);
					lpapp.setFilteredResults(null);
					activityMap.progressDialog = ProgressDialog.show(activityMap, activityMap.getString(R.string.please_wait), activityMap.getString(R.string.reloading_data));
					(new LocationRefreshThread(this)).start();
				} else {
					lpapp.updateDistances();
				}

				refreshTarget.invalidateMap();
			}
		} catch (Exception ex2) {
			Log.e("LocationInitApp", ex2.getMessage());
		}
	}

}
