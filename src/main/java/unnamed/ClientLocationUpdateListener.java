/*
 * Turns each location fix into shared state on LPApplication: the centre as a GeoPoint, the
 * provider, the altitude, a status message and an accuracy level from -1 to 2. The client activity
 * supplies both the application object and the localized strings. Unless the application reports
 * an active address search, every fix overwrites these values. In both cases a LocateMeThread is
 * then started with this listener. Provider and status callbacks do nothing, and any exception
 * inside onLocationChanged ends with a log entry.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPAndroidClient;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

/**
 * Receives platform location fixes and publishes center, provider, altitude and an accuracy status
 * onto the shared application object.
 */
public class ClientLocationUpdateListener implements LocationListener {
    /**
     * Supplies the LPApplication and the string resources; it is read on every fix.
     */
    final LPAndroidClient client;

    public ClientLocationUpdateListener(LPAndroidClient client) {
        this.client = client;
    }

    /**
     * No-op; nothing in this class calls it.
     */
    public void onEvent(String eventName, int eventId)
    {
    }

    /**
     * A null fix is only logged: no state changes and no LocateMeThread starts.
     */
    public void onLocationChanged(Location location) {
        try {
            if (location == null)
            {
                Log.e("LocationInitApp", "location changed to null");
            }
            else
            {
                Log.d("LocationInitApp", "location changed : " + location.toString());

                LPApplication application = (LPApplication)client.getApplication();
                GeoPoint myPos;
                String distStr;
                // While an address search is active the fix leaves center and status untouched,
                // but a LocateMeThread is still started below.
                if (application.isAddressSearchActive())
                {
                    //ignore
                }
                else
                {
                    // GeoPoint takes microdegrees, so 48.8566 degrees becomes 48856600; the cast
                    // truncates toward zero.
                    myPos = new GeoPoint((int)(location.getLatitude() * 1000000), (int)(location.getLongitude() * 1000000));
                    application.setCenter(myPos);
                    application.setProvider(location.getProvider());
                    double dAlt = location.getAltitude();

                    // Gets the altitude in meters, or 0 when the fix carries none.
                    if (location.hasAltitude()) {
                        application.setAltitude(dAlt);
                    } else {
                        application.setAltitude(0);
                    }

                    application.statusMessage = client.getString(R.string.normal);

                    // Level 2 and the plain "normal" status stay in place when the fix is fresh
                    // but reports no accuracy.
                    application.locationAccuracy = 2;

                    // A fix older than 300000 ms (five minutes) is marked outdated with its own
                    // timestamp and level -1, and its accuracy is then not examined.
                    if ((System.currentTimeMillis() - location.getTime()) > SearchHelper.MAX_LOCATION_AGE_MS) {
                        // The fix time is formatted in the default locale's date and time style
                        // and appended in parentheses after the outdated text.
                        application.statusMessage = client.getString(R.string.outdated) + " (" +
                                java.text.DateFormat.getDateTimeInstance().format(
                                new Long(location.getTime())) + ")";
                        application.locationAccuracy = -1;
                    } else if (location.getAccuracy() > 0) {

                        // The accuracy is truncated before the thresholds, so 4.9 m counts as 4
                        // and gives level 2, while 19.7 m counts as 19 and gives level 1.
                        int accValue = (int) location.getAccuracy();

                        // The feet figure is truncated after conversion: 10 m shows as 32 feet.
                        if (application.getDistanceUnit().equals("Meters")) {
                            // Any unit string other than "Meters" takes the feet branch.
                            distStr = accValue + " " + client.getString(R.string.meters);
                        } else {
                            // Feet
                            distStr = (int) ((accValue * 3.28083)) + " " + client.getString(R.string.feet);
                        }

                        // Thresholds are in meters whatever the display unit: under 5 gives level
                        // 2, 5 to 19 gives 1, and 20 or more gives 0.
                        if (accValue < 5) {
                            application.statusMessage = client.getString(R.string.normal) + " (" + distStr + ")";
                            application.locationAccuracy = 2;
                        } else if (accValue < 20) {
                            application.statusMessage = client.getString(R.string.medium) + " (" + distStr + ")";
                            application.locationAccuracy = 1;
                        } else {
                            application.statusMessage = client.getString(R.string.low) + " (" + distStr + ")";
                            application.locationAccuracy = 0;
                        }
                    }
                }

                // Runs for every non-null fix, including those ignored during an address search.
                // An exception earlier in this block skips it, and any setters that already ran
                // keep their new values.
                new LocateMeThread(this).start();
            }
        } catch (Exception e) {
            // Any failure in this callback is only logged.
            Log.e("LocationInitApp", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Provider enable, disable and status changes are ignored; only fixes update state.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
