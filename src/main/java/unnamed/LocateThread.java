/*
 * Runs a nearby search off the UI thread using the form state held by owner.client. It resets the
 * shared LPApplication search fields, calls SearchHelper.runSearchNearby, and turns the long
 * result into toasts and into the application's locationAccuracy and statusMessage. Codes 1 to 9
 * pick an error toast. A negative code carries the time of outdated location data, and a code
 * above 1000 carries an accuracy. The progress dialog is dismissed at the end whatever the
 * outcome.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

class LocateThread extends Thread {

    final SdCardCheckListener owner;

    LocateThread(SdCardCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            LPApplication appState = ((LPApplication)this.owner.client.getApplication());
            appState.searchRadius = 100;
            appState.minDistance = -1.0;

            LocationManager locationManager = (LocationManager)this.owner.client.getSystemService(Context.LOCATION_SERVICE);
            ContentResolver contentResolver = this.owner.client.getContentResolver();

            String localityName = this.owner.client.addressField.getText().toString();
            // Category and keyword are cleared and the page reset to 1 so that values from an
            // earlier search are not left in the shared state.
            appState.setCategory("");
            appState.setKeyword("");
            appState.setCity(localityName);
            appState.setAddressSearch(this.owner.client.nearAddressRadio.isChecked());
            appState.setPage(1);
            // The view mode defaults to 1 (the map). Option 2 wins over option 3 if both are checked.
            int viewMode = 1;

            if (this.owner.client.asTextRadio.isChecked())
                viewMode = 2;
            else if (this.owner.client.inCamRadio.isChecked())
                viewMode = 3;

            long resultCode = SearchHelper.runSearchNearby(this.owner.client.activity, appState, locationManager, contentResolver, viewMode, true);
            // Only codes 1 to 9 have a case here; negative and above-1000 codes pass straight
            // through to the accuracy handling below.
            switch ((int)resultCode) {
                case 1:
                    // No toast for this code; the error is only recorded in appState.query.
                    appState.query = "NO_LOCATION_ERROR";
                    break;
                case 2:
                    this.owner.client.noConnectionToast.show();
                    break;
                case 3:
                    this.owner.client.invalidXmlToast.show();
                    break;
                case 4:
                    this.owner.client.parseErrorToast.show();
                    break;
                case 5:
                    this.owner.client.activityNotFoundToast.show();
                    break;
                case 6:
                    // Any unit other than "Miles", including null, is labelled km.
                    String unitLabel = (appState.distanceUnit!=null && appState.distanceUnit.equals("Miles"))?"mi":"km";
                    // "[1]" in the resource text is replaced by the search distance, truncated, and the unit.
                    if (appState.maxDistance == -1.0)
                        this.owner.client.noPlacemarkToast.setText(R.string.no_placemark_found);
                    else
                        this.owner.client.noPlacemarkToast.setText(this.owner.client.getString(R.string.no_placemark_found_within).replaceAll("\\[1\\]", (int)appState.searchDistance+unitLabel));
                    this.owner.client.noPlacemarkToast.show();
                    break;
                case 7:
                    this.owner.client.wrongParametersToast.show();
                    break;
                case 8:
                    this.owner.client.wrongAddressToast.show();
                    break;
                case 9:
                    this.owner.client.unknownErrorToast.show();
                    break;
            }
            // These defaults stay for every code from 0 to 1000, so error codes 1 to 9 also leave
            // accuracy 2 and the normal message.
            appState.locationAccuracy = 2;
            appState.statusMessage = this.owner.client.getString(R.string.normal);
            if (resultCode < 0) {
                appState.locationAccuracy = -1;
                // The negated code is a time in milliseconds, because DateFormat.format treats a
                // Number as epoch milliseconds; e.g. code -60000 formats as one minute after the
                // epoch in local time.
                appState.statusMessage = this.owner.client.getString(R.string.outdated)+" ("+ DateFormat.getDateTimeInstance().format(-resultCode)+")";
                this.owner.client.gpsInaccurateToast.setText(this.owner.client.getString(R.string.location_data_outdated)+" ("+DateFormat.getDateTimeInstance().format(-resultCode)+")");
                this.owner.client.gpsInaccurateToast.show();
            } else if (resultCode > 1000) {
                // values above 1000 carry the accuracy offset by 1000
                int accuracy = (int)resultCode - 1000;
                String distance = "";
                // Only "Meters" shows metres; any other unit converts to feet and truncates, e.g.
                // accuracy 12 gives 12*3.28083 = 39.37, shown as 39.
                if (appState.getDistanceUnit().equals("Meters"))
                    distance = accuracy + " " +this.owner.client.getString(R.string.meters);
                else
                    distance = ((int)(accuracy*3.28083)) + " " +this.owner.client.getString(R.string.feet);
                // Bands are under 5 normal (2), 5 to 19 medium (1), 20 and above low (0); e.g.
                // code 1012 gives accuracy 12 and the medium message.
                if (accuracy < 5) {
                    appState.locationAccuracy = 2;
                    appState.statusMessage = this.owner.client.getString(R.string.normal)+" ("+distance+")";
                } else if (accuracy < 20) {
                    appState.locationAccuracy = 1;
                    appState.statusMessage = this.owner.client.getString(R.string.medium)+" ("+distance+")";
                } else {
                    appState.locationAccuracy = 0;
                    appState.statusMessage = this.owner.client.getString(R.string.low)+" ("+distance+"). ";
                }
                // This toast is shown for every code above 1000, even when the accuracy falls in
                // the normal band.
                this.owner.client.gpsInaccurateToast.setText(this.owner.client.getString(R.string.location_data_inaccurate)+" ("+this.owner.client.getString(R.string.more_than)+" "+distance+")");
                this.owner.client.gpsInaccurateToast.show();
            }
        } catch (Exception ex) {
            Log.e("LocateMe", ex.toString(), ex);
        }
        // This sits outside the try, so the dialog closes after success, after an error code or
        // after a caught exception.
        this.owner.client.progressDialog.dismiss();
    }
}
