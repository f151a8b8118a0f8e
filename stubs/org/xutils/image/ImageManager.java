// Stand-in for xUtils3's image manager (x.image()): hands the image on to Universal Image Loader,
// which the app configures at start.
package org.xutils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageManager {

    /**
     * Shows the image at url ("http..." or "file://...") in view.
     */
    public void bind(ImageView view, String url, ImageOptions options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (options != null) {
            if (options.loadingDrawableId != 0) {
                builder.showImageOnLoading(options.loadingDrawableId);
            }
            if (options.failureDrawableId != 0) {
                builder.showImageOnFail(options.failureDrawableId)
                        .showImageForEmptyUri(options.failureDrawableId);
            }
        }
        ImageLoader.getInstance().displayImage(url, view, builder.build());
    }
}
