/*
 * Runs the app's three searches under Robolectric and checks which screen each one opens and what
 * it leaves in LPApplication: results, centre, query and toasts. The guide link goes through link,
 * which calls the page bridge on a second thread. The quick and advanced searches press the search
 * button through search, which waits for the screen's progress dialog to close. Addresses come
 * from SydneyGeocoder, a shadow that hands every Geocoder the same list, emptied before each test,
 * and distances are checked against Location.distanceBetween from Circular Quay.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MapItem;

/**
 * The three searches: the guide page's category links (LPMain), the quick search (LPAndroidClient)
 * and the advanced search (LPAdvancedSearch), each from its own screen, with their result codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.SydneyGeocoder.class)
public class SearchTest {

	/** Circular Quay. */
	private static final double LAT = -33.8610, LON = 151.2108;

	/**
	 * The served ShadowGeocoder keeps its addresses per Geocoder and leaves the blocking
	 * getFromLocationName unserved on SDK 35; the app makes its own Geocoders, so this one serves
	 * the addresses that a test puts here to every Geocoder.
	 */
	@Implements(Geocoder.class)
	public static class SydneyGeocoder {
		/**
		 * The list is static, so every Geocoder sees it; noAddress replaces it before each test so
		 * addresses never carry over, and an empty list means no address is found.
		 */
		static List<Address> found = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// The name and max are ignored, so any name resolves to every address a test has
			// added.
			return found;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return found;
		}
	}

	@Before
	public void noAddress() {
		SydneyGeocoder.found = new ArrayList<Address>();
	}

	@Test
	public void guideLinkSearchesItsCategoryNearThePositionAndOpensTheView() throws Exception {
		Phone.at(LAT, LON);
		LPMain main = Phone.start();
		LPApplication app = (LPApplication) main.getApplication();
		// Meters is set before the link, so the distances come out in kilometres.
		app.setDistanceUnit("Meters");

		assertEquals(LPList.class, Phone.guideLink(main, "eat", "list").getClass());
		List<MapItem> rows = app.getResults();
		assertEquals("Current Location", rows.get(0).getTitle());
		// Four rows: the own position at 0 and three places of the category.
		assertEquals(4, rows.size());
		for (MapItem row : rows.subList(1, 4)) {
			assertEquals("eat", row.getCategory());
			// The distance is kept in tenths of a km: 1437 m gives round(14.37) = 14, so 1.4.
			assertEquals(Math.round(meters(row) / 100) / 10.0, row.getDistance(), 0.0);
		}

		app.setDistanceUnit("Miles");
		// The same link with target map opens LPMap, and the distances are now worked out in
		// miles.
		assertEquals(LPMap.class.getName(), link(main, "eat", "map").getComponent().getClassName());
		MapItem row = (MapItem) app.getResults().get(1);
		// Tenths of a mile: 2253 m / 160.9344 = 14.0, which rounds to 14, so 1.4.
		assertEquals(Math.round(meters(row) / 160.9344) / 10.0, row.getDistance(), 0.0);
		assertEquals(LPCam.class.getName(), link(main, "see", "cam").getComponent().getClassName());
	}

	@Test
	public void guideLinkWithoutPositionAsksForTheLocationSettingsOnTheNextLink() throws Exception {
		// There is no Phone.at here, so there is no last known fix.
		LPMain main = Phone.start();
		LPApplication app = (LPApplication) main.getApplication();

		// The first link starts nothing and records NO_LOCATION_ERROR as the query; only the next
		// link shows the dialog.
		assertNull(link(main, "eat", "list"));
		assertEquals("NO_LOCATION_ERROR", app.getQuery());

		link(main, "eat", "list");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.error_text_location_settings_needed), shadowOf(dialog).getTitle());
		// OK posts its action to the main looper; after idling, the started intent is the security
		// settings.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void quickSearchNearTypedAddressOrPositionOpensTheChosenView() throws Exception {
		Activity client = quickSearch();
		// Added before the search so that the typed address resolves to this one; its latitude of
		// -33.8908 gives the centre -33890800 in E6.
		SydneyGeocoder.found.add(address(-33.8908, 151.2743, "Campbell Parade", "Bondi Beach"));
		client.findViewById(R.id.near_address).performClick();
		((TextView) client.findViewById(R.id.address)).setText("Campbell Parade, Bondi");
		// as_text picks the list as the result view.
		client.findViewById(R.id.as_text).performClick();

		assertEquals(LPList.class.getName(), search(client).getComponent().getClassName());
		LPApplication app = (LPApplication) client.getApplication();
		assertEquals(-33890800, app.getCenter().getLatitudeE6());
		// Row 0 shows the found address, with the line and the locality joined by a comma.
		assertEquals("Campbell Parade, Bondi Beach", ((MapItem) app.getResults().get(0)).formatWithSnippet("Meters"));

		// A position is needed now because current location replaces the address as the centre;
		// on_map picks the map.
		Phone.at(LAT, LON);
		client.findViewById(R.id.current_location).performClick();
		client.findViewById(R.id.on_map).performClick();
		assertEquals(LPMap.class.getName(), search(client).getComponent().getClassName());
		// The centre is the fix itself: -33.861 × 1E6 = -33861000.
		assertEquals((int) (LAT * 1E6), app.getCenter().getLatitudeE6());
	}

	@Test
	public void quickSearchAddressNotFoundShowsTheWrongAddressToast() throws Exception {
		Activity client = quickSearch();
		client.findViewById(R.id.near_address).performClick();
		((TextView) client.findViewById(R.id.address)).setText("Nowhere Street");

		// The geocoder list is empty, so the address is not found: no screen starts and the toast
		// explains why.
		assertNull(search(client));
		assertEquals(client.getString(R.string.error_text_wrongSearchAddress8), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quickSearchStatusLineShowsTheAccuracyAndTheAddressOfTheCentre() throws Exception {
		LPMain main = Phone.start();
		((LPApplication) main.getApplication()).setDistanceUnit("Miles");
		// Built directly with setup rather than through a guide link, so the status line can be
		// watched while fixes arrive.
		ActivityController<LPAndroidClient> client = Robolectric.buildActivity(LPAndroidClient.class, new Intent(main, LPAndroidClient.class)).setup();
		TextView status = (TextView) client.get().findViewById(R.id.gps_status);
		LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);

		// A live fix accurate to 10 m, about 32.8 feet, shows in miles mode as Medium accuracy, 32
		// feet.
		shadowOf(manager).simulateLocation(fix(LAT, LON, 10, 0));
		waitFor(status, "Location accuracy: Medium (32 feet)");

		SydneyGeocoder.found.add(address(LAT, LON, "Circular Quay", "Sydney"));
		// The address is served only from now on; a pause and resume makes the screen show the
		// centre's address, which waitFor polls for.
		client.pause().resume();
		waitFor(status, "Current position: Circular Quay, Sydney");
	}

	@Test
	public void advancedSearchFiltersByCategoryAndCountsTheDistanceInMiles() throws Exception {
		Phone.at(LAT, LON);
		// Category Eat with distance index 1, the option that the comment below calls 1 km.
		Activity search = advancedSearch("Eat", 1);
		search.findViewById(R.id.as_text).performClick();

		assertEquals(LPList.class.getName(), search(search).getComponent().getClassName());
		List<MapItem> rows = ((LPApplication) search.getApplication()).getResults();
		// Two rows: the own position and one place.
		assertEquals(2, rows.size());
		// 1.4 km away: within "1 km" as localLucene counted it, in miles
		assertEquals("Harry's Cafe de Wheels", rows.get(1).getTitle());
		assertEquals(1.4, rows.get(1).getDistance(), 0.0);
	}

	@Test
	public void advancedSearchDistanceKeepsNearerPlacesSortedByDistance() throws Exception {
		Phone.at(LAT, LON);
		Activity search = advancedSearch("All", 2);
		// All categories, distance index 2, with the result shown in the camera view.
		search.findViewById(R.id.in_cam).performClick();

		assertEquals(LPCam.class.getName(), search(search).getComponent().getClassName());
		List<MapItem> rows = ((LPApplication) search.getApplication()).getResults();
		assertEquals(18, rows.size());
		// The loop starts at 2 so that row 0, the own position, is left out: rows 1 to 17 must be
		// in ascending distance.
		for (int i = 2; i < rows.size(); i++) {
			assertTrue(rows.get(i - 1).getDistance() <= rows.get(i).getDistance());
		}
		// The farthest place, row 17, lies within 5 miles: 5 × 1.609344 = 8.05 km, because the
		// unit is Meters.
		assertTrue(rows.get(17).getDistance() <= 5 * 1.609344);
	}

	@Test
	public void advancedSearchKeywordFindsThePlaceOrGivesTheNoPlaceToast() throws Exception {
		Phone.at(LAT, LON);
		// Distance index 0 with a keyword: the match lands at row 1 and the map opens.
		Activity search = advancedSearch("All", 0);
		((TextView) search.findViewById(R.id.search_term)).setText("opera");

		assertEquals(LPMap.class.getName(), search(search).getComponent().getClassName());
		assertEquals("Sydney Opera House", ((MapItem) ((LPApplication) search.getApplication()).getResults().get(1)).getTitle());

		((TextView) search.findViewById(R.id.search_term)).setText("zyxwv");
		// Descriptors are counted before three failing searches; if each search left one open, the
		// count would reach open + 3 and fail.
		int open = Phone.openFiles();
		assertNull(search(search));
		assertEquals(search.getString(R.string.no_placemark_found), ShadowToast.getTextOfLatestToast());
		search(search);
		search(search);
		assertTrue(Phone.openFiles() < open + 3); // the searchers of the index are closed
	}

	@Test
	public void staleOrInaccurateFixStillSearchesButShowsTheLocationDataToast() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers give fixes that are 6 × 60000 ms, or 6 minutes, old, so no fresh fix is
		// available, yet the search still runs.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LON, 10, 6 * 60000));
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LAT, LON, 10, 6 * 60000));
		Activity search = advancedSearch("All", 0);

		assertEquals(LPMap.class.getName(), search(search).getComponent().getClassName());
		// Only the start of the toast is checked; the part in brackets follows the outdated text.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(search.getString(R.string.location_data_outdated) + " ("));

		// A fresh GPS fix with an accuracy of 1500 m: the toast quotes that accuracy in meters.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LON, 1500, 0));
		assertEquals(LPMap.class.getName(), search(search).getComponent().getClassName());
		assertEquals(search.getString(R.string.location_data_inaccurate) + " (" + search.getString(R.string.more_than) + " 1500 "
				+ search.getString(R.string.meters) + ")", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the quick search on the guide's unit (meters). */
	private static Activity quickSearch() throws Exception {
		// Phone.start makes the LPMain that the intent comes from, and the quick search is then
		// opened with open rather than through a menu.
		LPMain main = Phone.start();
		((LPApplication) main.getApplication()).setDistanceUnit("Meters");
		return Phone.open(new Intent(main, LPAndroidClient.class));
	}

	/** Opens the advanced search with the S key of the guide page, on km, and picks category and distance. */
	private static Activity advancedSearch(String category, int distance) throws Exception {
		LPMain main = Phone.start();
		((LPApplication) main.getApplication()).setDistanceUnit("Meters");
		// S on the guide screen starts the advanced search, which next follows.
		main.onKeyDown(KeyEvent.KEYCODE_S, null);
		Activity search = Phone.next(main);
		Spinner categories = (Spinner) search.findViewById(R.id.category);
		// Selects the entry equal to the category; if nothing matches, the spinner keeps its
		// default.
		for (int i = 0; i < categories.getCount(); i++) {
			if (categories.getItemAtPosition(i).equals(category)) {
				categories.setSelection(i);
			}
		}
		((Spinner) search.findViewById(R.id.distance)).setSelection(distance);
		return search;
	}

	/** Taps a guide-page link, the bridge called on the page script's own thread, and returns the screen it starts, or null. */
	private static Intent link(LPMain main, String category, String target) throws Exception {
		// The bridge runs on its own thread, as page script calls do; get waits for it and
		// rethrows any failure wrapped in an ExecutionException.
		FutureTask<Void> script = new FutureTask<Void>(() -> new LPMain.WebViewJavaScriptInterface(main).clickOnLinkInWebView(category, target), null);
		new Thread(script).start();
		script.get();
		// The main looper is then idled so that work the bridge posted runs and starts its screen.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the screen's search button, waits until its search is done, and returns the screen it starts, or null. */
	private static Intent search(Activity screen) throws Exception {
		screen.findViewById(R.id.cmd_search).performClick();
		// progressDialog is read by reflection after the click, so it must be a public field of
		// the screen class, or getField throws.
		Dialog progress = (Dialog) screen.getClass().getField("progressDialog").get(screen);
		// Polls up to 20 s while the dialog shows; a failed search also closes it, and null is
		// then returned below.
		for (int i = 0; i < 400 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void waitFor(TextView view, String text) throws Exception {
		// Polls up to 20 s and then asserts, so a timeout reports the text the view last showed.
		for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	private static Location fix(double latitude, double longitude, float accuracy, long age) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		// The time is now minus age, so an age of 0 gives a fresh fix.
		fix.setTime(System.currentTimeMillis() - age);
		return fix;
	}

	private static Address address(double latitude, double longitude, String line, String locality) {
		Address address = new Address(Locale.ENGLISH);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setAddressLine(0, line);
		address.setLocality(locality);
		return address;
	}

	private static float meters(MapItem row) {
		float[] meters = new float[1];
		// The E6 coordinates are divided back to degrees, and distanceBetween writes the distance
		// in meters into meters[0].
		Location.distanceBetween(LAT, LON, row.getLatitudeE6() / 1E6, row.getLongitudeE6() / 1E6, meters);
		return meters[0];
	}
}
