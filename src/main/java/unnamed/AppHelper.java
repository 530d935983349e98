/*
 * Holds one shared set of photo items for the application's current centre, kept sorted and
 * announced to registered observers. getInstance keys the instance on the centre and starts a
 * PanoramioLoader for a new one. Items arrive through processItem, which re-sorts the list and
 * notifies the observers.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.PanoramioItem;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The photo manager: the photos near the application's centre, ordered by distance.
 */
public class AppHelper {
	static AppHelper instance;
	/** True while photos are still loading. */
	boolean loading;
	final ArrayList<PanoramioItem> items = new ArrayList<PanoramioItem>();
	final DataSetObservable observers = new DataSetObservable();
	/** The centre whose photos are held, as "latitudeE6,longitudeE6", and the load that brings them. */
	String center;
	PanoramioLoader loader;

	/**
	 * Makes the instance and, when the application has a centre, starts loading the photos around
	 * it; a new centre gets a new instance and load in place of the photos held.
	 */
	public static AppHelper getInstance(Context context) {
		LPApplication app = (LPApplication) context.getApplicationContext();
		GeoPoint point = app.getCenter();
		String center = point == null ? null : point.getLatitudeE6() + "," + point.getLongitudeE6();
		// A null centre keeps whatever instance exists. A centre that differs from the held one,
		// say "1,2" after "1,3", replaces it, dropping the held items and observers.
		if (instance == null || center != null && !center.equals(instance.center)) {
			instance = new AppHelper();
			// Without a centre the new instance stays empty, with loading false and no loader.
			if (center != null) {
				instance.center = center;
				instance.loading = true;
				instance.loader = new PanoramioLoader(app);
				instance.loader.start();
			}
		}
		return instance;
	}

	public boolean isLoading() {
		return loading;
	}

	public void registerObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public int getCount() {
		return items.size();
	}

	public PanoramioItem getItem(int position) {
		return items.get(position);
	}

	/** Adds the item (none when the loader ends without one), nearest first, and tells the observers. */
	static void processItem(AppHelper helper, PanoramioItem item) {
		if (item != null) {
			helper.items.add(item);
			// The whole list is re-sorted after each add, with the item itself as the comparator.
			Collections.sort(helper.items, item);
		}
		// Observers are told even when no item came.
		helper.observers.notifyChanged();
	}
}
