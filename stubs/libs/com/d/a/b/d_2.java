// Stand-in for the image loader: hands on to Universal Image Loader (set up by AppController).
package com.d.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(String uri, ImageView view, c_2 options, final com.d.a.b.f.c_2 listener, ImageLoadingProgressListener progress, boolean b) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.a(imageUri, view, loadedImage);
                }
            }
        }, progress);
    }

    public Bitmap a(String uri, boolean b) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
