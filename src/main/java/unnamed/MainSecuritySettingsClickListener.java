/*
 * Does what SecuritySettingsClickListener does, but starts the security settings screen from an
 * LPMain activity instead of an LPAndroidClient; the dialog and button arguments are ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.beltanex.lp.sydney.en.LPMain;

/**
 * Opens the system security settings screen, whichever button was pressed.
 */
public class MainSecuritySettingsClickListener implements DialogInterface.OnClickListener {

    final LPMain main;

    public MainSecuritySettingsClickListener(LPMain main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.main.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
