/*
 * Runs the static LPAndroidClient.refreshStatus for one client away from the calling thread; as
 * with any Thread, each instance can be started only once.
 */
package unnamed;

import android.util.Log;

import com.beltanex.lp.sydney.en.LPAndroidClient;

public class ClientWorkerThread extends Thread { final LPAndroidClient client;

public ClientWorkerThread(LPAndroidClient client) {
	this.client=client;
}

public void run() {
	// Exceptions are logged, not rethrown, so a failed refresh ends only this thread.
	try {

		LPAndroidClient.refreshStatus(client);

	} catch (final Exception e) {
		Log.e("LocateMe", e.toString(), e);
	}
}

}
