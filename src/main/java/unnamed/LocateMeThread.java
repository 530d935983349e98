/*
 * Background thread that asks LPAndroidClient to refresh the status of its owner's client, logging
 * any exception instead of letting it escape the thread.
 */
package unnamed;

import android.util.Log;

import com.beltanex.lp.sydney.en.LPAndroidClient;

class LocateMeThread extends Thread {
    @Override
    public void run () {
        try {
            LPAndroidClient.refreshStatus(owner.client);
        } catch (Exception e) {
            Log.e("LocateMe", e.toString(), e);
        }
    }

    LocateMeThread (ClientLocationUpdateListener owner) {
        super();
        this.owner = owner;
    }

    final ClientLocationUpdateListener owner;
}
