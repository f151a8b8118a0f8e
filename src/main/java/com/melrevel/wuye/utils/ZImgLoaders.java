/*
 * Turns a chained request into one Universal Image Loader display call. with() returns one shared
 * instance, and its only job is prepare(). Each prepare() gives a fresh RequestCreator that
 * collects the size, placeholder and error drawables, the path and the target view. Nothing is
 * loaded until start(), which builds the display options and submits them; a request without a
 * path or a view is dropped without any error.
 */
package com.melrevel.wuye.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads local picture files into image views in the background, through the Universal Image
 * Loader that App configures: with(ctx).prepare().reSize(..).placeHoldImg(..).load(path).into(iv)
 * .start().
 */
public class ZImgLoaders {

    /**
     * Created on the first with() call and never reset; the context passed to with() is not kept.
     */
    private static ZImgLoaders instance;

    public static ZImgLoaders with(Context context) {
        if (instance == null) {
            instance = new ZImgLoaders();
        }
        return instance;
    }

    public RequestCreator prepare() {
        return new RequestCreator();
    }

    public static class RequestCreator {
        /**
         * Left at zero unless reSize() is called; see start() for how zero is treated.
         */
        private int width, height;
        private int placeHoldId, errorId;
        private String path;
        private ImageView imageView;

        public RequestCreator reSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public RequestCreator placeHoldImg(int resId) {
            placeHoldId = resId;
            return this;
        }

        public RequestCreator errorLoadImg(int resId) {
            errorId = resId;
            return this;
        }

        public RequestCreator load(String path) {
            this.path = path;
            return this;
        }

        public RequestCreator into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * An early return leaves the view showing whatever it already had, and the caller is not
         * told.
         */
        public void start() {
            if (imageView == null || path == null) {
                return;
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeHoldId)
                    .showImageForEmptyUri(errorId)
                    .showImageOnFail(errorId)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            String uri = path.contains("://") ? path : "file://" + path;
            // Both sides must be positive: reSize(200, 0) gives a null size, so the loader chooses
            // the size itself.
            ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
            // The error drawable serves both an empty URI and a failed load, and no loading
            // listener or progress callback is passed.
            ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options, size, null, null);
        }
    }
}
