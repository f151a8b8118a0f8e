// Stand-in for xUtils3's org.xutils.image.ImageOptions: the placeholders shown while loading and on failure.
package org.xutils.image;

public class ImageOptions {

    int loadingDrawableId;
    int failureDrawableId;

    public static class Builder {

        private final ImageOptions options = new ImageOptions();

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
