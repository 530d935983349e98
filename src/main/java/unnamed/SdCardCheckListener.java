/*
 * A click handler that lets a location search start only when external storage is usable. Each
 * blocking state shows a long toast and ends the click. Any other state, such as MEDIA_MOUNTED,
 * shows a progress dialog, starts a LocateThread with this listener, then deals with the message
 * waiting in the application's query. That message becomes a short toast or the location settings
 * dialog, unless it is an update or expiry message, and the query is then cleared.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.beltanex.lp.sydney.en.LPAndroidClient;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

public class SdCardCheckListener implements View.OnClickListener {
	final LPAndroidClient client;

	public SdCardCheckListener(LPAndroidClient client) {
		this.client=client;
	}

	public void onClick (View v) { 

		final String state = Environment.getExternalStorageState();

		// The search starts only when storage is in none of the checked states; each blocking
		// state shows its own message and nothing else happens.
		if (state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_BAD_REMOVAL)) {
			Toast.makeText(client,"PLEASE INSERT MEMORY CARD (SDCARD)", Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Toast.makeText(client,"THE MEMORY CARD IS READ-ONLY (SDCARD). PLEASE INSERT A R/W MEMORY CARD.", Toast.LENGTH_LONG).show();
		} else {
			// MEDIA_SHARED, a card shared over USB, gets the same unmounted message.
			if (state.equals(Environment.MEDIA_SHARED) || state.equals(Environment.MEDIA_UNMOUNTED)) {
				Toast.makeText(client,"THE MEMORY CARD IS UNMOUNTED. PLEASE FOLLOW THE HANDSET INSTRUCTIONS TO MOUNT THE MEMORY CARD (SDCARD).", Toast.LENGTH_LONG).show();
			} else { 
				if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
					Toast.makeText(client,"THE MEMORY CARD (SDCARD) APPEAR UNMOUNTABLE (POSSIBLE CORRUPTED).", Toast.LENGTH_LONG).show();
				} else { 
					// Shown before the thread starts; passing true makes it indeterminate.
					client.progressDialog=ProgressDialog.show(client, client.getString(R.string.please_wait), client.getString(R.string.contacting_wikitude), true);

					new LocateThread(this).start(); 

					final LPApplication application = (LPApplication) client.getApplication();
					final String query=application.getQuery();
					// Update and expiry messages are not shown here
					if (query!=null && !query.equals("")) {
						// indexOf <= -1 on the next line means "expired" appears nowhere in the
						// text, not just at the start.
						if (!query.startsWith("There is a newer Version")) {
							if (query.indexOf("expired")<=-1) {
								// This message opens dialog 3 instead of a toast.
								if (query.startsWith("NO_LOCATION_ERROR")){
									client.showDialog(LPAndroidClient.DIALOG_LOCATION_SETTINGS);
								} else {
									// The toast shows the stored text exactly as the application
									// holds it.
									Toast.makeText(client,query, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					// Cleared after every started search, even when the message was suppressed, so
					// a stored message is handled at most once here.
					application.setQuery("");
				} 
			}
		}
	}
}
