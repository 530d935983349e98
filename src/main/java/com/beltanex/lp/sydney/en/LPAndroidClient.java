/*
 * Runs the search screen, which lets the user pick between searching at the current location or
 * near a typed address, and how to show results. onCreate and onConfigurationChanged both inflate
 * the layout and call initViews, which wires the widgets and listeners and stores defaults in the
 * shared LPApplication. onResume calls startLocationUpdates to register a location listener and
 * start a ClientWorkerThread, while onPause and onDestroy unregister that listener. Helper classes
 * drive the screen through the static refreshStatus, enableAddressEntry and disableAddressEntry
 * methods, which redraw the status line from application state and toggle address entry.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.InputStream;
import java.util.List;

import unnamed.GeomagModelStream;
import unnamed.SearchHelper;
import unnamed.SecuritySettingsClickListener;
import unnamed.DismissClickListener;
import unnamed.ClientWorkerThread;
import unnamed.SdCardCheckListener;
import unnamed.LocationModeChangeListener;
import unnamed.ClientLocationUpdateListener;

public class LPAndroidClient extends Activity
{
	public ProgressDialog progressDialog;
	/**
	 * Dialog id that onCreateDialog turns into the location settings prompt.
	 */
	public static final int DIALOG_LOCATION_SETTINGS = 3;
	protected static final boolean DEBUG = false;
	protected static final int SEARCH_REQUEST_CODE = 0x1337;
	protected static final int LOCATION_REQUEST_CODE = 0x1234;
	private static final String LOG_TAG = "LocationInitApp";
	protected RadioGroup locationGroup;
	protected Button searchButton;
	protected RadioButton onMapRadio;
	public RadioButton inCamRadio;
	public EditText addressField;
	protected RadioButton currentLocationRadio;
	public RadioButton nearAddressRadio;
	public RadioButton asTextRadio;
	protected TextView gpsStatusText;
	protected TextView positionText;
	protected Toast noLocationToast;
	public Toast noConnectionToast;
	public Toast invalidXmlToast;
	public Toast parseErrorToast;
	public Toast activityNotFoundToast;
	public Toast noPlacemarkToast;
	public Toast wrongParametersToast;
	public Toast wrongAddressToast;
	public Toast unknownErrorToast;
	public Toast gpsInaccurateToast;
	protected int previousLocationMode = -1;
	protected int previousSearchMode = -1;
	/**
	 * Both listeners get this activity at field initialisation, before onCreate runs.
	 */
	protected RadioGroup.OnCheckedChangeListener checkedChangeListener = new LocationModeChangeListener(this);
	protected View.OnClickListener clickListener = new SdCardCheckListener(this);
	public Activity activity;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// disable the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must come before setContentView, because Android rejects
		// window features once content is set.
		setContentView(R.layout.search);
		initViews();
	}

	/**
	 * Also runs after a configuration change, so every call resets the radios to current location
	 * and on map, disables the address field, rebuilds the toasts and resets the search radius.
	 */
	private void initViews()
	{
		LPApplication lpApplication = ((LPApplication)getApplication());
		// One typeface loaded from the assets is reused for every label, radio button and the
		// search button.
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Helvetica.ttf");

		((TextView)findViewById(R.id.searchtitle)).setTypeface(tf, Typeface.BOLD);
		((TextView)findViewById(R.id.searchsubtitle)).setTypeface(tf);
		((TextView)findViewById(R.id.addresstext)).setTypeface(tf);
		((TextView)findViewById(R.id.displayresults)).setTypeface(tf);

		searchButton = (Button) findViewById(R.id.cmd_search);
		searchButton.setOnClickListener(clickListener);
		searchButton.setTypeface(tf, Typeface.BOLD);

		addressField = (EditText) findViewById(R.id.address);
		// The address field stays disabled until selectAddressEntry enables it for address
		// searches.
		addressField.setEnabled(false);
		addressField.setTypeface(tf);

		nearAddressRadio = (RadioButton) findViewById(R.id.near_address);
		nearAddressRadio.setTypeface(tf);
		currentLocationRadio = (RadioButton) findViewById(R.id.current_location);
		currentLocationRadio.setChecked(true);
		currentLocationRadio.setTypeface(tf);
		onMapRadio = (RadioButton) findViewById(R.id.on_map);
		onMapRadio.setChecked(true);
		onMapRadio.setTypeface(tf);
		asTextRadio = (RadioButton) findViewById(R.id.as_text);
		asTextRadio.setTypeface(tf);
		inCamRadio = (RadioButton) findViewById(R.id.in_cam);
		inCamRadio.setEnabled(true);
		inCamRadio.setTypeface(tf);

		gpsStatusText = (TextView) findViewById(R.id.gps_status);
		gpsStatusText.setTypeface(tf);

		positionText = (TextView) findViewById(R.id.position_textfield);
		positionText.setTypeface(tf);

		// Search radius and minimum distance in the shared application are reset each time the
		// views are built.
		lpApplication.searchRadius = 100;
		lpApplication.minDistance = -1;

		locationGroup = (RadioGroup) findViewById(R.id.locationgroup);
		locationGroup.setOnCheckedChangeListener(checkedChangeListener);

		// Toasts are built once here and reused, so showing an error later needs no new Toast.
		noLocationToast = Toast.makeText(this, R.string.error_text_noLocationError1, Toast.LENGTH_LONG);
		noConnectionToast = Toast.makeText(this, R.string.error_text_noLPConnectionError2, Toast.LENGTH_LONG);
		invalidXmlToast = Toast.makeText(this, R.string.error_text_invalidXMLError3, Toast.LENGTH_LONG);
		parseErrorToast = Toast.makeText(this, R.string.error_text_couldNotParseXML4, Toast.LENGTH_LONG);
		activityNotFoundToast = Toast.makeText(this, R.string.error_text_activityNotFound5, Toast.LENGTH_LONG);
		noPlacemarkToast =  Toast.makeText(this, R.string.error_text_noPlaceMarkFound6, Toast.LENGTH_LONG);
		wrongParametersToast = Toast.makeText(this, R.string.error_text_wrongSearchParameters7, Toast.LENGTH_LONG);
		wrongAddressToast = Toast.makeText(this, R.string.error_text_wrongSearchAddress8, Toast.LENGTH_LONG);
		unknownErrorToast = Toast.makeText(this,  R.string.error_text_unknownError9, Toast.LENGTH_LONG);
		gpsInaccurateToast = Toast.makeText(this,  R.string.error_text_gpsInAccurate10, Toast.LENGTH_LONG);
		activity = this;
		try
		{
			// Loads the WMM.COF asset into a GeomagModelStream and stores it in the application;
			// if opening fails the exception is logged and the application's model is left as it
			// was.
			InputStream input = getAssets().open("WMM.COF", AssetManager.ACCESS_STREAMING);
			GeomagModelStream geomagModel = new GeomagModelStream("");
			geomagModel.setInputStream(input);
			geomagModel.setModelName("wikitude");

			lpApplication.setGeomagModel(geomagModel);
		} catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage());
		}

		// set focus to the search button
		searchButton.requestFocus();
	}

	private ClientLocationUpdateListener locationListener;

	/**
	 * Registers for location updates, preferring the best fine-accuracy provider, then falls back
	 * to a coarse provider when no recent fix exists, and finally starts the worker thread. An
	 * exception at any step is logged and skips the remaining steps, including the worker thread.
	 */
	private void startLocationUpdates(Location lastKnownLocation)
	{
		try
		{
		    LPApplication lpApplication = (LPApplication)getApplication();


			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// A new listener replaces the previous one each time, so onPause must remove it first
			// or the old one stays registered.
			locationListener = new ClientLocationUpdateListener(this);
			
			String p = SearchHelper.getBestProvider(locationManager, Criteria.ACCURACY_FINE); 
			lpApplication.setProvider(p);
			// Updates arrive at most every 30 seconds and only after 100 metres of movement.
			locationManager.requestLocationUpdates(p, 30000L, 100.0F, locationListener);
			Log.d(LOG_TAG, "client initLocation mLocationListener added");

			// check if we have a recent last known location
			LocationProvider loc = locationManager.getProvider(p);

			Location lastLocationFix = locationManager.getLastKnownLocation(loc.getName());

			// A missing fix, or one older than SearchHelper.MAX_LOCATION_AGE_MS, means the fine
			// provider cannot be relied on yet.
			if (lastLocationFix == null || lastLocationFix != null && System.currentTimeMillis() - lastLocationFix.getTime() > SearchHelper.MAX_LOCATION_AGE_MS)
			{
				String p2 = SearchHelper.getBestProvider(locationManager, Criteria.ACCURACY_COARSE);  
				// The coarse provider is added only if it differs, and it then becomes the
				// recorded provider, so updateStatusText reports the coarse source.
				if(!p2.equals(p)) {
				locationManager.requestLocationUpdates(p2, 30000L, 100.0F, locationListener);
				lpApplication.setProvider(p2);
				}
			}

			new ClientWorkerThread(this).start();
		} catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * Static entry point that lets other classes redraw the status line of a given client
	 * instance.
	 */
	static public void refreshStatus(LPAndroidClient client)
	{
		client.updateStatusText();
	}
	
	/**
	 * Builds the status line from the application's center, provider, status message and accuracy,
	 * then replaces it with a street address when reverse geocoding succeeds. Nothing is shown
	 * while the center is null.
	 */
	private void updateStatusText()
	{
		LPApplication application = ((LPApplication)getApplication());
		// A null or empty message is treated as unset and replaced with the initializing text,
		// which is written back into the application.
		if(application.statusMessage == null || application.statusMessage.equals("")) {
			application.statusMessage = getString(R.string.initializing);
		}

			GeoPoint pt = application.getCenter();
			if (pt != null)
			{
				if(!application.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				// For a non-GPS provider, the list of allowed providers tells whether GPS is
				// switched on, and if so a hint that a GPS signal is being sought is added.
				String providers = android.provider.Settings.System.getString(getContentResolver(),  Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if(providers != null && providers.indexOf(LocationManager.GPS_PROVIDER) > -1) {
				gpsStatusText.setText(getString(R.string.location_accuracy)+": " + application.statusMessage + ". "+getString(R.string.trying_to_get_gps_signal_short));
				} else {
					gpsStatusText.setText(getString(R.string.location_accuracy)+": " + application.statusMessage+". " );
				}
				} else {
				String acc = "";
				// An accuracy of -1 from the application means no accuracy is known yet, so a
				// please-wait note follows the message.
				if(application.locationAccuracy == -1) {
					acc = ". "+getString(R.string.please_wait);
					gpsStatusText.setText(getString(R.string.location_accuracy)+": " + application.statusMessage + acc);
				} else {
					acc = application.getProvider().equals(
							LocationManager.GPS_PROVIDER) ? application.statusMessage
							: "low";
					gpsStatusText.setText(getString(R.string.location_accuracy)
							+ ": " + acc);
				}
				}
			
			try
			{
				Geocoder gcd = new Geocoder(this);
				// GeoPoint holds microdegrees; dividing by 1E6 gives degrees, for example 33868800
				// becomes 33.8688.
				List<Address> addresses = gcd.getFromLocation(pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6, 1);
				if (!addresses.isEmpty())
				{
					Address address = addresses.get(0);
					gpsStatusText.setText(getString(R.string.current_position)+": " + address.getAddressLine(0) + ", " + address.getLocality());
				}

			}
			catch (Exception e)
			{// keep the accuracy text if no address can be looked up
			}
		

		}
	}

	static public void enableAddressEntry(LPAndroidClient activity)
	{
		activity.selectAddressEntry();
	}

	/**
	 * Camera view is not offered together with address entry, so a checked camera radio is moved
	 * to the map radio before the camera option is disabled.
	 */
	private void selectAddressEntry()
	{
		if (inCamRadio.isChecked())
		{
			inCamRadio.setChecked(false);
			onMapRadio.setChecked(true);
		}
		addressField.setEnabled(true);
		addressField.setFocusable(true);
		inCamRadio.setEnabled(false);
		addressField.requestFocus();
	}

	static public void disableAddressEntry(LPAndroidClient activity)
	{
		activity.releaseAddressEntry();
	}

	/**
	 * Reverses selectAddressEntry but leaves the result-view radios as they are.
	 */
	private void releaseAddressEntry()
	{
		addressField.setEnabled(false);
		inCamRadio.setEnabled(true);
		addressField.clearFocus();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog confirmationDialog = null;
		// Only DIALOG_LOCATION_SETTINGS builds a dialog; any other id returns null.
		switch (id)
		{
			case DIALOG_LOCATION_SETTINGS:
				// OK is handled by SecuritySettingsClickListener and Cancel by
				// DismissClickListener, both bound to this activity.
				confirmationDialog = new AlertDialog.Builder(this).setIcon(
												R.drawable.icon_simplesearch).setTitle(
												R.string.error_text_location_settings_needed).setMessage(
												R.string.error_text_location_settings_needed_text).
												setPositiveButton(R.string.ok, new SecuritySettingsClickListener(this)).
												setNegativeButton(R.string.cancel, new DismissClickListener(this)).create();
				break;
		}
		return confirmationDialog;
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		// The item ids 0 to 4 added here are the cases that onOptionsItemSelected switches on, so
		// both must change together.
		menu.add(0, 0, 0, R.string.menu_general_info);
		menu.add(0, 1, 1, R.string.menu_adv_search);
		menu.add(0, 2, 2, R.string.menu_settings);
		menu.add(0, 3, 3, R.string.menu_help);
		menu.add(0, 4, 4, R.string.menu_about);

		// Add icons to menu items
		menu.findItem(0).setIcon(R.drawable.icon_generalinfo);
		menu.findItem(1).setIcon(R.drawable.icon_advancedsearch);
		menu.findItem(2).setIcon(R.drawable.icon_settings);
		menu.findItem(3).setIcon(R.drawable.icon_help);
		menu.findItem(4).setIcon(R.drawable.icon_about);

		return true;
	}

	@Override
	protected void onDestroy()
	{
		try
		{
		super.onDestroy();
		if (locationListener != null)
		{
			LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
			locationManager.removeUpdates(locationListener);
			Log.d(LOG_TAG, "client onDestroy mLocationListener removed");
		}

		LPApplication lpApplication = (LPApplication)getApplication();

		// Clears the shared loading flag so that the next screen does not see loading as finished.
		lpApplication.setLoadingComplete(false);
		} catch(Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
				startActivity(new Intent(this, LPMain.class));
				return true;
			case 1:
				startActivity(new Intent(this, LPAdvancedSearch.class));
				return true;
			case 2:
				startActivity(new Intent(this, LPSettings.class));
				return true;
			case 3:
			{
				// The help and about items open the same LPInfo screen, told apart only by the
				// "type" extra.
				Intent initIntent = new Intent(this, LPInfo.class);
				initIntent.putExtra("type", "help_text_start");
				startActivityForResult(initIntent, 0);
				return true;
			}
			case 4:
			{
				Intent initIntent = new Intent(this, LPInfo.class);
				initIntent.putExtra("type", "about");
				startActivityForResult(initIntent, 0);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		try
		{
			super.onPause();
			// when our activity pauses, we want to remove listening for
			// location updates
			if (locationListener != null)
			{
				LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
				locationManager.removeUpdates(locationListener);
				Log.d(LOG_TAG, "client onPause mLocationListener removed");
			}
		} catch(Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onResume()
	{
		try {
			super.onResume();
	
			LPApplication lpApplication = (LPApplication)getApplication();
			// Location updates restart on every resume, matching their removal in onPause.
			startLocationUpdates(lpApplication.getLastLocation());
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Re-inflating discards the current widgets, so initViews must run again to rebind fields
	    // and listeners.
	    setContentView(R.layout.search);
	    initViews();
	}
}
