/*
 * Adds no behaviour of its own; every click goes to the inherited store-page onClick.
 */
package unnamed;

import android.app.Activity;

/**
 * OK of a notice: opens the app's page in the store, as NewVersionOkListener does.
 */
public class ExpiredDialogOkListener extends NewVersionOkListener {

	public ExpiredDialogOkListener(Activity activity) {
		super(activity);
	}
}
