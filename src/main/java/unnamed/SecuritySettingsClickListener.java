/*
 * A dialog button handler that uses the LPAndroidClient activity to open the platform security
 * settings, the same screen MainSecuritySettingsClickListener opens from LPMain.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.beltanex.lp.sydney.en.LPAndroidClient;

public class SecuritySettingsClickListener implements DialogInterface.OnClickListener {
	final LPAndroidClient client;

	public SecuritySettingsClickListener(LPAndroidClient client) {
		this.client=client;
	}

	/**
	 * Every button opens the system security settings; which is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {	
		client.startActivity( new Intent(Settings.ACTION_SECURITY_SETTINGS));
	}
}
