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
	private ImageAdapterObserver(final ImageAdapter imgAdapt) {
		// The constructor is private, so instances can only be created from within this class.
		// Both callbacks forward straight to imageAdapter.
		super();
		imageAdapter = imgAdapt;
	}

	/**
	 * The accessor argument is not stored; only the adapter is kept.
	 */
	public ImageAdapterObserver(final ImageAdapter imgAdapt, final ImageListAccessor accessor) {
		this(imgAdapt);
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
