/*
 * Worker thread that runs a nearby search for the list screen and then hands control back to the
 * UI. It takes the application, location manager and content resolver from the LPList and passes
 * them with the values 2 and false to SearchHelper.runSearchNearby. An Exception from the search
 * is logged, and after the search, whether it threw or not, the progress dialog is dismissed and
 * pageLoader is posted.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPList;

public class ListLocationThread extends Thread {
    final LPList list;

    public ListLocationThread(LPList list) {
        this.list = list;
    }

    public void run() {

        try {
            LPApplication application = (LPApplication) list.getApplication();
            LocationManager locManager = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
            ContentResolver content = list.getContentResolver();

            SearchHelper.runSearchNearby(list.activity, application, locManager, content, 2, false);

        } catch (Exception ex) {
            Log.e("LocateMe", ex.toString(), ex);
        }
        // dismiss the progress dialog
        list.progressDialog.dismiss();
        // Posting through uiHandler makes pageLoader run on the handler's thread rather than on
        // this worker thread.
        list.uiHandler.post(list.pageLoader);
    }

}
