/*
 * Fills the viewer's image, title and owner views from a bitmap and the viewer's current item,
 * then reveals the content view. Android views must be touched on the UI thread, so run() has to
 * execute there.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import com.beltanex.lp.sydney.en.ViewImage;

class ImageUpdateRunnable implements Runnable {
    final ThumbnailLoader owner;
    final Bitmap bitmap;

    ImageUpdateRunnable(ThumbnailLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ViewImage.getImageView(owner.viewer).setImageBitmap(this.bitmap);
        ViewImage.getTitleView(owner.viewer).setText(owner.viewer.item.getTitle());
        ViewImage.getOwnerView(owner.viewer).setText(owner.viewer.item.getOwnerName());
        ViewImage.getContentView(owner.viewer).setVisibility(View.VISIBLE);
        // The title-bar spinner is switched off last, once the content is already visible.
        owner.viewer.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
    }
}
