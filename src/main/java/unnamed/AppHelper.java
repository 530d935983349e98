package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.beltanex.lp.sydney.en.PanoramioItem;

import java.util.ArrayList;

/**
 * The photo manager: the photos near the application's centre, ordered by distance.
 */
public class AppHelper {
	static AppHelper instance;
	/** True while photos are still loading. */
	boolean disabled;
	final ArrayList<PanoramioItem> items = new ArrayList<PanoramioItem>();
	final DataSetObservable observers = new DataSetObservable();

	public static AppHelper getInstance(Context context) {
		// TODO(photos issue): start the loader
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	public boolean isReady() {
		return !disabled;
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

	static void processItem(AppHelper helper, PanoramioItem item) {
		helper.items.add(item);
		helper.observers.notifyChanged();
	}
}
