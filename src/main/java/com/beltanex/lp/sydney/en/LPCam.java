/*
 * Runs a full-screen camera view that layers a compass/radar overlay, a search-radius slider, a
 * logo and a search icon over the camera preview. It pages search results held in the shared
 * LPApplication object and turns taps into placemark selection, routing or a short list of
 * overlapping items. onResume registers the location and sensor listeners and onPause removes
 * them, so updates arrive only while the screen is in front. Title, paging menu items and page
 * loads all read the same page, maxResults and hitCount values, and changePage starts a background
 * thread to load the newly chosen page.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.AppHelper;
import unnamed.CamLocateThread;
import unnamed.CamNoopClickListener;
import unnamed.CamNoopDialogListener;
import unnamed.CamUpdateRunnable;
import unnamed.CameraPreview;
import unnamed.CompassRadarView;
import unnamed.ExpiredOkListener;
import unnamed.ItemListener;
import unnamed.LocationUpdater;
import unnamed.MapItem;
import unnamed.NewVersionOkListener;
import unnamed.SearchHelper;
import unnamed.SliderView;

public class LPCam extends LPCamActivity implements ItemListener
{
	private final static String LOCATION_INIT_TAG = "LocationInitApp";
	/**
	 * Dialog ids passed to showDialog in onCreate and matched in onCreateDialog; they must stay
	 * distinct, or the wrong dialog is built.
	 */
	private final static int DIALOG_NEW_VERSION = 1;
	private final static int DIALOG_EXPIRED = 2;

	/**
	 * The first content view; every other view is layered on top of it, and it is invalidated
	 * after each selection or paging change.
	 */
	protected CameraPreview cameraView; // main camera view
	/**
	 * Also acts as the sensor listener, registered in onResume and unregistered in onPause and
	 * onDestroy.
	 */
	protected CompassRadarView overlayView; // overlay drawing view

	protected Bitmap logoBitmap; // logo bitmap
	ImageView logoView;
	protected Bitmap searchIconBitmap; // search icon bitmap (top right)
	ImageView searchIconView; // search icon imageview, positioned on top of overlayview
	/**
	 * Pixel width of the display, used to place the logo and search icon and to hit-test taps on
	 * the search icon.
	 */
	private int screenWidth;

    /**
     * Shown by changePage while the page-load thread runs; this class does not dismiss it itself.
     */
    public ProgressDialog progressDialog;

	/**
	 * Null until onCreateOptionsMenu runs, which is why updateTitleAndPaging checks it before
	 * touching menu items.
	 */
	protected Menu optionsMenu;
	
	private AppHelper photos;

	public Activity hostActivity;

	/**
	 * Range 0 to 100; its value is copied into app.searchRadius by onValueChanged.
	 */
	public SliderView radiusSlider;
	
	public double orientationAccuracy = 3.0;

	/**
	 * Public so that other classes can write sensor readings here; this class itself never reads
	 * them.
	 */
	public double heading = 0.0;
	public double pitch = 0.0;
	public double roll = 0.0;
	public float accelX = 0;
	public float accelY = 0;
	public float accelZ = 0;

	private LocationUpdater locationListener; // listener for location updates

	protected static final int ZOOM_STEP = 5;

	public float magX = 0;
	public float magY = 0;
	public float magZ = 0;

	/**
	 * True from the touch on the slider until onStopTrackingTouch.
	 */
	public boolean seekDragging = false;
	
	/**
	 * Maps each category tag string to its category prefix, such as "eat"; shared through the
	 * application object.
	 */
	Hashtable categoryTags = null;

	/**
	 * Set only when the build's device string matches one specific model.
	 */
	public boolean legacyDevice = false;

	/**
	 * Created during construction on the main thread, so runnables posted to it run on that
	 * thread's looper.
	 */
	public final Handler handler = new Handler();
	
	public final Runnable refreshTask = new CamUpdateRunnable(this);
	
	
	/** 
	 * Start location updates 
	 */
	private void startLocationUpdates(Location lastLocation)
	{
		// Any failure, such as a missing provider, is swallowed, and the screen then runs without
		// location updates.
		try
		{
			LocationManager mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			String locationProvider = SearchHelper.getBestProvider(mgr, 1);
			// A new listener is made on each resume; onPause removes the current one, so the
			// earlier registration is gone before this replaces it.
			locationListener = new LocationUpdater(this,this, lastLocation);
			// Zero minimum time and distance ask the provider for updates as often as it produces
			// them.
			mgr.requestLocationUpdates(locationProvider, 0, 0, locationListener);		
	
			// When the best provider is not GPS but GPS is enabled, the same listener also
			// receives GPS updates, so two sources feed it.
			if (!(locationProvider.equals("gps")))
			{
				if (mgr.isProviderEnabled("gps"))
				{			
					mgr.requestLocationUpdates("gps", 0, 0, locationListener);
				}
			}
			
		} catch (Exception err)
		{

		}
	}

	/** 
	 * Refresh Camera screen
	 */
	public static void refreshCam(LPCam cam)
	{
		// Static entry point that lets other classes trigger the private title and paging refresh.
		cam.updateTitleAndPaging();
	}

	/**
	 * Open the Detail Activity (called when a map item is selected)
	 */
	private void openDetail()
	{
		((LPApplication)getApplication()).setFilteredResults(null);
		// Filtered results are cleared before the detail screen opens, so it works from the
		// selected placemark alone.
		startActivity(new Intent(this, LPDetail.class));
	}

	/** 
	 * Update Title for paging 
	 */
	private void updateTitleAndPaging()
	{
		LPApplication app = (LPApplication)getApplication();
		// Number of further pages, by integer division; for hitCount 25 and maxResults 10 it is
		// 24/10 = 2, so the title shows page/3. For 10 hits, or for 0 hits (-1/10 is 0 in Java),
		// no paging text is added.
		int pages = (app.hitCount - 1) / app.maxResults;
		String pageTitle = "";
		// set Title, add Paging if needed
		if (pages >= 1)
		{ 
			pageTitle=getString(R.string.page_title)+" "+app.getPage()+"/"+(pages+1); 
		}
		// The [1] placeholder in the title resource is replaced by the hit count.
		setTitle(getString(R.string.title_cam_view).replaceAll("\\[1\\]", app.getHitCount()+"")+" "+pageTitle );
		if (optionsMenu != null)
		{
		// === deactivate NEXT or PREVIOUS page if necessary
		  try
		  {
			// Next stays enabled while items lie beyond the current page, e.g. page 2 with
			// maxResults 10 and total 25 gives 20 < 25. Previous is enabled only above page 1.
			if (app.page*app.maxResults < app.hitCount)
			{
				optionsMenu.findItem(7).setEnabled(true);				
			} else
			{
				optionsMenu.findItem(7).setEnabled(false);				
			}
			if (app.page > 1)
			{
				optionsMenu.findItem(8).setEnabled(true);				
			} else
			{
				optionsMenu.findItem(8).setEnabled(false);				
			}
		  } catch (Exception err) 
		  {
		  }
		}
		// Redraws the camera view so the overlay reflects the new page.
		cameraView.invalidate();
	}
	
	/***************************************************** 
	 * Lifecycle - Activity Events
	 *****************************************************/

	/** 
	 * Lifecycle - OnCreate
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, which happens below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		LPApplication app = (LPApplication)getApplication();

		app.getResults();
		// Same paging formula as updateTitleAndPaging, applied once when the screen is built.
		int pages = (app.hitCount - 1) / app.maxResults;
		String pageTitle = "";
		// set Title, add Paging if needed
		if (pages >= 1)
		{ 
			pageTitle=getString(R.string.page_title)+" "+app.getPage()+"/"+(pages+1); 
		}
		
		setTitle(getString(R.string.title_cam_view).replaceAll("\\[1\\]", app.getHitCount()+"")+" "+pageTitle);

		// The camera preview becomes the base content; each later addContentView call stacks a
		// view above it in call order.
		cameraView = new CameraPreview(this); // create camera preview		
		setContentView(cameraView);

		// get screen width (in pixels)
		WindowManager windowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		screenWidth = defaultDisplay.getWidth();
		int screenHeight = defaultDisplay.getHeight(); 

		overlayView = new CompassRadarView(this, app, screenWidth, screenHeight); // create overlayview (draw icons)
		
		ViewGroup.LayoutParams overlayLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,	ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(overlayView, overlayLayoutParams);
		
		radiusSlider = new SliderView(this);
		radiusSlider.setListener(this);
		// The maximum of 100 is also the value the D-pad right key clamps to.
		radiusSlider.setMax(100);
		radiusSlider.setValue(app.searchRadius);
		radiusSlider.setStepSize(0);
		radiusSlider.setPadding(5, 5, 5, 5);
		FrameLayout.LayoutParams radiusSliderLayoutParams = null;
		
		radiusSliderLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		addContentView(radiusSlider, radiusSliderLayoutParams);
		
		photos = AppHelper.getInstance(this);

		hostActivity = this;

		AbsoluteLayout layout = new AbsoluteLayout(this);
				
		searchIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_global_search);
		logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_wikitude);

        logoView = new ImageView(this);
        logoView.setImageBitmap(logoBitmap);
        logoView.setAlpha(200);
        // The logo sits 29 pixels left of the right edge and 90 pixels above the bottom; on a 480
        // by 800 screen with a 100 pixel wide logo its top-left is at 351, 710.
        AbsoluteLayout.LayoutParams logoViewLayoutParams = new AbsoluteLayout.LayoutParams(logoBitmap.getWidth(), logoBitmap.getHeight(),((screenWidth-logoBitmap.getWidth())-29), screenHeight-90);
        logoView.setLayoutParams(logoViewLayoutParams);
        layout.addView(logoView);
		
		searchIconView = new ImageView(this);
		searchIconView.setImageBitmap(searchIconBitmap);
		FrameLayout.LayoutParams searchLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// The search icon is flush with the right edge, 30 pixels from the top; dispatchTouchEvent
		// tests taps against this corner.
		AbsoluteLayout.LayoutParams searchViewLayoutParams = new AbsoluteLayout.LayoutParams(searchIconBitmap.getWidth(), searchIconBitmap.getHeight(),((screenWidth-searchIconBitmap.getWidth())), 30);
        searchIconView.setLayoutParams(searchViewLayoutParams);
		
		layout.addView(searchIconView);

		addContentView(layout, searchLayoutParams);
		
			// check if new version is available, if yes, offer download
			String msg = app.getQuery();
			// The application's query string carries a server message here; a new-version notice
			// is shown only while loading is not yet marked complete, and setting that flag first
			// keeps it from appearing again.
			if ((msg != null) && (!(msg.equals(""))))
			{
				if (msg.startsWith("There is a newer Version") && !(app.isLoadingComplete()))
				{
					app.setLoadingComplete(true);					
					showDialog(DIALOG_NEW_VERSION);
				} else
				{
					if (msg.indexOf("expired") > -1) 
					{
						showDialog(DIALOG_EXPIRED); 
					}
				}
			}
			// The message is cleared so a recreated screen does not show the same dialog again.
			app.setQuery("");
			
			// init category tag table
			categoryTags = app.getParameters();
			if (categoryTags == null)
			{
				Resources res = this.getResources();
				// Later putAll calls overwrite earlier entries, so a tag that appears in both the
				// drink and eat arrays ends up mapped to "eat".
				categoryTags = buildTagTable(res, R.array.drink, "drink");
				categoryTags.putAll(buildTagTable(res, R.array.eat, "eat"));
				categoryTags.putAll(buildTagTable(res, R.array.play, "play"));
				categoryTags.putAll(buildTagTable(res, R.array.see, "see"));
				categoryTags.putAll(buildTagTable(res, R.array.shop, "shop"));
				app.setParameters(categoryTags);
			}
			
		if (android.os.Build.DEVICE.equals("GT-I7500"))
		{
			legacyDevice = true;
        }		
	}
	
	/**
	 * Lifecycle - Create Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		// Unknown ids yield null.
		switch(id) 
		{
			case DIALOG_NEW_VERSION:
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_simplesearch).setTitle(R.string.new_version_available).setMessage(R.string.to_download_click_ok).setPositiveButton(R.string.ok, new NewVersionOkListener(this)).setNegativeButton(R.string.cancel, new CamNoopDialogListener(this)).create();
				 break;
			case DIALOG_EXPIRED:				
				dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon_simplesearch).setTitle(R.string.free_trial_expired).setMessage(R.string.to_download_new_click_ok).setPositiveButton(R.string.ok, new ExpiredOkListener(this)).setNegativeButton(R.string.cancel, new CamNoopClickListener(this)).create();
				 break;								
			default:
					dialog = null;
		}
		return dialog;
	}

	/**
	 * Lifecycle - Options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		LPApplication app = (LPApplication)getApplication();

		// Kept so that the paging and scan items can be updated later, outside this callback.
		optionsMenu = menu; // store optionsMenu
		
		super.onCreateOptionsMenu(menu);

		// Each item's id equals its order; id 6 is never added, so item ids run 0 to 5 and then 7,
		// 8 and 9.
		menu.add(1, 0, 0, R.string.menu_detail_view);
		menu.findItem(0).setIcon(R.drawable.icon_detail);
		menu.add(1, 1, 1, R.string.menu_map_view);
		menu.findItem(1).setIcon(R.drawable.icon_map);
        menu.add(1, 2, 2, R.string.menu_list_view);
		menu.findItem(2).setIcon(R.drawable.icon_list);
		menu.add(1, 3, 3, R.string.menu_auto_select);
		// The scan icon reflects the current fixed-location state, the same rule the toggle in
		// onOptionsItemSelected applies.
		menu.findItem(3).setIcon(app.isLocationFixed() ? R.drawable.icon_scan_off : R.drawable.icon_scan);
		menu.add(1, 4, 4, R.string.menu_photos);
		menu.findItem(4).setIcon(R.drawable.icon_home);
		menu.add(1, 5, 5, R.string.menu_new_search);
		menu.findItem(5).setIcon(R.drawable.icon_simplesearch);
		// The [1] placeholder in the next and previous labels becomes the page size.
		menu.add(1, 7, 7,getString(R.string.menu_next_page).replaceAll("\\[1\\]", app.maxResults+""));
		menu.findItem(7).setIcon(R.drawable.icon_nextpage);
		menu.add(1, 8, 8,getString(R.string.menu_previous_page).replaceAll("\\[1\\]", app.maxResults+""));
		menu.findItem(8).setIcon(R.drawable.icon_previouspage);

		  // Same enable rule as updateTitleAndPaging: next while page*maxResults < hitCount,
		  // previous only above page 1.
		  if (menu.findItem(7) != null && menu.findItem(8) != null)
		  {
			// === deactivate NEXT or PREVIOUS page if necessary
			if (app.page*app.maxResults < app.hitCount)
			{
				menu.findItem(7).setEnabled(true);				
			} else
			{
				menu.findItem(7).setEnabled(false);				
			}
			if (app.page > 1)
			{
				menu.findItem(8).setEnabled(true);				
			} else
			{
				menu.findItem(8).setEnabled(false);				
			}
		  }
		menu.add(1, 9, 9,  R.string.menu_help);
		menu.findItem(9).setIcon(R.drawable.icon_help);
		
	    return true;
	}

	/**
	 * Lifecycle - Destroy
	 */
	@Override
	protected void onDestroy() 
	{
		// Separate try blocks, so a failure removing location updates does not skip unregistering
		// the sensor listener.
		try
		{
			super.onDestroy();
			LocationManager mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			mgr.removeUpdates(locationListener);
		} catch (Exception err) {}
		try
		{
			SensorManager sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
			sensorMgr.unregisterListener(this.overlayView);
		} catch (Exception err) {}
	}
	
	/**
	 * Lifecycle - Keydown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		LPApplication app = (LPApplication)getApplication();

		switch (keyCode)
		{
		// The centre key and the D key both open the detail view, but only when a placemark is
		// indexed; otherwise nothing happens.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_D:
			{
				// open marked detail
				if (app.hasIndexedPlacemark())
				{
					((LPApplication)getApplication()).setFilteredResults(null);
					startActivity(new Intent(this, LPDetail.class));
					return true;
				}
				break;
			}
		case KeyEvent.KEYCODE_DPAD_LEFT:
			{

				// Steps down by 3 only when the value is above 2, so it never goes below 0: 3
				// becomes 0, while 2 stays 2.
				if (radiusSlider.getValue() > 2)
				{
					radiusSlider.setValue(radiusSlider.getValue()-3);
				}
				break;				
			}
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				
				// Steps up by 3 while at least 4 below the maximum, e.g. 96 becomes 99; from 97 to
				// 99 it snaps to 100.
				if (radiusSlider.getValue() < radiusSlider.getMax()-3)
				{
					radiusSlider.setValue(radiusSlider.getValue()+3);
				} else
				{
					if (radiusSlider.getValue() < radiusSlider.getMax()) { radiusSlider.setValue(100); }					
				}
				break;				
			}
		case KeyEvent.KEYCODE_N:
			{
				((LPApplication)getApplication()).setFilteredResults(null);
				changePage(true); 
				break; 
			}
		
		case KeyEvent.KEYCODE_P:
			{ 
				((LPApplication)getApplication()).setFilteredResults(null);
				changePage(false); 
				break; 
			}
		case KeyEvent.KEYCODE_V:
			{
				((LPApplication)getApplication()).setFilteredResults(null);
				startActivity(new Intent(this, LPMap.class));
				break;
			}
		case KeyEvent.KEYCODE_H:
			{
				Intent i = new Intent(this, LPInfo.class);
				i.putExtra("type", "help_text_cam");
				startActivityForResult(i,0);
				break;
			}
		case KeyEvent.KEYCODE_S:
			{
				((LPApplication)getApplication()).setFilteredResults(null);
				startActivity(new Intent(this, LPAdvancedSearch.class));
				break;
			}
		default:
			{
				// The superclass result is ignored; every path falls to the return false below.
				super.onKeyDown(keyCode, event);
			}
		}
		// Only the detail-opening case reports the key as handled.
		return false; // don't intercept further keyDown
	}
	
	/**
	 * Lifecycle - Options item selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		LPApplication app = (LPApplication)getApplication();
	    switch (item.getItemId()) 
	    {
		case 0:
			// With no indexed placemark, execution continues into case 1.
			if (app.hasIndexedPlacemark())
			{
				app.setFilteredResults(null);
				startActivity(new Intent(this, LPDetail.class));
		    	return true;
			}
			// falls through to the map view when no placemark is selected
	    case 1:
	    	app.setFilteredResults(null);
	    	startActivity(new Intent(this, LPMap.class));
	        return true;
	    case 2:
	    	app.setFilteredResults(null);
	        startActivity(new Intent(this, LPList.class));
	        return true;
	    case 3:
	    	// Toggles fixed location; fixing it turns auto refresh off and shows the scan-off
	    	// icon, unfixing turns auto refresh back on. Routing is stopped and filtered results
	    	// cleared in both cases.
	    	app.setRouting(false);
	    	app.setFilteredResults(null);
	    	app.setLocationFixed(!(app.isLocationFixed()));
	    	if (app.isLocationFixed())
			{
    			MenuItem activateScanMenu = optionsMenu.findItem(3);
    			activateScanMenu.setTitle( R.string.menu_auto_select);
    			activateScanMenu.setIcon(R.drawable.icon_scan_off);
    			app.setAutoRefresh(false);
			} else
			{
    			MenuItem activateScanMenu = optionsMenu.findItem(3);
    			activateScanMenu.setTitle( R.string.menu_auto_select);
    			activateScanMenu.setIcon(R.drawable.icon_scan);
    			app.setAutoRefresh(true);
			}
	        overlayView.invalidate();
	    return true;
	    case 5:
	    	app.setFilteredResults(null);
	        startActivity(new Intent(this, LPAdvancedSearch.class));
	        return true;
	    case 9:
	    	Intent i = new Intent(this, LPInfo.class);
	    	i.putExtra("type", "help_text_cam");
	    	startActivityForResult(i,0);
	        return true;
		case 4:
			// Unlike the other navigation items, this one leaves the filtered results as they are.
			startActivity(new Intent(this, LPMain.class));
			return true;
	    case 7:
	    	app.setFilteredResults(null);
	    	changePage(true); 
	        return true;
	    case 8:
	    	app.setFilteredResults(null);
	    	changePage(false); 
	        return true;
	    }
	    // Unknown ids, including the unused id 6, are reported as unhandled.
	    return false;
	}
	
	/**
	 * Lifecycle - Pause
	 */
	@Override
	protected void onPause() 
	{
	    // Stops location and sensor updates while the screen is hidden; onResume starts them
	    // again.
	    super.onPause();
		try
		{			
			LocationManager mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			mgr.removeUpdates(locationListener);
		} catch (Exception err)
		{
			
		}
		
		try
		{
			SensorManager sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
			sensorMgr.unregisterListener(this.overlayView);
		} catch (Exception err)
		{

		}

	}

	/**
	 * Lifecycle - Resume
	 */
	
	@Override
	protected void onResume() 
	{
		try
		{

			super.onResume();
			
			LPApplication app = (LPApplication)getApplication();
			
			// While an address search is active, no location updates are started.
			if (!app.isAddressSearchActive())
			{
				startLocationUpdates(app.getLastLocation()); // (re-)start location updates			
			}
			
		SensorManager sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Uses the older bitmask sensor API, combining the accelerometer and magnetic field
        // sensors at UI rate for the overlay view.
        sensorManager.registerListener(overlayView, SensorManager.SENSOR_ACCELEROMETER | SensorManager.SENSOR_MAGNETIC_FIELD,
        		SensorManager.SENSOR_DELAY_UI);
        
		} catch (Exception err) {}
	}



	/**
	 * Tests a press in order: the selected placemark (opens detail), the search icon, the
	 * placemark bounds again (reset), the filtered list, the nearby list when auto refresh is on,
	 * and finally a nearest-item search. The first match ends the handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) 
	{
		LPApplication app = (LPApplication)getApplication();
		
		// Check for press inside the selected placemark's bounds first
		if (app.isInitialized() && app.placemark != null && !(app.placemark.isCurrentLocation()) && e.getAction() == MotionEvent.ACTION_DOWN)
		{
			int tapX = (int)e.getX();
		    int tapY = (int)e.getY();

			RectF placemarkBounds = app.getBounds();
			if (placemarkBounds != null)
			{
				if (placemarkBounds.contains(tapX, tapY))
				{
					openDetail();
					return super.dispatchTouchEvent(e);
				}
			}
		}
		
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{			
			int tapX = (int)e.getX();
		    int tapY = (int)e.getY();
		    
		// ============== if we tapped GLOBAL SEARCH, bring up search view!
			if (tapX > screenWidth-this.searchIconBitmap.getHeight() && tapY > 0 && tapY < (0+this.searchIconBitmap.getWidth()+15))
			{
		    	app.setFilteredResults(null);
		        startActivity(new Intent(this, LPAdvancedSearch.class));	
		        return true;
			}

		  //=============== return, if reset-search-button pressed
			RectF placemarkBounds = app.getBounds();
			if (placemarkBounds != null)
			{
				if (placemarkBounds.contains(tapX, tapY))
				{
					// With a fixed location only routing stops; otherwise the screen is marked
					// uninitialized.
					if (app.isLocationFixed())
					{
						app.setRouting(false);
					} else
					{
						app.setInitialized(false);
					}
					app.setFilteredResults(null);
					cameraView.invalidate();
					return super.dispatchTouchEvent(e);
				}
			}

		// ================= if we touched a host item, use it!
			ArrayList nearbyItems = app.getNearbyList();
			ArrayList filteredResults = app.getFilteredResults();
			
			if (filteredResults != null)
			{
				// The first item in list order whose bounds contain the press is selected, and the
				// list is cleared.
				int numOfMapItems = filteredResults.size();
				for (int iDx = 0; iDx < numOfMapItems; iDx++)
				{
					MapItem mapItemX = (MapItem)filteredResults.get(iDx);
					placemarkBounds = mapItemX.getBounds();
					if (placemarkBounds != null && placemarkBounds.contains(tapX, tapY))
					{
						// placemark was tapped, display detail info
						app.setPlacemark(mapItemX);
						// clear offerlist
						app.setFilteredResults(null);
						app.setInitialized(true);						
						
						cameraView.invalidate();
						return super.dispatchTouchEvent(e);
					}
				}
			}
			
			if (app.isAutoRefresh())
			{
			
				ArrayList autoRefreshItems = app.getNearbyList();
				if (autoRefreshItems != null)
				{
					int numOfMapItems = autoRefreshItems.size();
					for (int iDx = 0; iDx < numOfMapItems; iDx++)
					{
						MapItem mapItemX = (MapItem)autoRefreshItems.get(iDx);
						placemarkBounds = mapItemX.getBounds();
						if (placemarkBounds != null && placemarkBounds.contains(tapX, tapY))
						{
							// placemark was tapped, display detail info
					    	// clear offerlist
							app.setPlacemark(mapItemX);
							app.setFilteredResults(null);
							app.setInitialized(true);						
							
							cameraView.invalidate();
							return super.dispatchTouchEvent(e);
						}
					}

				}
			} 
	    	
		    	// Fallback search for the nearest visible item within a zoom-based radius, also
		    	// collecting items very close to the press.
		    	ArrayList offerList = new ArrayList(); // create a list to hold filtered list of tap-offers
		    	MapItem mapItem = null;
			    int minDistance = Integer.MAX_VALUE; // initial minDistance, a very high value (no item is further away than this) 
		        int numOfHitsOverlapping = 0; // is set, if we find 2nd and all subsequently ovelapping items
		        boolean firstHitFound = false; // true, if at least 1 item was found
			    for (int iDx = 0;nearbyItems != null && iDx< nearbyItems.size(); iDx++)
			    {
			    	mapItem = (MapItem)nearbyItems.get(iDx);
			    	// Only items inside the current camera view size are considered.
			    	if (mapItem.contains(cameraView.getWidth(), cameraView.getHeight())) // if item is in current view
			    	{
			    		// The threshold is zoom*8 pixels; at zoom 5 only items closer than 40
			    		// pixels count.
			    		int distance = mapItem.distanceTo(tapX, tapY, app.zoom*8);
				    	if (distance < (app.zoom*8))
				    	{
				    		// The closest item so far becomes the placemark; on equal distances
				    		// the earlier item is kept.
				    		if (distance < minDistance)
				    		{
				    			app.setPlacemark(mapItem);
				    			minDistance = distance; // lower the minDistance
				    		}
				            // Items closer than 10 pixels count as overlapping hits; at most 15
				            // are collected.
				            if (distance < 10) 
				            {
				            	if (offerList.size() < 15) { offerList.add(mapItem); }
				            	// The second close hit sets the overlap flag, so a single close
				            	// hit never opens the list.
				            	if (firstHitFound) { numOfHitsOverlapping = 1; } 
				            	else { firstHitFound = true; }
				            }        
				    	}
			    	}
			    }
			    	
			    // Routing starts whenever any item fell within the threshold; otherwise it stops.
			    if (minDistance < Integer.MAX_VALUE) // clicked into minimum distance
			    {
			    	mapItem = app.getPlacemark();
			    	GeoPoint netwPoint = new GeoPoint(mapItem.getLatitudeE6(), mapItem.getLongitudeE6());
			    	    			    	
			    	app.setRouting(true); // start routing
			    	app.setFilteredResults(null); // clear filtered items	    	
			    } else // didn't click into minDistance
			    {
			    	app.setRouting(false); // stop routing
			    }
			    			    
			    // With two or more close hits, the collected items become the filtered list to
			    // choose from, and the press is not passed on to the views.
			    if (numOfHitsOverlapping > 0)
			    {
			    	// set filtered results to offerlist
			    	app.setFilteredResults(offerList);
			    	
			    	app.setInitialized(true);						
				    cameraView.invalidate();
	    			return false;
			    } 
			    
		    	app.setInitialized(true);						
			    cameraView.invalidate();
			    return super.dispatchTouchEvent(e);
		    }
		return super.dispatchTouchEvent(e);
	}

	/** 
	 * Change page (through "next" and "previous") 
	 */
	public void changePage(boolean forward)
	{
		// switch page
		LPApplication app = (LPApplication)getApplication();
		
		// Forward: with maxResults 10, page 3 and 25 hits, 30 >= 25 means there is no next page,
		// so only a toast is shown.
		if (forward)
		{
			// ... NEXT (forward) Page		
			if (app.getMaxResults()*app.getPage() >= app.getHitCount())
			{
				// reached last Page? then show Toast
				Toast.makeText(this, R.string.toast_reached_last_page, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// get itemRange for switching pages
			int minItem = (app.getPage()*app.maxResults)+1;
			int maxItem =  Math.min(((app.getPage()+1)*app.maxResults), app.getHitCount());
			
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.requesting_hits)+" "+minItem+"-"+maxItem, true);
			// The page is advanced before the loader thread starts, so the thread fetches the new
			// page.
			app.setPage(app.getPage()+1);
		} else
		{
			// ... PREVIOUS Page
			if (app.getPage() <= 1)
			{
				Toast.makeText(this, getString(R.string.toast_on_page_1), Toast.LENGTH_SHORT).show();
				return; // no previous results
			}
			
			// get itemRange for switching pages
			int minItem = Math.max(((app.getPage()-2)*app.maxResults)+1, 1);
			int maxItem =  Math.min(((app.getPage()-1)*app.maxResults), app.getHitCount());
			
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.requesting_hits)+" "+minItem+"-"+maxItem, true);
			app.setPage(app.getPage()-1);
		}
		// Results of the new page are loaded off the UI thread.
		new CamLocateThread(this).start(); // start thread to load the results of the new page
	}
	
	@Override
	public void onStartTrackingTouch(SliderView view) 
	{
		// seekDragging stays true from the touch on the slider until onStopTrackingTouch.
		seekDragging = true;		
	}

	public Hashtable buildTagTable(Resources res, int categoryTagsResourceId, String tagPrefix)
	{
		// Each string in the resource array becomes a key mapped to the given prefix; duplicate
		// strings in one array collapse into one entry.
		CharSequence[] categoryTagsTemp = res.getTextArray(categoryTagsResourceId);

		Hashtable findMatchingTagsTemp = new Hashtable();
		for (int iDx = 0;iDx < categoryTagsTemp.length;iDx++)
		{
			findMatchingTagsTemp.put((String)categoryTagsTemp[iDx], tagPrefix);
		}
		return findMatchingTagsTemp;
	}

	@Override
	public void onValueChanged(SliderView view, int value, boolean fromUser) 
	{
		LPApplication app = (LPApplication)getApplication();
		// The radius is stored in the application object before the label is computed.
		app.searchRadius = value;
		String unitSuffix = " mi.";
		// Miles is the default, kept also when no unit is set; any other non-null unit shows km.
		if (app.distanceUnit != null && !app.distanceUnit.equals("Miles"))
		{
			unitSuffix = " km";
		} 
		// The label shows minDistance*radius/100 rounded to one decimal; for minDistance 50 and
		// radius 40, 50/10.0*40 = 200, round to 200, /10.0 gives 20.0.
		radiusSlider.setLabel((Math.round(app.minDistance/10.0*app.searchRadius)/10.0)+" "+unitSuffix);
		
	}

	@Override
	public void onStopTrackingTouch(SliderView view) 
	{
		seekDragging = false;		
	}

	public void invalidateCameraView()
	{
		// Guards calls that arrive before onCreate has created the camera view.
		if (cameraView != null)
		{
			cameraView.invalidate();
		}
	}
	

}
