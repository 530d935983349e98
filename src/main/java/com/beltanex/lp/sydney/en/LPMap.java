/*
 * Shows the results of the application's current search on a MapView with a MapOverlay, centred on
 * the user and zoomed to the results' span. Most state lives on LPApplication. The page and hit
 * counts drive the title and the next/previous menu items, while dispatchTouchEvent sets and reads
 * the placemark and the offered list of overlapping places. Menu items and keys leave for the
 * detail, camera, list, search and help screens, and changePage starts a MapLocateThread for
 * another page. Location updates are requested in onResume and removed in onPause.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import unnamed.ExpiredOkListener;
import unnamed.LocationInitListener;
import unnamed.MapAlertClickListener;
import unnamed.MapDialogClickListener;
import unnamed.MapItem;
import unnamed.MapLocateThread;
import unnamed.MapOverlay;
import unnamed.MapRefreshRunnable;
import unnamed.NewVersionOkListener;
import unnamed.SearchHelper;

/**
 * The map of the results.
 */
public class LPMap extends MapActivity {
	/**
	 * Dialog ids passed to showDialog in onCreate and turned into alert dialogs by onCreateDialog.
	 */
	private final static int DIALOG_NEW_VERSION = 1;
	private final static int DIALOG_EXPIRED = 2;

	public ProgressDialog progressDialog;
	public Handler uiHandler = new Handler();
	public MapRefreshRunnable refreshTask = new MapRefreshRunnable(this);
	public Activity activity = this;
	/**
	 * Null until onCreateOptionsMenu runs; updateTitleAndPaging checks it before touching items 7
	 * and 8.
	 */
	Menu menu;
	/**
	 * Decoded once in onCreate and handed out through the static getters below.
	 */
	Bitmap seeIcon, drinkIcon, eatIcon, shopIcon, sleepIcon, playIcon, hereIcon;

	MapView mapView;
	private LocationInitListener locationListener; // listener for location updates

	/**
	 * Refresh the map screen (after a new page or a reload)
	 */
	public static void refreshMap(LPMap map) {
		map.centerOnResults();
		map.updateTitleAndPaging();
	}

	public static Menu getMenu(LPMap map) {
		return map.menu;
	}

	/**
	 * Each getter takes the activity as an argument and returns null before onCreate has decoded
	 * the icon.
	 */
	public static Bitmap getSeeIcon(LPMap map) {
		return map.seeIcon;
	}

	public static Bitmap getDrinkIcon(LPMap map) {
		return map.drinkIcon;
	}

	public static Bitmap getEatIcon(LPMap map) {
		return map.eatIcon;
	}

	public static Bitmap getShopIcon(LPMap map) {
		return map.shopIcon;
	}

	public static Bitmap getSleepIcon(LPMap map) {
		return map.sleepIcon;
	}

	public static Bitmap getPlayIcon(LPMap map) {
		return map.playIcon;
	}

	public static Bitmap getHereIcon(LPMap map) {
		return map.hereIcon;
	}

	public void invalidateMap() {
		// mapView is null until onCreate builds it, so an earlier call does nothing.
		if (mapView != null) {
			mapView.invalidate();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Centre on the own position and zoom so that the results fit
	 */
	private void centerOnResults() {
		LPApplication app = (LPApplication) getApplication();
		MapController mc = mapView.getController();
		mc.setCenter(app.getCenter());
		GeoPoint span = app.getResultsSpan();
		// zoomToSpan takes latitude and longitude spans in microdegrees, carried here in a
		// GeoPoint's two fields.
		mc.zoomToSpan(span.getLatitudeE6(), span.getLongitudeE6());
	}

	/**
	 * Update Title for paging
	 */
	private void updateTitleAndPaging() {
		LPApplication app = (LPApplication) getApplication();
		// pages is the page count minus one. 25 hits of 10 give 24 / 10 = 2, shown as "/3"; 10
		// hits give 0 and no page title; 0 hits give -1 / 10 = 0 with integer division.
		int pages = (app.hitCount - 1) / app.maxResults;
		String pageTitle = "";
		// set Title, add Paging if needed
		if (pages >= 1) {
			pageTitle = getString(R.string.page_title) + " " + app.getPage() + "/" + (pages + 1);
		}
		// replaceAll puts the hit count in place of the "[1]" placeholder of the title string.
		setTitle(getString(R.string.title_map_view).replaceAll("\\[1\\]", app.getHitCount() + "") + " " + pageTitle);
		// Next stays enabled while page*maxResults < hitCount. Page 2 of 25 hits with 10 per page
		// gives 20 < 25; page 3 gives 30 and disables it.
		if (menu != null) {
			// === deactivate NEXT or PREVIOUS page if necessary
			menu.findItem(7).setEnabled(app.page * app.maxResults < app.hitCount);
			menu.findItem(8).setEnabled(app.page > 1);
		}
		invalidateMap();
	}

	/**
	 * Open the Detail Activity (called when the callout is tapped)
	 */
	private void openDetail() {
		((LPApplication) getApplication()).setFilteredResults(null);
		// The offered list is cleared first because dispatchTouchEvent honours callout taps only
		// while it is null.
		startActivity(new Intent(this, LPDetail.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LPApplication app = (LPApplication) getApplication();

		seeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.see_map);
		drinkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.drink_map);
		eatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.eat_map);
		shopIcon = BitmapFactory.decodeResource(getResources(), R.drawable.shop_map);
		sleepIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_map);
		playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.play_map);
		hereIcon = BitmapFactory.decodeResource(getResources(), R.drawable.youarehere);

