/*
 * Background search started through a LocationInitListener: it reads the application, location
 * service and content resolver from holder.activityMap and runs runSearchNearby for
 * holder.refreshTarget with mode 1, discarding any Exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.location.LocationManager;

import com.beltanex.lp.sydney.en.LPApplication;

class LocationRefreshThread extends Thread {
	final LocationInitListener holder;

	LocationRefreshThread(LocationInitListener paramLocationInitListener) {
		this.holder = paramLocationInitListener;
	}

	public void run() {
		try {
			LPApplication localLPApplication = (LPApplication) this.holder.activityMap.getApplication();
			LocationManager localLocationManager = (LocationManager) this.holder.activityMap.getSystemService("location");
			ContentResolver localContentResolver = this.holder.activityMap.getContentResolver();
			SearchHelper.runSearchNearby(this.holder.refreshTarget, localLPApplication, localLocationManager, localContentResolver, 1, false);
		} catch (Exception localException) {
		} finally {
			// Dismissed in finally even if an Error escapes; the post below runs only after normal
			// completion or a caught Exception.
			this.holder.activityMap.progressDialog.dismiss();
		}
		this.holder.activityMap.uiHandler.post(this.holder.activityMap.refreshTask);
	}
}
