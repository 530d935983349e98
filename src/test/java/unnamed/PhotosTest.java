/*
 * Tests the photo list ImageList, the photo screen ViewImage and its map ViewMap against a photo
 * service run as a separate local process. The service is started once for the whole class, and
 * its port is read from its output. imageList points PanoramioLoader.serviceUrl at a path on that
 * service and sets the centre before the list is created. Loading runs in the background, so
 * waitForPhotos idles the main looper until photos stops loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.lp.sydney.en.ImageList;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.PanoramioItem;
import com.beltanex.lp.sydney.en.R;
import com.beltanex.lp.sydney.en.ViewImage;
import com.beltanex.lp.sydney.en.ViewMap;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Photos near a place, against the photo service stand-in (stubs/photoservice) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	/**
	 * Shared by all tests: started once in startService and destroyed in stopService.
	 */
	private static Process service;
	private static String address;

	@BeforeClass
	public static void startService() throws Exception {
		// A new JVM from the running one's java.home runs the service's source file, and its
		// errors go to this process's error stream.
		service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/photoservice/PhotoService.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The first line the service prints is read as its port; readLine blocks until that line
		// appears.
		String port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		address = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopService() {
		service.destroy();
	}

	@Test
	public void photosArriveNearestFirstAndATapShowsOne() throws Exception {
		ActivityController<ImageList> controller = imageList(-33868800, 151209300, "/map/get_panoramas.php");
		ImageList list = controller.get();
		// Loading has already begun after create alone, before the screen is started.
		assertTrue(list.photos.isLoading());
		controller.start().resume().visible();
		waitForPhotos(list);
		assertFalse(list.photos.isLoading());

		// Expected in order of distance from the centre, nearest first.
		String[] nearestFirst = { "Martin Place at noon", "Pitt Street Mall", "Queen Victoria Building", "Hyde Park fountain" };
		ListView rows = list.getListView();
		assertEquals(nearestFirst.length, list.getListAdapter().getCount());
		for (int i = 0; i < nearestFirst.length; i++) {
			assertEquals(nearestFirst[i], text(list.getListAdapter().getView(i, null, rows), R.id.title));
		}
		View first = list.getListAdapter().getView(0, null, rows);
		assertEquals("Ann Lee", text(first, R.id.owner));
		// The text gives the distance in miles and the centre passed to imageList, -33868800 and
		// 151209300 in E6, shown as degrees.
		assertEquals("Taken 0.07 mi. from -33.8688, 151.2093", text(first, R.id.distance));

		// Clicks row 0 with id 103; the photo screen starts with the list's zoom of 16 among its
		// extras.
		rows.performItemClick(first, 0, 103);
		Intent tap = shadowOf(list).getNextStartedActivity();
		assertEquals(16, tap.getIntExtra("zoom", 0));
		ViewImage image = Robolectric.buildActivity(ViewImage.class, tap).setup().get();
		// The image arrives in the background and the content view turns visible once it has; this
		// is polled for up to 20 s.
		for (int i = 0; i < 400 && image.findViewById(R.id.content).getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(500, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
		assertEquals("Martin Place at noon", text(image.findViewById(R.id.content), R.id.title));
		assertEquals("Ann Lee", text(image.findViewById(R.id.content), R.id.owner));

		// A second place: its photos take the place of the first place's.
		list = imageList(-33797100, 151288400, "/map/get_panoramas.php").start().resume().visible().get();
		waitForPhotos(list);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Manly Corso", text(list.getListAdapter().getView(0, null, list.getListView()), R.id.title));
	}

	@Test
	public void mapItemShowsThePhotoOnTheMap() throws Exception {
		// The item is built directly with a blank 100 × 75 bitmap, so the photo screen needs no
		// loading.
		PanoramioItem item = new PanoramioItem(103, address + "/photo/103", Bitmap.createBitmap(100, 75, Bitmap.Config.ARGB_8888),
				-33867900, 151209900, "Martin Place at noon", "Ann Lee", address + "/photos/thumbnail/103.jpg", "21 June 2009");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage.class).putExtra("item", item)
				.putExtra("zoom", 16).putExtra("latitudeE6", -33868800).putExtra("longitudeE6", 151209300);
		ViewImage image = Robolectric.buildActivity(ViewImage.class, intent).setup().get();
		// onCreateOptionsMenu fills a RoboMenu so that its items can be found by title and passed
		// to onOptionsItemSelected.
		RoboMenu menu = new RoboMenu(image);
		image.onCreateOptionsMenu(menu);
		MenuItem map = null, author = null;
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals("Map")) {
				map = menu.getItem(i);
			} else if (menu.getItem(i).getTitle().toString().equals("Author")) {
				author = menu.getItem(i);
			}
		}
		assertTrue(image.onOptionsItemSelected(author));
		// Author opens the photo's page address on the service.
		assertEquals(address + "/photo/103", shadowOf(image).getNextStartedActivity().getDataString());
		assertEquals(0, item.compare(item, item)); // equal distance
		assertTrue(image.onOptionsItemSelected(map));

		ViewMap viewMap = Robolectric.buildActivity(ViewMap.class, shadowOf(image).getNextStartedActivity()).setup().get();
		// The MapView is the first child of the first child of the content view.
		MapView mapView = (MapView) ((ViewGroup) ((ViewGroup) viewMap.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(16, mapView.getZoomLevel());
		// The centre comes from the intent's latitudeE6, not from the item's own latitude of
		// -33867900.
		assertEquals(-33868800, mapView.getMapCenter().getLatitudeE6());
		assertEquals("Martin Place at noon", ViewMap.getItem(viewMap).getTitle());
		// The overlay at index 1 is the photo's ViewMapOverlay.
		assertTrue(mapView.getOverlays().get(1) instanceof ViewMapOverlay);
	}

	/** No photo in the box, or no service: the loading still ends, with no rows. */
	@Test
	public void loadingEndsWithoutPhotos() throws Exception {
		String[] paths = { "/map/get_panoramas.php", "/no/such/service" };
		for (String path : paths) {
			// The static AppHelper.instance is cleared before each round, so both rounds start
			// from the same static state.
			AppHelper.instance = null;
			// The first path is asked about a centre with no photos around it, and the second path
			// is one the service does not serve; both must end with zero rows.
			ActivityController<ImageList> controller = imageList(-33890800, 151290000, path);
			controller.start().resume().visible();
			waitForPhotos(controller.get());
			assertFalse(controller.get().photos.isLoading());
			assertEquals(0, controller.get().getListAdapter().getCount());
		}
	}

	/** ImageList created (not yet shown) with the centre and the service set. */
	private static ActivityController<ImageList> imageList(int latitudeE6, int longitudeE6, String service) {
		// This is a static field, so it must be set before create starts the loading.
		PanoramioLoader.serviceUrl = address + service;
		LPApplication app = (LPApplication) RuntimeEnvironment.getApplication();
		app.setCenter(new GeoPoint(latitudeE6, longitudeE6));
		Intent intent = new Intent(app, ImageList.class).putExtra("name", "Town Hall")
				.putExtra("latitudeE6", latitudeE6).putExtra("longitudeE6", longitudeE6).putExtra("zoom", 16);
		// Only create runs here, and callers decide when to start, resume and show the screen.
		return Robolectric.buildActivity(ImageList.class, intent).create();
	}

	private static void waitForPhotos(ImageList list) throws Exception {
		// Polls up to 20 s and does not fail on a timeout; callers assert afterwards that loading
		// has ended.
		for (int i = 0; i < 400 && list.photos.isLoading(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
