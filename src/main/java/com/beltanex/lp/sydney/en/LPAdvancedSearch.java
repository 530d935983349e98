/*
 * Builds and runs an advanced search form: a category spinner from a resource array, a distance
 * spinner whose labels use kilometres or miles per the app's distance setting, a search term, an
 * address field and radio groups for the location source and the way results are shown. The layout
 * is chosen by screen height on creation and on configuration changes, and initViews then rebinds
 * every view field, listener and toast. Location updates are registered in onResume and removed in
 * onPause and onDestroy. State shared with other screens lives in LPApplication: search radius,
 * minimum distance, location provider and the address-search flag.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.MemoryCardClickListener;
import unnamed.LocationUpdateListener;
import unnamed.SecuritySettingsListener;
import unnamed.RadioCheckedListener;
import unnamed.NoOpDialogListener;
import unnamed.SearchHelper;

public class LPAdvancedSearch extends Activity {

	    /**
	     * Tag for the debug and error log lines about location setup.
	     */
	    private final static String LOG_TAG = "LocationInitApp";
   
	    /**
	     * Id that onCreateDialog maps to the location settings prompt; any other id yields no
	     * dialog.
	     */
	    public static final int DIALOG_LOCATION_SETTINGS = 3;
        	   	
	    /**
	     * Null until the first onResume; each resume replaces it with a new listener after onPause
	     * has unregistered the previous one.
	     */
	    private LocationUpdateListener locationListener;	

	    public ProgressDialog progressDialog;

	    public Activity owner;
	    
	    public EditText searchTerm;
	    public EditText addressField;
	    
	    public Spinner categorySpinner;
	    public Spinner distanceSpinner;
	    
	    protected Button searchButton;
	    
		public RadioButton nearAddressRadio;
	    protected RadioButton currentLocationRadio;	    
	    
	    public RadioButton asTextRadio;
	    public RadioButton inCamRadio;

	    protected RadioButton onMapRadio;
	    
	    protected RadioGroup locationGroup;
	    /**
	     * Created with this activity at construction and attached to the location radio group in
	     * each initViews call.
	     */
	    protected RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioCheckedListener(this);
	    protected int selectedRadioIndex = -1;
	    protected int selectedSpinnerIndex = -1;
	    	    
	    protected final static boolean DEBUG = false;

	    protected final static int VALUE_HIGH = 0x1337; 
	    protected final static int VALUE_LOW = 0x1234;

	    /**
	     * Error toasts are public and rebuilt in every initViews call, so code outside this class
	     * can show them.
	     */
	    public Toast activityNotFoundToast;
	    public Toast parseXmlToast;
	    public Toast invalidXmlToast;
	    public Toast wrongAddressToast;
	    public Toast noPlacemarkToast;
	    public Toast wrongParametersToast;
	    public Toast gpsInaccurateToast;
	    public Toast noConnectionToast;
	    public Toast unknownErrorToast;

	    
	    protected Toast noLocationToast;
	    protected Toast noProviderToast;
	    /**
	     * Created with this activity at construction and set on the search button in each
	     * initViews call.
	     */
	    protected View.OnClickListener clickListener = new MemoryCardClickListener(this);

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	
	        super.onCreate(savedInstanceState);	        
	        // Feature requests must precede setContentView, which both branches below call.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        // The 800-pixel test uses the current orientation's height: a 480 by 800 screen gets
	        // the high-density layout in portrait but the normal one in landscape, where its
	        // height is 480.
	        if (getApplication().getResources().getDisplayMetrics().heightPixels >= 800) {
	        	setContentView(R.layout.advancedsearch_high_density);
	        } else {
	        	setContentView(R.layout.advancedsearch);
	        }
	        	
	        initViews();
	    }

	    @Override
        public void onConfigurationChanged(Configuration newConfig){
                      // When this callback runs the activity is not recreated, so the layout is
                      // chosen again and initViews rebinds every field to the new views; text
                      // typed into the old fields and radio choices are not carried over, and the
                      // shared radius settings are reset.
                      super.onConfigurationChanged(newConfig);
                      if (getApplication().getResources().getDisplayMetrics().heightPixels >= 800) {
                    	  setContentView(R.layout.advancedsearch_high_density);
                      } else {
                    	  setContentView(R.layout.advancedsearch);
                      }
                      
                      initViews();
	      }
	      
         /**
	      * Initialize views
	      */

         private void initViews() {
        	 // The typeface is loaded from the assets on every initViews call and applied to each
        	 // label, field, radio button and the search button.
        	 Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
        	 TextView tv = (TextView) findViewById(R.id.advsearchtitle);
        	 tv.setTypeface(typeface, Typeface.BOLD);        	 
        	 tv = (TextView) findViewById(R.id.categorylabel);
        	 tv.setTypeface(typeface);
        	 tv = (TextView) findViewById(R.id.distancelabel);
        	 tv.setTypeface(typeface);
        	 Spinner s1 = (Spinner) findViewById(R.id.category);        	 
        	 
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.categories, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s1.setAdapter(adapter);
            
            LPApplication lpApp = (LPApplication) getApplication();
                        
            // The unit label defaults to kilometres; only the exact setting "Miles" switches it.
            String distanceUnit = getString(R.string.km);
            
            if (lpApp.distanceUnit != null && lpApp.distanceUnit.equals("Miles")) {            	
            	distanceUnit = getString(R.string.miles);            	
            }
            
            // Position 0 is the unlimited choice and positions 1 to 8 are radii 1, 5, 10, 25, 50,
            // 100, 1000 and 2000 in the chosen unit.
            List<String> list = new ArrayList<String>();
            list.add(getString(R.string.unlimited));
            list.add("1 " + distanceUnit);
            list.add("5 " + distanceUnit); 
            list.add("10 " + distanceUnit); 
            list.add("25 " + distanceUnit);
            list.add("50 " + distanceUnit);
            list.add("100 " + distanceUnit);
            list.add("1000 " + distanceUnit);
            list.add("2000 " + distanceUnit);
            
            Spinner s2 = (Spinner) findViewById(R.id.distance);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s2.setAdapter(adapter2);
                        
        	tv = (TextView) findViewById(R.id.searchtermlabel);
        	tv.setTypeface(typeface);
	        searchTerm = (EditText) findViewById(R.id.search_term);
	        searchTerm.setTypeface(typeface);
        	tv = (TextView) findViewById(R.id.addresslabel);
        	tv.setTypeface(typeface);        	
        	tv = (TextView) findViewById(R.id.display_resultslabel);
        	tv.setTypeface(typeface);
	        addressField = (EditText) findViewById(R.id.address);
	        // The address field starts disabled; enableAddress turns it on and disableAddress off
	        // again.
	        addressField.setEnabled(false);
	        addressField.setTypeface(typeface);
	        categorySpinner = (Spinner) findViewById(R.id.category);	        	        
	        distanceSpinner = (Spinner) findViewById(R.id.distance);	        
	        searchButton = (Button) findViewById(R.id.cmd_search);
	        searchButton.setOnClickListener(clickListener);
	        searchButton.setTypeface(typeface);
	        nearAddressRadio = (RadioButton) findViewById(R.id.near_address);
	        nearAddressRadio.setTypeface(typeface);
	        currentLocationRadio = (RadioButton) findViewById(R.id.current_location);
	        // The current-location default is checked before the group listener is attached below,
	        // so setting it does not fire that listener.
	        currentLocationRadio.setChecked(true);
	        currentLocationRadio.setTypeface(typeface);
	        onMapRadio = (RadioButton) findViewById(R.id.on_map);
	        onMapRadio.setChecked(true);
	        onMapRadio.setTypeface(typeface);
	        asTextRadio  = (RadioButton) findViewById(R.id.as_text);
	        asTextRadio.setTypeface(typeface);
	        inCamRadio = (RadioButton) findViewById(R.id.in_cam);
	        // Camera display starts enabled and is disabled only while address input is on.
	        inCamRadio.setEnabled(true);
	        inCamRadio.setTypeface(typeface);
	        locationGroup = (RadioGroup) findViewById(R.id.locationgroup);
	        locationGroup.setOnCheckedChangeListener(checkedChangeListener);
	        noLocationToast =
	          Toast.makeText(this, R.string.error_text_noLocationError1, Toast.LENGTH_LONG);
	        noConnectionToast =
	          Toast.makeText(this, R.string.error_text_noLPConnectionError2 , Toast.LENGTH_LONG);
	        invalidXmlToast =
	          Toast.makeText(this, R.string.error_text_invalidXMLError3, Toast.LENGTH_LONG);
	        parseXmlToast =
	          Toast.makeText(this, R.string.error_text_couldNotParseXML4, Toast.LENGTH_LONG);
	        activityNotFoundToast =
	          Toast.makeText(this, R.string.error_text_activityNotFound5, Toast.LENGTH_LONG);
	        noPlacemarkToast =
	          Toast.makeText(this, R.string.error_text_noPlaceMarkFound6, Toast.LENGTH_LONG);	        
	        wrongParametersToast =
	          Toast.makeText(this, R.string.error_text_wrongSearchParameters7, Toast.LENGTH_LONG);	        
	        wrongAddressToast = Toast.makeText(this, R.string.error_text_wrongSearchAddress8, Toast.LENGTH_LONG);	                        
	        unknownErrorToast = Toast.makeText(this, R.string.error_text_unknownError9, Toast.LENGTH_LONG);
	        gpsInaccurateToast = Toast.makeText(this, R.string.error_text_gpsInAccurate10, Toast.LENGTH_LONG);	        
	        noProviderToast = Toast.makeText(this, R.string.error_text_noProviderChecked11, Toast.LENGTH_LONG);
	                                	
	        // Each initViews call, including after a configuration change, resets the shared
	        // search radius to 100 and the minimum distance to -1.0.
	        lpApp.searchRadius = 100;	        
	        lpApp.minDistance = -1.0;	     
	           
            owner = this;
	                	
	    }
	    
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);        
	        // Item ids 0, 2, 3 and 4 must match the cases in onOptionsItemSelected.
	        menu.add(0, 0, 0, R.string.menu_photos);
	        MenuItem item1 = menu.add(0, 2, 2, R.string.menu_settings);        
	        MenuItem item2 = menu.add(0, 3, 3, R.string.menu_help);         	
		 	MenuItem item3 = menu.add(0, 4, 4, R.string.menu_about);
	        menu.findItem(0).setIcon(R.drawable.icon_home);
	        item1.setIcon(R.drawable.icon_settings);
	        item2.setIcon(R.drawable.icon_help);	       
	        item3.setIcon(R.drawable.icon_about);
	        return true;
	    }
	    

	    @Override
	    protected void onDestroy() {
	        // Any exception in these steps is caught and dropped, so a failure to remove updates
	        // also skips clearing the app's address-search flag.
	        try {
	            super.onDestroy();

	            if (locationListener != null) {
	                final LocationManager locationManager =
	                        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	                locationManager.removeUpdates(locationListener);
	                Log.d(LOG_TAG, "client onDestroy mLocationListener removed");
	            }
	            ((LPApplication) getApplication()).setAddressSearch(false);
	        } catch (Exception e) {
	        }
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        Intent intent = null;
	        switch (item.getItemId()) {
	        case 0:	        	
	        	intent = new Intent(this, LPMain.class);	        		        	
	        	startActivity(intent);	        	
	        	return true;
	        case 2:	        	
	        	intent = new Intent(this, LPSettings.class);	        	
	        	startActivity(intent);	        	
	        	return true;	        
	        case 3:	        		        	     	
	        	intent = new Intent(this, LPInfo.class);
	        	// Help and About open the same LPInfo screen, told apart only by the type extra.
	        	intent.putExtra("type", "help_text_advancedsearch");
	        	startActivityForResult(intent, 0);	        		        	
	        	return true;
	        case 4:	        		        	     	
	        	intent = new Intent(this, LPInfo.class);
	        	intent.putExtra("type", "about");
	        	startActivityForResult(intent, 0);	        		        	
	        	return true;	
	        default:
	        }
	        return false;
	    }

	    @Override
	    protected void onPause() {
	        try {
	            super.onPause();
	            // Updates stop while the activity is paused; the listener field is kept and
	            // replaced on the next resume.
	            if (locationListener != null) {
	                final LocationManager locationManager =
	                        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	                locationManager.removeUpdates(locationListener);
	            }
	        } catch (Exception e) {
	        }
	    }

	    @Override
	    protected void onResume() {
	        try {
	            super.onResume();
					        	            
	            LPApplication lpApp = (LPApplication) getApplication();
	            // A new listener is registered on every resume, matching the removal in onPause.
	            startLocationUpdates(lpApp.getLastLocation());
	        } catch (Exception e) {
	        }
	    }

	    @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog;
	        switch (id) {	        	  	        
	            case DIALOG_LOCATION_SETTINGS:
	                // OK hands over to SecuritySettingsListener and Cancel to NoOpDialogListener,
	                // both given this activity.
	                dialog = new AlertDialog.Builder(LPAdvancedSearch.this)
	                        .setIcon(R.drawable.icon_simplesearch)
	                        .setTitle(R.string.error_text_location_settings_needed).setMessage(
	                          R.string.error_text_location_settings_needed_text).setPositiveButton(
	                          R.string.ok, new SecuritySettingsListener(LPAdvancedSearch.this))
	                        .setNegativeButton(R.string.cancel,
	                          new NoOpDialogListener(LPAdvancedSearch.this)).create();	           
	                break;
	            default:
	                dialog = null;
	        }
	        return dialog;
	    }
	    	    

	    
	    
	    /*
         * Let user choose to search by address,too.
         */
        
        public static void enableAddress(LPAdvancedSearch parent) { parent.enableAddressInput(); }
               
        /**
         * Turning on address input rules out the camera display: a checked camera choice is moved
         * to the map before the camera button is disabled, so no disabled choice stays selected.
         */
        private void enableAddressInput() {	
        	
        	if (inCamRadio.isChecked()) {
        		inCamRadio.setChecked(false);
            	onMapRadio.setChecked(true);
        	}
  		
        	addressField.setEnabled(true);
        	inCamRadio.setEnabled(false);        	
        	addressField.requestFocus();
        	
        }

        /**
         * Static entry points let other classes reach these private toggles through an instance.
         */
        public static void disableAddress(LPAdvancedSearch parent) { parent.disableAddressInput(); }
        
        /**
         * Re-enables the camera choice but leaves the display selection as it is, so a choice
         * moved to the map by enableAddressInput stays there.
         */
        private void disableAddressInput() {
        	addressField.setEnabled(false);
        	inCamRadio.setEnabled(true);        	
        	addressField.clearFocus();
        }
           	    
	    /**
	     * Registers a new listener with the fine provider, reporting at most every 30 s or 100
	     * m. Any failure is logged and leaves updates possibly unregistered.
	     */
	    private void startLocationUpdates(Location location) {
	        // Create an instance of our LocationListener
	        try {
	        	LPApplication lpApp = (LPApplication) getApplication();
	            
	        	LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	            
	            locationListener = new LocationUpdateListener(this);
	            
	            // The fine-accuracy provider is stored in the app before registering, so it is
	            // recorded even if registration throws.
	            String provider = SearchHelper.getBestProvider(locationManager, Criteria.ACCURACY_FINE);
	            
	            lpApp.setProvider(provider);
	            
	            locationManager.requestLocationUpdates(provider, 30 * 1000 /* minTime */, 100 /* minDistance */, locationListener);
	            Log.d(LOG_TAG, "client initLocation mLocationListener added");

	            // The freshness check reads the last known fix of that same provider: a fix taken
	            // six minutes ago fails the age limit, so the coarse provider is also tried.
	            Location test = locationManager.getLastKnownLocation(locationManager
	                    .getProvider(provider).getName());
	          
	            // A fix older than 300000 ms (5 minutes) counts as no fix.
	            if (test == null || (test != null && (System.currentTimeMillis() - test.getTime() > SearchHelper.MAX_LOCATION_AGE_MS))) {	            	
	            	// no recent fix from the first provider, so also listen to the second choice
	                String provider2 = SearchHelper.getBestProvider(locationManager, Criteria.ACCURACY_COARSE);
	                	                
	                // The coarse provider is added only if it differs, so no provider is
	                // registered twice. The same listener serves both, so one removeUpdates call
	                // stops both.
	                if (!provider2.equals(provider)) {	                	
		                locationManager.requestLocationUpdates(provider2, 30 * 1000 /* minTime */,
		                        100 /* minDistance */, locationListener);
		                // When the coarse provider is added, it replaces the fine one as the app's
		                // recorded provider.
		                lpApp.setProvider(provider2);
	                } 	                
	            }

	        } catch (Exception e) {
	            // Errors from any step above end up here, and the steps after the failing one are
	            // skipped.
	            Log.e(LOG_TAG, e.getMessage());
	        }
	    }      


  
}