		FrameLayout mapLayout = new FrameLayout(this);
		mapView = new MapView(this, "YOUR_MAPS_API_KEY");
		mapLayout.addView(mapView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The zoom controls sit in the same frame, above the map, at the bottom centre.
		mapLayout.addView(mapView.getZoomControls(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER));
		setContentView(mapLayout);
		mapView.getOverlays().add(new MapOverlay(this));

		app.getResults();
		// The same two steps as refreshMap, run once the map view exists.
		centerOnResults();
		updateTitleAndPaging();
		// a callout of another screen must not catch taps here
		app.setBounds(null);

		// check if new version is available, if yes, offer download
		String msg = app.getQuery();
		// The query field carries a server message here. The new-version dialog shows once,
		// guarded by the loading-complete flag it sets; any message containing "expired" shows the
		// trial dialog.
		if ((msg != null) && (!(msg.equals("")))) {
			if (msg.startsWith("There is a newer Version") && !(app.isLoadingComplete())) {
				app.setLoadingComplete(true);
				showDialog(DIALOG_NEW_VERSION);
			} else if (msg.indexOf("expired") > -1) {
				showDialog(DIALOG_EXPIRED);
			}
		}
		// Clearing the message means a recreated activity does not show the same dialog again.
		app.setQuery("");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_NEW_VERSION:
				return new AlertDialog.Builder(this).setIcon(R.drawable.icon_simplesearch).setTitle(R.string.new_version_available).setMessage(R.string.to_download_click_ok).setPositiveButton(R.string.ok, new NewVersionOkListener(this)).setNegativeButton(R.string.cancel, new MapAlertClickListener(this)).create();
			case DIALOG_EXPIRED:
				return new AlertDialog.Builder(this).setIcon(R.drawable.icon_simplesearch).setTitle(R.string.free_trial_expired).setMessage(R.string.to_download_new_click_ok).setPositiveButton(R.string.ok, new ExpiredOkListener(this)).setNegativeButton(R.string.cancel, new MapDialogClickListener(this)).create();
			default:
				// Unknown ids give no dialog.
				return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LPApplication app = (LPApplication) getApplication();
		// Kept so MapOverlay and updateTitleAndPaging can enable and disable items later.
		this.menu = menu;
		super.onCreateOptionsMenu(menu);

		// Item ids are 0 to 3, 5 and 7 to 9. onOptionsItemSelected switches on the same ids, and
		// items 7 and 8 are looked up by id to enable paging.
		menu.add(1, 0, 0, R.string.menu_detail_view);
		menu.findItem(0).setIcon(R.drawable.icon_detail);
		menu.add(1, 1, 1, R.string.menu_cam_view);
		menu.findItem(1).setIcon(R.drawable.icon_cam);
		if (app.isMapMode()) {
			// In map mode the camera view is listed but greyed out.
			menu.findItem(1).setEnabled(false);
		}
		menu.add(1, 2, 2, R.string.menu_list_view);
		menu.findItem(2).setIcon(R.drawable.icon_list);
		menu.add(1, 3, 3, R.string.menu_center_current_location);
		menu.findItem(3).setIcon(R.drawable.icon_centercurrentlocation);
		menu.add(1, 5, 5, R.string.menu_new_search);
		menu.findItem(5).setIcon(R.drawable.icon_simplesearch);
		// The next and previous labels carry the page size in place of "[1]".
		menu.add(1, 7, 7, getString(R.string.menu_next_page).replaceAll("\\[1\\]", app.maxResults + ""));
		menu.findItem(7).setIcon(R.drawable.icon_nextpage);
		menu.add(1, 8, 8, getString(R.string.menu_previous_page).replaceAll("\\[1\\]", app.maxResults + ""));
		menu.findItem(8).setIcon(R.drawable.icon_previouspage);
		// === deactivate NEXT or PREVIOUS page if necessary
		menu.findItem(7).setEnabled(app.page * app.maxResults < app.hitCount);
		menu.findItem(8).setEnabled(app.page > 1);
		menu.add(1, 9, 9, R.string.menu_help);
		menu.findItem(9).setIcon(R.drawable.icon_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LPApplication app = (LPApplication) getApplication();
		switch (item.getItemId()) {
			case 0:
				if (app.hasIndexedPlacemark()) {
					openDetail();
				}
				// The item counts as handled even when the lack of an indexed placemark keeps the
				// detail from opening.
				return true;
			case 1:
				app.setFilteredResults(null);
				startActivity(new Intent(this, LPCam.class));
				return true;
			case 2:
				app.setFilteredResults(null);
				startActivity(new Intent(this, LPList.class));
				return true;
			case 3:
				mapView.getController().animateTo(app.getCenter());
				return true;
			case 5:
				app.setFilteredResults(null);
				startActivity(new Intent(this, LPAdvancedSearch.class));
				return true;
			case 7:
				app.setFilteredResults(null);
				changePage(true);
				return true;
			case 8:
				app.setFilteredResults(null);
				changePage(false);
				return true;
			case 9:
				Intent i = new Intent(this, LPInfo.class);
				i.putExtra("type", "help_text_map");
				startActivityForResult(i, 0);
				return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LPApplication app = (LPApplication) getApplication();
		// Only the detail key with an indexed placemark returns true. The other handled keys act
		// and then return false, and any other key goes to the map activity's default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_D:
				// open marked detail
				if (app.hasIndexedPlacemark()) {
					openDetail();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_N:
				app.setFilteredResults(null);
				changePage(true);
				break;
			case KeyEvent.KEYCODE_P:
				app.setFilteredResults(null);
				changePage(false);
				break;
			case KeyEvent.KEYCODE_H:
				Intent i = new Intent(this, LPInfo.class);
				i.putExtra("type", "help_text_map");
				startActivityForResult(i, 0);
				break;
			case KeyEvent.KEYCODE_S:
				app.setFilteredResults(null);
				startActivity(new Intent(this, LPAdvancedSearch.class));
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LPApplication app = (LPApplication) getApplication();
		// While an address search is active, no location updates are requested.
		if (!app.isAddressSearchActive()) {
			try {
				LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Any failure to get a provider or register the listener is ignored, leaving the
				// map without location updates.
				String locationProvider = SearchHelper.getBestProvider(mgr, 1);
				// A new listener is made on each resume; onPause removes the one kept in this
				// field.
				locationListener = new LocationInitListener(this, this, app.getLastLocation());
				mgr.requestLocationUpdates(locationProvider, 0, 0, locationListener);
			} catch (Exception err) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Exceptions are ignored here too, covering the case where onResume registered no
			// listener.
			mgr.removeUpdates(locationListener);
		} catch (Exception err) {
		}
	}

	/**
	 * Taps, in the map view's pixels: the callout opens the detail, a label of the offered list
	 * selects its place, otherwise the nearest place in range becomes the placemark and places
	 * overlapping the tap become the offered list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		LPApplication app = (LPApplication) getApplication();
		// Only the initial press is examined; moves and releases go straight to the normal
		// dispatch.
		if (e.getAction() != MotionEvent.ACTION_DOWN) {
			return super.dispatchTouchEvent(e);
		}
		int[] origin = new int[2];
		// The event's coordinates are relative to the window, so the map's origin is subtracted to
		// get map-view pixels: a map at window y 50 turns a tap at 300 into 250.
		mapView.getLocationInWindow(origin);
		int tapX = (int) e.getX() - origin[0];
		int tapY = (int) e.getY() - origin[1];

		// Check for press inside the selected placemark's callout first
		RectF placemarkBounds = app.getBounds();
		// The callout only counts when a placemark has been chosen and no offered list is showing;
		// the press still reaches the map afterwards.
		if (app.isInitialized() && app.getFilteredResults() == null && app.getPlacemark() != null
				&& placemarkBounds != null && placemarkBounds.contains(tapX, tapY)) {
			if (app.hasIndexedPlacemark()) {
				openDetail();
			}
			return super.dispatchTouchEvent(e);
		}

		// a label of the offered list selects its place
		ArrayList filteredResults = app.getFilteredResults();
		if (filteredResults != null) {
			// Labels are tried in list order, and the first one containing the tap wins.
			for (int iDx = 0; iDx < filteredResults.size(); iDx++) {
				MapItem mapItemX = (MapItem) filteredResults.get(iDx);
				placemarkBounds = mapItemX.getBounds();
				if (placemarkBounds != null && placemarkBounds.contains(tapX, tapY)) {
					app.setPlacemark(mapItemX);
					app.setFilteredResults(null);
					app.setInitialized(true);
					invalidateMap();
					return super.dispatchTouchEvent(e);
				}
			}
		}

		// Nearest-item pass: among visible items within app.zoom*8 pixels of the tap, the closest
		// becomes the placemark; two or more within 10 pixels become the offered list (at most 15).
		ArrayList nearbyItems = app.getNearbyList();
		if (nearbyItems == null) {
			return super.dispatchTouchEvent(e);
		}
		ArrayList offerList = new ArrayList();
		int minDistance = Integer.MAX_VALUE;
		int numOfHitsOverlapping = 0;
		boolean firstHitFound = false;
		for (int iDx = 0; iDx < nearbyItems.size(); iDx++) {
			MapItem mapItem = (MapItem) nearbyItems.get(iDx);
			// Only items inside the map view's width and height take part.
			if (mapItem.contains(mapView.getWidth(), mapView.getHeight())) {
				// The range is zoom*8 pixels, 40 at zoom 5, and it is also passed to distanceTo as
				// a limit.
				int distance = mapItem.distanceTo(tapX, tapY, app.zoom * 8);
				if (distance < (app.zoom * 8)) {
					// The strict comparison keeps the earlier item on a tie.
					if (distance < minDistance) {
						app.setPlacemark(mapItem);
						minDistance = distance;
					}
					if (distance < 10) {
						if (offerList.size() < 15) { offerList.add(mapItem); }
						// The flag turns to 1 at the second item within 10 pixels; the offered
						// list keeps at most the first 15 such items.
						if (firstHitFound) { numOfHitsOverlapping = 1; }
						else { firstHitFound = true; }
					}
				}
			}
		}

		// With nothing in range, the placemark is left as it was and routing is switched off.
		if (minDistance < Integer.MAX_VALUE) {
			app.setRouting(true);
			app.setFilteredResults(null);
		} else {
			app.setRouting(false);
		}

		app.setInitialized(true);
		invalidateMap();
		if (numOfHitsOverlapping > 0) {
			app.setFilteredResults(offerList);
			// Returning false without calling super keeps this press from the map view while the
			// offered list is shown; the nearest item is still the placemark.
			return false;
		}
		return super.dispatchTouchEvent(e);
	}

	/**
	 * Change page (through "next" and "previous")
	 */
	public void changePage(boolean forward) {
		LPApplication app = (LPApplication) getApplication();
		if (forward) {
			// Page 3 with 10 per page and 25 hits gives 30 >= 25, so it stops at a toast.
			if (app.getMaxResults() * app.getPage() >= app.getHitCount()) {
				Toast.makeText(this, R.string.toast_reached_last_page, Toast.LENGTH_SHORT).show();
				return;
			}
			// From page 2 with 25 hits, the range is items 21 to min(30, 25) = 25.
			int minItem = (app.getPage() * app.maxResults) + 1;
			int maxItem = Math.min(((app.getPage() + 1) * app.maxResults), app.getHitCount());
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.requesting_hits) + " " + minItem + "-" + maxItem, true);
			app.setPage(app.getPage() + 1);
		} else {
			if (app.getPage() <= 1) {
				Toast.makeText(this, getString(R.string.toast_on_page_1), Toast.LENGTH_SHORT).show();
				return;
			}
			// From page 3 with 10 per page, the range is items 11 to 20.
			int minItem = Math.max(((app.getPage() - 2) * app.maxResults) + 1, 1);
			int maxItem = Math.min(((app.getPage() - 1) * app.maxResults), app.getHitCount());
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(R.string.requesting_hits) + " " + minItem + "-" + maxItem, true);
			app.setPage(app.getPage() - 1);
		}
		new MapLocateThread(this).start(); // load the results of the new page
	}
}
