package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPAndroidClient;

public class NoOpClickListener implements DialogInterface.OnClickListener {
	final LPAndroidClient client;

	public NoOpClickListener(LPAndroidClient client) {
		this.client=client;
	}
	/**
	 * Empty body; dismissal is left to the dialog's default button handling.
	 */
	public void onClick(DialogInterface dialog, int which) { }
}
