/*
 * A button listener that does nothing: it holds the client it was built with, but a click runs no
 * code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPAndroidClient;

public class DismissClickListener implements DialogInterface.OnClickListener {
	final LPAndroidClient client;

	public DismissClickListener(LPAndroidClient client) {
		this.client=client;
	}
	/**
	 * Empty body; dismissal is left to the dialog's default button handling.
	 */
	public void onClick(DialogInterface dialog, int which) { }
}
