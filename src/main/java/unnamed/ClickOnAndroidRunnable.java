/*
 * Runs a nearby search for the web view's JavaScript bridge and reports how it went. It sets the
 * page back to 1, passes the main activity, the application, the location manager and the content
 * resolver to SearchHelper.runSearchNearby, and then turns the returned code into a toast and into
 * the application's status fields. That code has three ranges. The codes 1 to 9 name errors, a
 * negative value is minus the timestamp of an outdated fix, and a value above 1000 is 1000 plus
 * the accuracy in meters. The main activity's progressDialog is dismissed at the end on every
 * path, so it must already be set.
 */
package unnamed;

import android.content.ContentResolver;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPMain;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

public class ClickOnAndroidRunnable implements Runnable
{
    public ClickOnAndroidRunnable(LPMain.WebViewJavaScriptInterface jsInterface)
    {
      this.jsInterface = jsInterface;
    }

    @Override
    public void run()
    {
      Log.d("LP", "clickOnAndroid called");
      try {
        // The application object holds the shared search state (page, query, distance unit,
        // status) that this method reads and rewrites.
        LPApplication app = (LPApplication)this.jsInterface.mainActivity.getApplication();

        // The page is reset to 1 before every search.
        app.setPage(1);

        LocationManager lms = 
          (LocationManager)this.jsInterface.mainActivity.getSystemService("location");
        ContentResolver resolver = 
          this.jsInterface.mainActivity.getContentResolver();

        // The final true and requestedView are passed through unchanged; the returned long is
        // decoded by the switch and by the range checks below.
        long errCode = SearchHelper.runSearchNearby(
          this.jsInterface.mainActivity.activity, app, lms, resolver, 
          this.jsInterface.requestedView, true);
        // Each error code 1 to 9 shows its own toast, except code 1, which only sets app.query to
        // a marker string. Zero, negative values and values above 1000 match no case here.
        switch ((int)errCode) {
        case 1: 
          app.query = "NO_LOCATION_ERROR";
          break;
        case 7: 
          this.jsInterface.mainActivity.wrongParamsToast.show();
          break;
        case 5: 
          this.jsInterface.mainActivity.activityNotFoundToast.show();
          break;
        case 3: 
          this.jsInterface.mainActivity.invalidXmlToast.show();
          break;
        case 4: 
          this.jsInterface.mainActivity.parseErrorToast.show();
          break;
        case 2: 
          this.jsInterface.mainActivity.noConnectionToast.show();
          break;
        case 6: 
          // Any distanceUnit other than "Miles", including null, gives kilometres.
          String unit = "km";
          if (app.distanceUnit != null && app.distanceUnit.equals("Miles"))
            unit = "mi";
          // A maxDistance of -1 selects the message without a distance. Otherwise the search distance,
          // truncated, is put in with the unit in place of "[1]".
          if (app.maxDistance == -1.0D) {
            this.jsInterface.mainActivity.noPlacemarkToast
              .setText(R.string.no_placemark_found);
          } else {
            this.jsInterface.mainActivity.noPlacemarkToast
              .setText(this.jsInterface.mainActivity.getString(R.string.no_placemark_found_within)
              .replaceAll("\\[1\\]", 
              (int)app.searchDistance + unit));
          }

          this.jsInterface.mainActivity.noPlacemarkToast.show();
          break;
        case 8: 
          this.jsInterface.mainActivity.wrongAddressToast.show();
          break;
        case 9: 
          this.jsInterface.mainActivity.unknownErrorToast.show();
        }

        // The status is reset to normal (level 2) first, so any error code from the switch ends
        // with a normal status unless a range below overrides it.
        app.locationAccuracy = 2;
        app.statusMessage = this.jsInterface.mainActivity.getString(R.string.normal);
        // A negative code carries the fix time in epoch milliseconds. For example, -1700000000000
        // is formatted as that date and time in the default locale.
        if (errCode < 0L)
        {
          app.locationAccuracy = -1;
          app.statusMessage = (this.jsInterface.mainActivity.getString(
            R.string.outdated) + " (" + 
            DateFormat.getDateTimeInstance().format(
            Long.valueOf(-errCode)) + ")");

          this.jsInterface.mainActivity.gpsInaccurateToast.setText(
            this.jsInterface.mainActivity.getString(
            R.string.location_data_outdated) + " (" + 
            DateFormat.getDateTimeInstance().format(
            Long.valueOf(-errCode)) + ")");
          this.jsInterface.mainActivity.gpsInaccurateToast.show();
        } else if (errCode > 1000L)
        {
          // Example: errCode 1012 gives 12 m, which is medium (level 1). In feet it is (int)(12 ×
          // 3.28083) = 39.
          int meters = (int)errCode - 1000;
          String accuracyString = null;
          if (app.getDistanceUnit().equals("Meters"))
            accuracyString = meters + " " + 
              this.jsInterface.mainActivity.getString(R.string.meters);
          else {
            accuracyString = (int)(meters * 3.28083) + " " + 
              this.jsInterface.mainActivity.getString(R.string.feet);
          }
          // Thresholds are in meters whatever the display unit. Below 5 m is level 2, 5 to 19 m is
          // level 1, and 20 m or more is level 0.
          if (meters < 5) {
            app.locationAccuracy = 2;
            app.statusMessage = (this.jsInterface.mainActivity.getString(
              R.string.normal) + " (" + accuracyString + ")");
          } else if (meters < 20) {
            app.locationAccuracy = 1;
            app.statusMessage = (this.jsInterface.mainActivity.getString(
              R.string.medium) + " (" + accuracyString + ")");
          } else {
            app.locationAccuracy = 0;
            app.statusMessage = (this.jsInterface.mainActivity.getString(
              R.string.low) + " (" + accuracyString + "). ");
          }

          this.jsInterface.mainActivity.gpsInaccurateToast.setText(
            this.jsInterface.mainActivity.getString(
            R.string.location_data_inaccurate) + 
            " (" + 
            this.jsInterface.mainActivity.getString(R.string.more_than) + 
            " " + accuracyString + ")");
          this.jsInterface.mainActivity.gpsInaccurateToast.show();
        }
      } catch (Exception e) {
        // Every exception is caught and only logged, so the dismissal below still runs.
        Log.e("LocateMe", e.toString(), e);
      }
      // This runs after both success and failure, so the dialog never stays on screen.
      this.jsInterface.mainActivity.progressDialog.dismiss();
      Log.d("LP", "clickOnAndroid finished");
    }

    final LPMain.WebViewJavaScriptInterface jsInterface;
  }
