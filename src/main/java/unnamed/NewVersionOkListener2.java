/*
 * Only passes the activity up; every click runs the inherited store-page onClick unchanged.
 */
package unnamed;

import android.app.Activity;

/**
 * OK of a notice: opens the app's page in the store, as NewVersionOkListener does.
 */
public class NewVersionOkListener2 extends NewVersionOkListener {

	public NewVersionOkListener2(Activity activity) {
		super(activity);
	}
}
