/*
 * Watches an ImageList's data and, on each change, checks list.photos, turning the window's
 * indeterminate progress feature off only once loading has stopped; invalidation is ignored.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.Window;

import com.beltanex.lp.sydney.en.ImageList;

public class ImageListObserver extends DataSetObserver {
    final ImageList list;

    public ImageListObserver(ImageList list) {
        this.list = list;
    }

    public void onChanged() {
        // Hide the indeterminate progress indicator once loading has finished
        if (!list.photos.isLoading()) {
            list.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
        }
    }

    public void onInvalidated() {
    }
}
