/*
 * Tests LPMap opened from the guide page near the quay. Drawing the map view into a bitmap lays
 * out every result at its projected pixel, picks the placemark and records drawn text, which
 * drewText searches through Robolectric's canvas shadow. Taps are sent in window coordinates, and
 * placeAt sets place positions by converting pixels back to GeoPoints. Location changes are
 * simulated through the shadow LocationManager, with the main looper idled after each one. The
 * last test reopens the map to see when notice dialogs appear.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import unnamed.MapItem;

@RunWith(RobolectricTestRunner.class)
public class LPMapTest {

	@Test
	public void mapDrawsPlacesAndCalloutOpensDetail() throws Exception {
		LPMap map = openMap();
		LPApplication app = (LPApplication) map.getApplication();
		ArrayList results = app.getResults();
		assertEquals("Current Location", ((MapItem) results.get(0)).getTitle());
		assertTrue(results.size() > 2);

		Canvas canvas = draw(map);
		for (Object o : results) {
			MapItem item = (MapItem) o;
			Point p = map.mapView.getProjection().toPixels(item.isCurrentLocation() ? app.getCenter()
					: new GeoPoint(item.getLatitudeE6(), item.getLongitudeE6()), null);
			assertEquals(p.x, item.getPixelX());
			// Each marker's pixel sits 20 px above its projected point. The own-position entry is
			// projected from the search centre, not from its stored coordinates.
			assertEquals(p.y - 20, item.getPixelY());
		}
		// own position in the middle with its label, the nearest place with its callout
		Point you = map.mapView.getProjection().toPixels(app.getCenter(), null);
		assertTrue(app.getNearbyList().contains(results.get(0)));
		assertTrue(drewText(canvas, map.getString(R.string.youarehere), you.x + 8));
		MapItem place = app.getPlacemark();
		assertSame(results.get(1), place);
		assertTrue(app.getNearbyList().contains(place));
		// Only the first 24 characters of the title are looked for, at any x.
		assertTrue(drewText(canvas, place.getTitle().substring(0, Math.min(24, place.getTitle().length())), -1));
		int x = place.getPixelX(), y = place.getPixelY() + 20;
		// The callout box spans 113 px left of the projected point, 65 px right of it and 93 px
		// above it. The tap 40 px above the point falls inside and opens the detail page.
		assertEquals(new RectF(x - 113, y - 93, x + 65, y), app.getBounds());

		tap(map, x, y - 40);
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(LPDetail.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void tapSelectsNearestOrOffersOverlappingPlaces() throws Exception {
		LPMap map = openMap();
		LPApplication app = (LPApplication) map.getApplication();
		ArrayList results = app.getResults();
		MapItem a = (MapItem) results.get(1), b = (MapItem) results.get(2), c = (MapItem) results.get(3);
		// The test places sit 100 px left of and 100 px below the middle, clear of the
		// own-position callout. a and b share a pixel, and c is 30 px to their right.
		int px = map.mapView.getWidth() / 2 - 100, py = map.mapView.getHeight() / 2 + 100;
		placeAt(map, a, px, py);
		placeAt(map, b, px, py);
		placeAt(map, c, px + 30, py);
		app.setResults(new ArrayList(Arrays.asList(results.get(0), a, b, c)));
		app.setPlacemark((MapItem) results.get(0)); // its callout sits above the middle
		draw(map);

		// one place within 10 px: the nearest becomes the placemark, no offered list
		tap(map, px + 33, py - 20);
		assertSame(c, app.getPlacemark());
		assertNull(app.getFilteredResults());
		assertTrue(app.isRouting());

		// nothing within app.zoom*8 px: the placemark stays
		tap(map, px + 30 + app.zoom * 8 + 2, py - 20);
		assertSame(c, app.getPlacemark());
		assertFalse(app.isRouting());

		// two places within 10 px: they are offered as labels
		tap(map, px, py - 20);
		assertEquals(2, app.getFilteredResults().size());
		assertTrue(app.getFilteredResults().containsAll(Arrays.asList(a, b)));
		draw(map);
		// Drawing again lays out a label for each offered place; tapping the centre of b's label
		// picks b.
		RectF label = b.getBounds();
		tap(map, (int) label.centerX(), (int) label.centerY());
		assertSame(b, app.getPlacemark());
		assertNull(app.getFilteredResults());
	}

	@Test
	public void longMoveReloadsShortMoveUpdatesDistances() throws Exception {
		LPMap map = openMap();
		LPApplication app = (LPApplication) map.getApplication();
		ArrayList before = app.getResults();
		move(-33.861, 151.21); // first fix: the reference point
		move(-33.875, 151.21); // about 1.6 km
		// A move of about 1.6 km keeps the same results list and starts no reload.
		assertSame(before, app.getResults());
		assertNull(map.progressDialog);
		// the own-position entry keeps the search point: 1.6 km or 1.0 mi away now
		assertEquals("Miles".equals(app.distanceUnit) ? 1.0 : 1.6, ((MapItem) before.get(0)).getDistance(), 0.01);

		move(-33.92, 151.21); // about 6.6 km: reload
		assertNotNull(map.progressDialog);
		// Waits for the reload by idling the main looper every 50 ms, for up to 20 s, until the
		// map recentres on the new fix.
		for (int i = 0; i < 400 && map.mapView.getMapCenter().getLatitudeE6() != -33920000; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(before, app.getResults());
		assertFalse(map.progressDialog.isShowing());
		assertEquals(-33.92, app.getLastLocation().getLatitude(), 1e-9);
		assertEquals(-33920000, ((MapItem) app.getResults().get(0)).getLatitudeE6());
		assertEquals(-33920000, map.mapView.getMapCenter().getLatitudeE6());
	}

	@Test
	public void noticesOfTheAppMessageShowOnce() throws Exception {
		LPMap map = openMap();
		LPApplication app = (LPApplication) map.getApplication();
		app.setQuery("There is a newer Version of this guide");
		Phone.open(new Intent(app, LPMap.class));
		assertEquals(map.getString(R.string.new_version_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Showing the notice clears the query.
		assertEquals("", app.getQuery());
		ShadowAlertDialog.reset();
		app.setQuery("There is a newer Version of this guide");
		Phone.open(new Intent(app, LPMap.class));
		// The same notice text a second time brings no dialog, but a different notice text does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.setQuery("Your free trial has expired");
		Phone.open(new Intent(app, LPMap.class));
		assertEquals(map.getString(R.string.free_trial_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private LPMap openMap() throws Exception {
		LPMain main = Phone.start();
		Phone.at(-33.861, 151.21);
		LPMap map = (LPMap) Phone.guideLink(main, "see", "map");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.mapView.getWidth() > 0);
		return map;
	}

	private Canvas draw(LPMap map) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.mapView.getWidth(), map.mapView.getHeight(), Bitmap.Config.ARGB_8888));
		map.mapView.draw(canvas);
		return canvas;
	}

	/** Whether the text was drawn (at x, unless x is -1). */
	private boolean drewText(Canvas canvas, String text, int x) {
		ShadowCanvas shadow = shadowOf(canvas);
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
			// startsWith lets shortened labels match.
			if (event.text.startsWith(text) && (x == -1 || event.x == x)) {
				return true;
			}
		}
		return false;
	}

	/** A finger down at the map view's pixel. */
	private void tap(LPMap map, int x, int y) {
		int[] origin = new int[2];
		// dispatchTouchEvent on the activity takes window coordinates, so the map view's offset in
		// the window is added to the given pixel.
		map.mapView.getLocationInWindow(origin);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + origin[0], y + origin[1], 0));
	}

	private void placeAt(LPMap map, MapItem item, int x, int y) {
		// fromPixels turns a map-view pixel into coordinates, so the item is drawn back at that
		// pixel.
		GeoPoint p = map.mapView.getProjection().fromPixels(x, y);
		item.setLatitudeE6(p.getLatitudeE6());
		item.setLongitudeE6(p.getLongitudeE6());
	}

	private void move(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Accuracy and both timestamps are set so that the fix is a complete, current GPS
		// location.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
