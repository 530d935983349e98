/*
 * Worker thread that runs a nearby search for the camera screen of a LocationUpdater. It passes
 * owner.reloader, the camera's application, location manager and content resolver, and the values
 * 1 and false to SearchHelper.runSearchNearby. Any Exception is silently dropped, and the finally
 * block dismisses the progress dialog even then. refreshTask is then posted to the camera's
 * handler.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;

import com.beltanex.lp.sydney.en.LPApplication;

class LocationFetchThread extends Thread {
    final LocationUpdater owner;
    LocationFetchThread(LocationUpdater owner)
    {
        this.owner = owner;
    }

    public void run() {

        try {
            LPApplication application = (LPApplication) owner.camera.getApplication();
            LocationManager locManager = (LocationManager) owner.camera.getSystemService(Context.LOCATION_SERVICE);
            ContentResolver content = owner.camera.getContentResolver();

            SearchHelper.runSearchNearby(owner.reloader, application, locManager, content, 1, false);
        } catch (Exception ex) {
        } finally {
            owner.camera.progressDialog.dismiss();
        }
        owner.camera.handler.post(owner.camera.refreshTask);
    }

}
