/*
 * Opens the system security settings screen through the SECURITY_SETTINGS intent action when a
 * dialog button is clicked. The button id is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.beltanex.lp.sydney.en.LPAdvancedSearch;

public class SecuritySettingsListener
  implements DialogInterface.OnClickListener
{
  public SecuritySettingsListener(LPAdvancedSearch a)
  {
    this.activity = a;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) {
    this.activity.startActivity(new Intent("android.settings.SECURITY_SETTINGS"));
  }
  final LPAdvancedSearch activity;
}
