package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.PanoramioItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The photo manager: the photos near the application's centre, ordered by distance.
 */
public class AppHelper {
	static AppHelper instance;
	/** True while photos are still loading. */
	boolean disabled;
	final ArrayList<PanoramioItem> items = new ArrayList<PanoramioItem>();
	final DataSetObservable observers = new DataSetObservable();

	/**
	 * The first call makes the one instance and, when the application has a centre, starts
	 * loading the photos around it.
	 */
	public static AppHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppHelper();
			LPApplication app = (LPApplication) context.getApplicationContext();
			if (app.getCenter() != null) {
				instance.disabled = true;
				new PanoramioLoader(app).start();
			}
		}
		return instance;
	}

	/** True while the loader still delivers photos, so there are changes to show and watch. */
	public boolean isReady() {
		return disabled;
	}

	public boolean isLoading() {
		return disabled;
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
			Collections.sort(helper.items, item);
		}
		helper.observers.notifyChanged();
	}
}
