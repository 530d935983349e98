package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.beltanex.lp.sydney.en.ViewImage;

/**
 * Thread loading an image in medium size.
 */
public class ThumbnailLoader extends Thread {

	/** reference to the view image activity */
	final ViewImage viewer;
	
	/**
	 * Create the image loading thread.
	 */
	public ThumbnailLoader(final ViewImage viewer) {

		this.viewer = viewer;
		
	}

	/**
	 * This method is called when the thread runs
	 */
	 @Override
	 public void run() {

		 // Every occurrence of "thumbnail" in the URL is replaced. The bitmap loads on this thread
		 // and reaches the UI thread through the viewer's handler; on failure nothing is posted.
		 try {

			// Fetch the medium sized picture in a separate thread
			Bitmap bitmap = PanoramioImageLoader.loadBitmap(
			this.viewer.item.getThumbnailUrl().replace("thumbnail", "medium"));

			// Emit the update to the image content on the UI thread
			ViewImage.getHandler(this.viewer).post(new ImageUpdateRunnable(this, bitmap));

		 } catch (Exception e) {

			Log.e("Panoramio", e.toString());
		 }
	 }
}
