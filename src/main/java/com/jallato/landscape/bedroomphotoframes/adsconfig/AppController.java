/*
 * Process-wide Application that records itself in a static field and sets up the shared image
 * loader at startup, before any screen asks it to display images.
 */
package com.jallato.landscape.bedroomphotoframes.adsconfig;

import android.app.Application;

import com.jallato.landscape.bedroomphotoframes.pv1.util.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppController extends Application {
    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Universal Image Loader must be initialised once before any displayImage call; the item
        // adapters and the ad screen depend on this.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Drops the picked photo, so the picker starts from nothing.
     */
    public void resetSelection() {
        BitmapUtils.selectedBitmap = null;
    }
}
