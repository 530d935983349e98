/*
 * Runs a nearby search for an LPMap on a worker thread with mode 1, using map.activity as the
 * target and silently dropping any Exception the search throws.
 */
package unnamed;

import android.content.ContentResolver;
import android.location.LocationManager;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPMap;

public class MapLocateThread extends Thread {
	final LPMap map;

	public MapLocateThread(LPMap paramLPMap) {
		this.map = paramLPMap;
	}

	public void run() {
		try {
			LPApplication localLPApplication = (LPApplication) this.map.getApplication();
			LocationManager localLocationManager = (LocationManager) this.map.getSystemService("location");
			ContentResolver localContentResolver = this.map.getContentResolver();
			SearchHelper.runSearchNearby(this.map.activity, localLPApplication, localLocationManager, localContentResolver, 1, false);
		} catch (Exception localException) {
		} finally {
			this.map.progressDialog.dismiss();
		}
		// Posted to uiHandler so refreshTask runs on that handler's thread once the dialog has
		// been dismissed.
		this.map.uiHandler.post(this.map.refreshTask);
	}
}
