/*
 * Drives LPCam with faked sensor readings, draws the overlay onto an off-screen bitmap, and
 * dispatches raw taps and key presses. face turns the device to a heading by setting accelerometer
 * and magnetic-field values, and bearing gives the heading from the search centre to a place. draw
 * must run after every change, because drawing lays out the places, fills the nearby list and
 * picks the placemark that the assertions then read. Each test opens the camera through the guide
 * page at a fixed position near the quay.
 */
package com.beltanex.lp.sydney.en;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import unnamed.MapItem;
import unnamed.SearchHelper;

/**
 * The camera view near Circular Quay: the Harbour Bridge lies 4 degrees east of north, the Opera
 * House 46 degrees and the Botanic Garden 120 degrees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LPCamTest {

	@Test
	public void placeAheadIsDrawnInTheMiddleAndBecomesThePlacemark() throws Exception {
		LPCam cam = openCam();
		LPApplication app = (LPApplication) cam.getApplication();
		Menu menu = new RoboMenu(cam);
		cam.onCreateOptionsMenu(menu);
		cam.onOptionsItemSelected(menu.findItem(3)); // fix the position
		assertTrue(app.isLocationFixed());
		MapItem bridge = place(app, "Sydney Harbour Bridge");
		MapItem opera = place(app, "Sydney Opera House");

		face(cam, bearing(app, bridge));
		draw(cam);

		assertSame(bridge, app.getPlacemark());
		assertEquals(cam.overlayView.getWidth() / 2, bridge.getPixelX(), 5);
		assertFalse(app.getNearbyList().contains(opera)); // 42 degrees to the right: out of view
		// Straight ahead means a negative second component, with the first component under a
		// twentieth of its size, which is about 3 degrees off axis; the opera house lies to the
		// right and has a positive first component.
		assertTrue(bridge.components[1] < 0 && Math.abs(bridge.components[0]) < -bridge.components[1] / 20);
		assertTrue(opera.components[0] > 0);
		// the radar's N stands on top when the heading is nearly north
		float[] north = cam.multiplyMatrixVector(cam.buildRotationAboutPoint(100, 100, (float) Math.toRadians(-cam.heading - 90)),
				new float[] { 100, 50, 1 });
		assertEquals(100, north[0], 5);
		assertEquals(50, north[1], 1);

		// the preview takes a size that the camera offers
		cam.cameraView.surfaceCreated(cam.cameraView.getHolder());
		cam.cameraView.surfaceChanged(cam.cameraView.getHolder(), 0, 1000, 700);
		Map<String, String> parameters = new HashMap<String, String>();
		// The camera parameters come as key=value pairs separated by semicolons.
		for (String pair : cam.cameraView.getParameterString().split(";")) {
			parameters.put(pair.split("=")[0], pair.split("=")[1]);
		}
		assertTrue(Arrays.asList(parameters.get("preview-size-values").split(",")).contains(parameters.get("preview-size")));
	}

	@Test
	public void sliderLeavesOutPlacesBeyondTheShownShareOfTheRange() throws Exception {
		LPCam cam = openCam();
		LPApplication app = (LPApplication) cam.getApplication();
		MapItem bridge = place(app, "Sydney Harbour Bridge"); // 1.0 away
		MapItem opera = place(app, "Sydney Opera House"); // 0.7 away
		face(cam, 25); // both in view
		draw(cam);
		assertEquals(1.0, app.minDistance, 1e-9); // the range: the furthest place
		assertTrue(app.getNearbyList().contains(bridge) && app.getNearbyList().contains(opera));

		// Each press lowers the radius by 3, so 5 presses give 85. Only places within 85 percent
		// of the 1.0 range stay: the bridge at 1.0 drops out and the opera house at 0.7 stays.
		press(cam, KeyEvent.KEYCODE_DPAD_LEFT, 5);
		assertEquals(85, app.searchRadius);
		draw(cam);
		assertFalse(app.getNearbyList().contains(bridge));
		assertTrue(app.getNearbyList().contains(opera));

		press(cam, KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		assertEquals(100, cam.radiusSlider.getValue());
		draw(cam);
		assertTrue(app.getNearbyList().contains(bridge));
	}

	@Test
	public void lowCompassAccuracyShowsOnlyTheCalibration() throws Exception {
		LPCam cam = openCam();
		LPApplication app = (LPApplication) cam.getApplication();
		MapItem bridge = place(app, "Sydney Harbour Bridge");
		face(cam, bearing(app, bridge));
		// Low accuracy makes the draw skip the layout, so there is no nearby list and minDistance
		// stays at -1.
		cam.overlayView.onAccuracyChanged(SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		draw(cam);
		assertNull(app.getNearbyList());
		assertEquals(-1, app.minDistance, 0);
		tap(cam, 10, 200); // no places laid out: nothing to choose
		assertFalse(app.isRouting());

		cam.overlayView.onAccuracyChanged(SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
		draw(cam);
		assertTrue(app.getNearbyList().contains(bridge));
	}

	@Test
	public void tapsSelectTheNearestPlaceOfferOverlapsAndOpenTheDetail() throws Exception {
		LPCam cam = openCam();
		LPApplication app = (LPApplication) cam.getApplication();
		MapItem bridge = place(app, "Sydney Harbour Bridge");
		// a second place on the same line of sight, twice as far and twice as high
		MapItem pylon = new MapItem();
		pylon.setTitle("Pylon");
		// Doubling the offset from the centre keeps the bearing. With twice the altitude and twice
		// the distance the elevation angle is also kept, so both places land on the same pixel.
		pylon.setLatitudeE6(2 * bridge.getLatitudeE6() - app.getCenter().getLatitudeE6());
		pylon.setLongitudeE6(2 * bridge.getLongitudeE6() - app.getCenter().getLongitudeE6());
		pylon.setAltitude(2 * bridge.getAltitude());
		pylon.setDistance(2 * bridge.getDistance());
		pylon.setDocId(-1);
		app.getResults().add(pylon);
		MapItem before = app.getPlacemark();
		face(cam, bearing(app, bridge));
		draw(cam);
		int x = bridge.getPixelX(), y = bridge.getPixelY();
		assertEquals(x, pylon.getPixelX(), 1);
		assertEquals(y, pylon.getPixelY(), 1);

		tap(cam, x + 100, y); // beyond app.zoom*8 px: nothing chosen
		assertSame(before, app.getPlacemark());
		assertFalse(app.isRouting());
		tap(cam, x - 30, y); // within app.zoom*8 px, none within 10: chosen directly
		assertNotSame(before, app.getPlacemark());
		assertTrue(app.isRouting());
		assertNull(app.getFilteredResults());

		tap(cam, x - 5, y); // left of the labels, within 10 px of both: offered
		assertEquals(2, app.getFilteredResults().size());

		draw(cam); // lays out the offered labels
		RectF label = bridge.getBounds();
		// Tapping one pixel inside the left edge of the bridge's label picks it from the offered
		// list.
		tap(cam, label.left + 1, label.centerY());
		assertSame(bridge, app.getPlacemark());
		assertNull(app.getFilteredResults());

		draw(cam); // the callout of the placemark, drawn from x - 96 to x + 130 px
		// A point 110 px right and 100 px up lies inside the callout span, and a tap there opens
		// the detail page.
		tap(cam, bridge.getPixelX() + 110, bridge.getPixelY() - 100);
		assertEquals(LPDetail.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
	}

	private static LPCam openCam() throws Exception {
		LPMain main = Phone.start();
		Phone.at(-33.861, 151.21);
		return (LPCam) Phone.guideLink(main, "see", "cam");
	}

	/**
	 * Finds a place by its exact title in the current results and fails the test if it is absent.
	 */
	private static MapItem place(LPApplication app, String title) {
		for (Object item : app.getResults()) {
			if (((MapItem) item).getTitle().equals(title)) {
				return (MapItem) item;
			}
		}
		throw new AssertionError(title + " not found");
	}

	/**
	 * Uses a flat approximation: the longitude difference is scaled by the cosine of the centre
	 * latitude before atan2, which gives degrees clockwise from north. At about -33.86 that factor
	 * is about 0.83.
	 */
	private static double bearing(LPApplication app, MapItem item) {
		double north = item.getLatitudeE6() - app.getCenter().getLatitudeE6();
		double east = (item.getLongitudeE6() - app.getCenter().getLongitudeE6()) * Math.cos(Math.toRadians(app.getCenter().getLatitudeE6() / 1E6));
		return Math.toDegrees(Math.atan2(east, north));
	}

	/** Camera held upright in landscape, turned to the heading (degrees). */
	private static void face(LPCam cam, double heading) {
		cam.overlayView.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, 0, 0, 9.81f, 0, 0 });
		// The declination is added so that the requested heading holds whatever declination the
		// last search stored. The field keeps a strength of 40, and only its direction turns with
		// the heading.
		double field = Math.toRadians(SearchHelper.magneticDeclination - heading - 180);
		cam.overlayView.onSensorChanged(SensorManager.SENSOR_MAGNETIC_FIELD,
				new float[] { 0, 0, 0, 0, (float) (40 * Math.cos(field)), (float) (-40 * Math.sin(field)) });
	}

	private static void draw(LPCam cam) {
		cam.overlayView.draw(new Canvas(Bitmap.createBitmap(cam.overlayView.getWidth(), cam.overlayView.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void tap(LPCam cam, float x, float y) {
		// Only a down event is sent, and choosing a place reacts to that alone.
		cam.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static void press(LPCam cam, int key, int times) {
		for (int i = 0; i < times; i++) {
			cam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
	}
}
