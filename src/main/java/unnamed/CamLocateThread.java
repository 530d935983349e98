/*
 * Runs a nearby search for an LPCam on its own thread, handing runSearchNearby the cam's host
 * activity, application, location service and content resolver with mode 3 and false.
 */
package unnamed;

import android.content.ContentResolver;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPCam;

public class CamLocateThread extends Thread {
    final LPCam cam;

    public CamLocateThread(LPCam paramLPCam) {
        this.cam = paramLPCam;
    }

    public void run() {
        try {
            LPApplication localLPApplication = (LPApplication)this.cam.getApplication();
            LocationManager localLocationManager = (LocationManager)this.cam.getSystemService("location");
            ContentResolver localContentResolver = this.cam.getContentResolver();
            SearchHelper.runSearchNearby(this.cam.hostActivity, localLPApplication, localLocationManager, localContentResolver, 3, false);
        } catch (Exception localException) {
            Log.e("LocateMe", localException.toString(), localException);
        }

        // Reached after success or after a logged Exception; refreshTask then runs on the
        // handler's thread, not on this worker.
        this.cam.progressDialog.dismiss();
        this.cam.handler.post(this.cam.refreshTask);
    }
}
