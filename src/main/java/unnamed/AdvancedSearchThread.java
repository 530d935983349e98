/*
 * Runs one search off the UI thread from the values of the advanced-search form. It copies the
 * category, keyword, address, address-search choice and page 1 onto LPApplication, picks the view
 * mode from the radio buttons, and calls SearchHelper.runSearch. The returned code then selects an
 * error toast, or sets the application's locationAccuracy and statusMessage, before the progress
 * dialog is closed.
 */
package unnamed;

import android.content.ContentResolver;
import android.location.LocationManager;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;

import java.text.DateFormat;

/**
 * Background thread that reads the search form, runs one search through SearchHelper, then reports
 * the outcome through the activity's dialogs and status messages.
 */
class AdvancedSearchThread extends Thread {
	/**
	 * Through its activity field, the listener gives access to the form widgets, the toasts and
	 * the progress dialog.
	 */
	final MemoryCardClickListener owner;

	AdvancedSearchThread(MemoryCardClickListener listener) {
		this.owner = listener;
	}

	public void run() {
		try {
			// The application object is where the search inputs and the outcome are shared with
			// other screens, such as the query that LPMap reads.
			LPApplication localLPApplication = (LPApplication) this.owner.activity.getApplication();

			// Radius and minimum distance are reset before every search so values from an earlier
			// run do not carry over.
			localLPApplication.searchRadius = 100;
			localLPApplication.minDistance = -1.0D;
			// "location" is the value of Context.LOCATION_SERVICE.
			LocationManager localLocationManager = (LocationManager) this.owner.activity.getSystemService("location");
			ContentResolver localContentResolver = this.owner.activity.getContentResolver();
			// Lowercased, so both the comparison below and the stored category use lower case.
			String filter = ((String) this.owner.activity.categorySpinner.getSelectedItem()).toLowerCase();
			// The "general" category entry is sent to the search as "play".
			if (filter.equals("general")) {
				filter = "play";
			}
			String keyword = this.owner.activity.searchTerm.getText().toString();
			String area = this.owner.activity.addressField.getText().toString();
			String units = this.owner.activity.distanceSpinner.getSelectedItem().toString();
			localLPApplication.setCategory(filter);
			localLPApplication.setKeyword(keyword);
			localLPApplication.setCity(area);
			localLPApplication.setAddressSearch(this.owner.activity.nearAddressRadio.isChecked());
			// Every new search starts again at the first page.
			localLPApplication.setPage(1);
			// Mode is 2 when the list radio is checked, 3 when the camera view radio is checked, and 1
			// (the map) otherwise.
			int mode = 1;
			// If both radios were checked the list would win, as it is tested first.
			if (this.owner.activity.asTextRadio.isChecked()) {
				mode = 2;
			} else if (this.owner.activity.inCamRadio.isChecked()) {
				mode = 3;
			}

			// The result is overloaded: 1 to 9 pick an error report, a negative value is a negated
			// timestamp in milliseconds, and a value above 1000 is accuracy in meters plus 1000.
			long resultCode = SearchHelper.runSearch(this.owner.activity.owner, localLPApplication, localLocationManager, localContentResolver, mode, "LP", SearchHelper.parseLeadingDouble(units, localLPApplication.distanceUnit), true);
			// The distance comes from the spinner's text through SearchHelper.parseLeadingDouble,
			// with the application's distance unit passed alongside. Codes outside 1 to 9 match no
			// case and show no error toast.
			switch ((int) resultCode) {
			case 1:
				// The location error only sets the query text; no toast is shown.
				localLPApplication.query = "NO_LOCATION_ERROR";
				break;
			case 2:
				this.owner.activity.noConnectionToast.show();
				break;
			case 3:
				this.owner.activity.invalidXmlToast.show();
				break;
			case 4:
				this.owner.activity.parseXmlToast.show();
				break;
			case 5:
				this.owner.activity.activityNotFoundToast.show();
				break;
			case 6:
				String str;
				// A null unit falls back to km, as does any unit other than "Miles".
				if ((localLPApplication.distanceUnit != null) && (localLPApplication.distanceUnit.equals("Miles"))) {
					str = " mi";
				} else {
					str = " km";
				}
				// A maxDistance of -1 means no distance is shown; otherwise it is truncated, so 2.7
				// with km gives "2 km".
				if (localLPApplication.maxDistance == -1.0D) {
					// Only a maxDistance of exactly -1.0 selects the short message; any other
					// value, even 0, gives the "within" message.
					this.owner.activity.noPlacemarkToast.setText(R.string.no_placemark_found);
				} else {
					// The brackets are escaped because replaceAll takes a regular expression.
					this.owner.activity.noPlacemarkToast.setText(this.owner.activity.getString(R.string.no_placemark_found_within).replaceAll("\\[1\\]", (int) localLPApplication.maxDistance + str));
				}
				this.owner.activity.noPlacemarkToast.show();
				break;
			case 7:
				this.owner.activity.wrongParametersToast.show();
				break;
			case 8:
				this.owner.activity.wrongAddressToast.show();
				break;
			case 9:
				this.owner.activity.unknownErrorToast.show();
			}
			// These defaults stay only when the result is neither negative nor above 1000.
			localLPApplication.locationAccuracy = 2;
			localLPApplication.statusMessage = this.owner.activity.getString(R.string.normal);
			if (resultCode < 0L) {
				// -1 sets outdated data apart from the 0 to 2 accuracy levels below.
				localLPApplication.locationAccuracy = -1;
				// Negating the result restores positive epoch milliseconds for the date formatter.
				localLPApplication.statusMessage = (this.owner.activity.getString(R.string.outdated) + " (" + DateFormat.getDateTimeInstance().format(Long.valueOf(-resultCode)) + ")");
				this.owner.activity.gpsInaccurateToast.setText(this.owner.activity.getString(R.string.location_data_outdated) + " (" + DateFormat.getDateTimeInstance().format(Long.valueOf(-resultCode)) + ")");
				this.owner.activity.gpsInaccurateToast.show();
			} else if (resultCode > 1000L) {
				// For example, 1012 gives 12 meters, shown as 39 feet (12 × 3.28083, truncated)
				// when the unit is not "Meters".
				int meters = (int) resultCode - 1000;
				String measureString;
				if (localLPApplication.getDistanceUnit().equals("Meters")) {
					measureString = meters + " " + this.owner.activity.getString(R.string.meters);
				} else {
					measureString = (int) (meters * 3.28083D) + " " + this.owner.activity.getString(R.string.feet);
				}
				// Under 5 meters is accuracy 2, under 20 is 1, and anything larger is 0.
				if (meters < 5) {
					localLPApplication.locationAccuracy = 2;
					localLPApplication.statusMessage = (this.owner.activity.getString(R.string.normal) + " (" + measureString + ")");
				} else if (meters < 20) {
					localLPApplication.locationAccuracy = 1;
					localLPApplication.statusMessage = (this.owner.activity.getString(R.string.medium) + " (" + measureString + ")");
				} else {
					localLPApplication.locationAccuracy = 0;
					localLPApplication.statusMessage = (this.owner.activity.getString(R.string.low) + " (" + measureString + "). ");
				}
				// The toast repeats the measure as a lower bound, in the same unit as the status.
				this.owner.activity.gpsInaccurateToast.setText(this.owner.activity.getString(R.string.location_data_inaccurate) + " (" + this.owner.activity.getString(R.string.more_than)
						+ " " + measureString + ")");
				this.owner.activity.gpsInaccurateToast.show();
			}
		} catch (Exception localException) {
			// Any exception from the search or from the reporting is only logged, so the later
			// steps of the report are skipped.
			Log.e("LocateMe", localException.toString(), localException);
		}
		// This runs after the catch, so the progress dialog closes even when the search throws.
		this.owner.activity.progressDialog.dismiss();
	}
}
