/*
 * Turns each location update into the application's shared position and status. Unless an address
 * search is active, it stores the center as a GeoPoint in microdegrees, the provider and the
 * altitude. It then sets statusMessage and locationAccuracy. The level is -1 for a fix older than
 * SearchHelper.MAX_LOCATION_AGE_MS; otherwise it is 2, 1 or 0 by reported accuracy. The other
 * callbacks do nothing.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPAdvancedSearch;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

public class LocationUpdateListener
  implements LocationListener
{
  public LocationUpdateListener(LPAdvancedSearch a)
  {
    this.activity = a;
  }

  /**
   * LocationListener does not declare this method, and it does nothing.
   */
  public void onProviderStatus(String provider, int status)
  {
  }

  @Override
  public void onLocationChanged(Location location)
  {
    try {
      if (location == null) {
        Log.e("LocationInitApp", "location changed to null");
      }
      else {
        Log.d("LocationInitApp", "location changed : " + location.toString());
        LPApplication app = (LPApplication)this.activity.getApplication();

        // While an address search is active the update is dropped, and the center and status on
        // the application stay as they were.
        if (app.isAddressSearchActive()) {
          return;
        }

        // Degrees are scaled by one million and truncated toward zero. For example, latitude
        // -33.8688 becomes -33868800.
        app.setCenter(
          new GeoPoint(
          (int)(location.getLatitude() * 1000000.0D), 
          (int)(location.getLongitude() * 1000000.0D)));
        app.setProvider(location.getProvider());
        double altitude = 0.0D;
        if (location.hasAltitude()) {
          altitude = location.getAltitude();
          app.setAltitude(altitude);
        }
        else {
          app.setAltitude(0.0D);
        }

        // These defaults stay in place when the fix is recent but reports no accuracy (0).
        app.statusMessage = this.activity.getString(R.string.normal);
        app.locationAccuracy = 2;

        long now = System.currentTimeMillis();
        // Age is measured from the fix's own timestamp to the device clock.
        if (now - location.getTime() > SearchHelper.MAX_LOCATION_AGE_MS) {
          app.statusMessage = (this.activity.getString(R.string.outdated) + " (" + 
            DateFormat.getDateTimeInstance().format(Long.valueOf(location.getTime())) + ")");
          app.locationAccuracy = -1;
        } else if (location.getAccuracy() > 0.0F) {
          int meters = (int)location.getAccuracy();
          String accuracyString = null;
          if (app.getDistanceUnit().equals("Meters"))
            accuracyString = meters + " " + this.activity.getString(R.string.meters);
          else
            accuracyString = (int)(meters * 
              3.28083) + " " + this.activity.getString(
              R.string.feet);

          // Example: an accuracy of 12.7 truncates to 12 m, which is medium (level 1). Shown in
          // feet that is 39 ft.
          if (meters < 5) {
            app.statusMessage = (this.activity.getString(
              R.string.normal) + " (" + accuracyString + ")");
            app.locationAccuracy = 2;
          } else if (meters < 20) {
            app.statusMessage = (this.activity.getString(
              R.string.medium) + " (" + accuracyString + ")");
            app.locationAccuracy = 1;
          } else {
            app.statusMessage = (this.activity.getString(
              R.string.low) + " (" + accuracyString + ")");
            app.locationAccuracy = 0;
          }
        }
      }
    } catch (Exception e) {
      // Fields set before an exception keep their new values; the failure is only logged.
      Log.e("LocationInitApp", String.valueOf(e.getMessage()));
    }
  }

  @Override
  public void onProviderDisabled(String provider)
  {
  }

  @Override
  public void onProviderEnabled(String provider)
  {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {
  }

  final LPAdvancedSearch activity;
}
