package unnamed;

import android.database.DataSetObserver;

import com.beltanex.lp.sydney.en.ImageAdapter;

/**
 * Forwards data set changes to an ImageAdapter.
 */
public class ImageAdapterObserver extends DataSetObserver {
	/**
	 * ImageAdapter attached to.
	 */
	final ImageAdapter imageAdapter;

	/**
	 * Constructor.
	 * 
	 * @param imgAdapt
	 *            Not null ImageAdapter.
	 */
	public ImageAdapterObserver(final ImageAdapter imgAdapt) {
		// Both callbacks forward straight to imageAdapter.
		super();
		imageAdapter = imgAdapt;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.database.DataSetObserver#onChanged()
	 */
	@Override
	public void onChanged() {
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.database.DataSetObserver#onInvalidated()
	 */
	@Override
	public void onInvalidated() {
		imageAdapter.notifyDataSetInvalidated();
	}
}
