// Stand-in for the second ad network's full-screen ad (ads are not rebuilt): it never has an ad to display.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public enum AdMode {AUTOMATIC}

    public StartAppAd(Context context) {
    }

    public void showAd(AdMode mode, AdDisplayListener listener) {
        listener.adNotDisplayed(this);
    }
}
