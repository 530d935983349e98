/*
 * A background thread that asks the photo service for up to 20 photos in a box around the
 * application's centre. It loads each thumbnail through PanoramioImageLoader and builds a
 * PanoramioItem with its distance in miles and a place label. Each item is handed to the main
 * thread in its own PanoramioRunnable, with a flag that marks the last one. When nothing is
 * posted, a final null item marks the end.
 */
package unnamed;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.PanoramioItem;
import com.google.android.maps.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Loads the photos around the application's centre from the photo service.
 */
public class PanoramioLoader extends Thread {
	/** The photo service; runs and tests point it at the stand-in (stubs/photoservice). */
	public static String serviceUrl = "http://127.0.0.1:8080/map/get_panoramas.php";
	/** Half the side of the box asked for, in degrees (about 1 km). */
	static final double BOX = 0.01;
	/** How many photos are asked for. */
	static final int MAX_PHOTOS = 20;

	final LPApplication app;
	/**
	 * Bound to the main looper, so every post runs on the UI thread whichever thread calls post.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	PanoramioLoader(LPApplication app) {
		this.app = app;
	}

	/**
	 * Posts each photo to the UI thread as it is loaded, the last one marked as such; when none
	 * comes, or the service fails, an empty last post ends the loading.
	 */
	@Override
	public void run() {
		GeoPoint center = app.getCenter();
		double lat = center.getLatitudeE6() / 1E6;
		double lon = center.getLongitudeE6() / 1E6;
		// Falls back to the coordinates when the city is null or blank: lat 1.5 and lon 2.25 give
		// the label "1.5, 2.25".
		String label = app.getCity() != null && !app.getCity().trim().equals("") ? app.getCity() : lat + ", " + lon;
		try {
			// The box reaches BOX degrees on each side of the centre, 0.02 degrees across; x is
			// longitude and y is latitude.
			String url = serviceUrl + "?set=public&from=0&to=" + MAX_PHOTOS + "&minx=" + (lon - BOX) + "&miny=" + (lat - BOX)
					+ "&maxx=" + (lon + BOX) + "&maxy=" + (lat + BOX) + "&size=thumbnail";
			InputStream in = new URL(url).openStream();
			JSONArray photos;
			try {
				// The \A delimiter makes the whole body one token. An empty body, invalid JSON or
				// a missing "photos" array throws and is caught below.
				photos = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("photos");
			} finally {
				in.close();
			}
			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);
				String thumbnailUrl = photo.getString("photo_file_url");
				Bitmap thumbnail = PanoramioImageLoader.loadBitmap(thumbnailUrl);
				double photoLat = photo.getDouble("latitude");
				double photoLon = photo.getDouble("longitude");
				PanoramioItem item = new PanoramioItem(photo.getLong("photo_id"), photo.getString("photo_url"), thumbnail,
						(int) (photoLat * 1E6), (int) (photoLon * 1E6), photo.getString("photo_title"),
						photo.getString("owner_name"), thumbnailUrl, photo.getString("upload_date"));
				float[] metres = new float[1];
				Location.distanceBetween(lat, lon, photoLat, photoLon, metres);
				// Miles to two decimals: 0 means taken at the place itself.
				item.setDistance(Math.round(metres[0] * 0.062137) / 100.0);
				item.setLabel(label);
				// Items reach the UI thread one at a time while later thumbnails are still loading
				// on this thread.
				handler.post(new PanoramioRunnable(this, i == photos.length() - 1, item));
			}
			// Returning here means the closing null post below goes out only when no photo came
			// back or an exception was thrown, including after some items were already posted.
			if (photos.length() > 0) {
				return;
			}
		} catch (Exception e) {
			Log.e("Panoramio", "Could not load the photos: " + e);
		}
		handler.post(new PanoramioRunnable(this, true, null));
	}
}
