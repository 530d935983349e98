/*
 * Builds a store view intent from the activity's own package name, so no app id is written into
 * the code. The dialog and button index are not read, and the activity passed in starts the
 * intent.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of a new-version or trial-expired notice: opens the app's page in the store.
 */
public class NewVersionOkListener implements DialogInterface.OnClickListener {

	final Activity activity;

	public NewVersionOkListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
