/*
 * Handles a click that starts an advanced search, but only when external storage is usable. For a
 * storage state that is removed, read-only, shared, unmounted or unmountable, it shows a toast and
 * returns. Otherwise it shows a progress dialog, starts an AdvancedSearchThread with this
 * listener, and then handles and clears any message left in the application's query.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.beltanex.lp.sydney.en.LPAdvancedSearch;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

public class MemoryCardClickListener
  implements View.OnClickListener
{
  public MemoryCardClickListener(LPAdvancedSearch a)
  {
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    String state = Environment.getExternalStorageState();
    // These strings are Environment media state values.
    if ((state.equals("removed")) || (state.equals("bad_removal"))) {
      Toast.makeText(this.activity, "PLEASE INSERT MEMORY CARD (SDCARD)", Toast.LENGTH_LONG).show();
    } else if (state.equals("mounted_ro")) {
      Toast.makeText(this.activity, "THE MEMORY CARD IS READ-ONLY (SDCARD). PLEASE INSERT A R/W MEMORY CARD.", Toast.LENGTH_LONG).show();
    } else if ((state.equals("shared")) || (state.equals("unmounted"))) {
      Toast.makeText(this.activity, "THE MEMORY CARD IS UNMOUNTED. PLEASE FOLLOW THE HANDSET INSTRUCTIONS TO MOUNT THE MEMORY CARD (SDCARD).", Toast.LENGTH_LONG).show();
    } else if (state.equals("unmountable")) {
      Toast.makeText(this.activity, "THE MEMORY CARD (SDCARD) APPEAR UNMOUNTABLE (POSSIBLE CORRUPTED).", Toast.LENGTH_LONG).show();
    } else {
      // The dialog is stored on the activity's progressDialog field, so other code can reach and
      // dismiss it.
      this.activity.progressDialog = ProgressDialog.show(
        this.activity, 
        this.activity.getString(R.string.please_wait), 
        this.activity.getString(R.string.contacting_wikitude), true);
      // The thread is started and not joined, so the query read next is whatever the application
      // holds at this moment.
      new AdvancedSearchThread(this).start();
      LPApplication app = (LPApplication)this.activity.getApplication();
      String queryMsg = app.getQuery();
      // A null or empty message, or one about a newer version or expiry, is cleared without being
      // shown.
      if ((queryMsg == null) || (queryMsg.equals("")) || 
        (queryMsg.startsWith("There is a newer Version")) || 
        (queryMsg.indexOf("expired") > -1)) {
        app.setQuery("");
        return;
      }
      // NO_LOCATION_ERROR opens the location settings dialog and any other message is toasted.
      // The message is cleared in both cases.
      if (queryMsg.startsWith("NO_LOCATION_ERROR"))
        this.activity.showDialog(LPAdvancedSearch.DIALOG_LOCATION_SETTINGS);
      else
        Toast.makeText(this.activity, queryMsg, Toast.LENGTH_SHORT).show();
      app.setQuery("");
    }
  }

  final LPAdvancedSearch activity;
}
