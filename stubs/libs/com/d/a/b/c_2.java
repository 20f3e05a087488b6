// Stand-in for the image loader's display options: hands on to Universal Image Loader's DisplayImageOptions.
package com.d.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(int loadingImage) {
            builder.showImageOnLoading(loadingImage);
            return this;
        }

        public a_2 b(int emptyUriImage) {
            builder.showImageForEmptyUri(emptyUriImage);
            return this;
        }

        public a_2 c(int failImage) {
            builder.showImageOnFail(failImage);
            return this;
        }

        public a_2 a(boolean memoryCache) {
            builder.cacheInMemory(memoryCache);
            return this;
        }

        public a_2 b(boolean diskCache) {
            builder.cacheOnDisk(diskCache);
            return this;
        }

        public a_2 c(boolean exif) {
            builder.considerExifParams(exif);
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
