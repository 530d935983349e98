package unnamed;

import com.beltanex.lp.sydney.en.PanoramioItem;

class PanoramioRunnable implements Runnable {
	final boolean enabled;
	final PanoramioItem item;
	final PanoramioLoader loader;

	PanoramioRunnable(PanoramioLoader loader, boolean enabled,
			PanoramioItem item) {
		this.loader = loader;
		this.enabled = enabled;
		this.item = item;
	}

	@Override
	public void run() {
		if (AppHelper.instance.loader != loader) {
			return; // an earlier centre's load
		}
		// The shared disabled flag is set first so processItem sees the inverse of enabled.
		AppHelper.instance.disabled = !enabled;
		AppHelper.processItem(AppHelper.instance, item);
	}
}
