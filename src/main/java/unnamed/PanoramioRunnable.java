package unnamed;

import com.beltanex.lp.sydney.en.PanoramioItem;

class PanoramioRunnable implements Runnable {
	final boolean last;
	final PanoramioItem item;
	final PanoramioLoader loader;

	PanoramioRunnable(PanoramioLoader loader, boolean last,
			PanoramioItem item) {
		this.loader = loader;
		this.last = last;
		this.item = item;
	}

	@Override
	public void run() {
		if (AppHelper.instance.loader != loader) {
			return; // an earlier centre's load
		}
		// The shared loading flag is set first, so the observers that processItem tells see it.
		AppHelper.instance.loading = !last;
		AppHelper.processItem(AppHelper.instance, item);
	}
}
