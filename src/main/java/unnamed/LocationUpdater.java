package unnamed;

import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPCam;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

/**
 * Reacts to location fixes by updating position and accuracy status in the application, and
 * triggers a content reload after a large move.
 */
public class LocationUpdater implements LocationListener {
	
	/**
	 * Location to remember so that if there is an update,
	 * this falls into line
	 */
	Location lastLocation = null;

	/** Reference to the camera whose view gets refreshed */
	LPCam reloader = null;
	
	/** Reference to the camera */
	final LPCam camera;
	
	/**
	 * Constructor store the ref to the camera and the reloader reference
	 * @param reloader The camera whose view gets refreshed
	 */
	public LocationUpdater(LPCam camera, LPCam reloader, Location loc) {
		super();
		this.camera = camera;
		this.lastLocation = null;
		this.reloader = null;
		this.reloader = reloader;
		this.lastLocation = loc;
	}

	@Override
	public void onLocationChanged(Location location) {
		
		if (location == null) {
			
			Log.e("LocationInitApp", "location changed to null");
			
		} else {
			
			// Remember reload center location if necessary
			if (this.lastLocation == null) {
				
				// Without a starting location the first fix becomes the reference point, so no
				// reload happens on it.
				this.lastLocation = location;
				
			}
			
			Log.d("LocationInitApp", "location changed : "
					+ location.toString());
			
			LPApplication app = (LPApplication) this.camera.getApplication();

			// GeoPoint takes whole microdegrees, so 12.5 degrees becomes 12500000. Exceptions in
			// this block are discarded so the reload check and redraw below still run.
			try {
			
				// Update the current location in the application.
				app.setCenter(new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
	
				// Update the current location provider.
				app.setProvider(location.getProvider());
	
				// Update the current altitude
				double alt = location.getAltitude();
				
				if (location.hasAltitude()) {
					
					app.setAltitude(alt);
					
				} else {
					
					app.setAltitude(0.0);
				}
				
				app.statusMessage = camera.getString(R.string.normal);
				// Accuracy levels are 2 normal, 1 medium, 0 low and -1 outdated. A recent fix
				// without a positive accuracy keeps level 2.
				app.locationAccuracy = 2;
				
				// Fixes older than five minutes are outdated
				if (System.currentTimeMillis() - location.getTime()  > 
						SearchHelper.MAX_LOCATION_AGE_MS) {
					
					app.statusMessage = camera.getString(R.string.outdated) + " (" + 
					DateFormat.getDateTimeInstance().format(location.getTime()) + 
					")";
					
					app.locationAccuracy = -1;
				
				} else if (location.getAccuracy() > 0.0F) {
					
					// Update status message
					int accuracy = (int) location.getAccuracy();
					
					String accuracyString =  null;
					
					if (app.getDistanceUnit().equals("Meters")) {
						
						accuracyString = accuracy + " " + 
								 camera.getString(R.string.meters);
						
					} else {
						
						// Metres to feet, truncated: 10 m shows as 32 feet. The thresholds below
						// still compare metres.
						accuracyString = (int) (accuracy * 3.28083) + " " + 
						 camera.getString(R.string.feet);
						
					}
					
					if (accuracy < 5) {
									 
						app.statusMessage = camera.getString(R.string.normal) + 
						" (" + accuracyString + ")";
						
						app.locationAccuracy = 2;
						
					} else if (accuracy < 20) {
						
						app.statusMessage = camera.getString(R.string.medium) + 
						" (" + accuracyString + ")";
						
						app.locationAccuracy = 1;
						
					} else {
						
						app.statusMessage = camera.getString(R.string.low) + 
						" (" + accuracyString + "). ";
						
						app.locationAccuracy = 0;
						
					}
	
				}
				
			} catch (Exception e) {
				
				
			}

			// Do a reload only when the
			// location has changed significantly if
			// that option is active.
			if (app.isLocationUpdates() 
				&& this.lastLocation != null 
				&& this.lastLocation.distanceTo(location) > 4828.0F) {
					
				// distanceTo is in metres, so a reload needs the fix to lie more than 4828 m from
				// the last reload point, which then moves to this fix.
				Log.d("LocationInitApp", "do a content reload");
	
				// Change the last remembered location
				this.lastLocation = location;
				
				app.setLastLocation(this.lastLocation);
				
				// Back to the first page
				app.setPage(1);
	
				// Clear the filtered search results in the application.
				app.setFilteredResults(null);
	
				// Show a progress dialog
				camera.progressDialog = ProgressDialog.show(camera,
						camera.getString(R.string.please_wait),
						camera.getString(R.string.reloading_data));
	
				// Reload the content in a separate thread
				new LocationFetchThread(this).start();
				
			} else {
			
				// Update the labels and paint the arrows and dots
				app.updateDistances();
			}
		
			// Invalidate the camera view.
			reloader.invalidateCameraView();
			
		}
		
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		// Not Implemented

	}

	@Override
	public void onProviderEnabled(String provider) {
		// Not Implemented

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Not Implemented
		
	}
	
	public void onStatusUpdate(String statusMessage, int locationAccuracy) {
	
		// Not Implemented
		
	}
}
