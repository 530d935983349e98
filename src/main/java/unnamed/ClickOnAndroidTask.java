/*
 * Runnable that starts a nearby search for the detail screen's target. It resets the application's
 * page to 1, collects the location manager and content resolver from the detail activity, and
 * passes them with the detail's search handler to SearchHelper.runSearchNearby, then dismisses the
 * detail's dialog.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPDetail;

public class ClickOnAndroidTask implements Runnable {

	final LPDetail.WebViewJavaScriptInterface webInterface;

	public ClickOnAndroidTask(
			final LPDetail.WebViewJavaScriptInterface webInterface)
	{
		this.webInterface=webInterface;
	}

	public void run()
	{
		Log.d("LP","clickOnAndroid called");
		try
		{
			final LPApplication application = (LPApplication) webInterface.detail.getApplication();
			application.setPage(1);
			final LocationManager mlocManager = (LocationManager)webInterface.detail.getSystemService( Context.LOCATION_SERVICE );
			final ContentResolver contentResolver=webInterface.detail.getContentResolver();

			SearchHelper.runSearchNearby(webInterface.detail.searchHandler, application, mlocManager,contentResolver, webInterface.target, true);
		}
		catch (final Exception e)
		{
			Log.e("LocateMe", e.toString(), e);
		}

		// This sits outside the try, so the dialog is dismissed even after a caught exception.
		webInterface.detail.dialog.dismiss();
		Log.d("LP","clickOnAndroid finished");
	}

}
