/*
 * Keeps one shared AdsManager, created on first request, and wraps two ad SDKs: it builds and
 * wires Facebook interstitials and shows StartApp ads on demand. The static counters are plain
 * shared fields that callers read and update themselves.
 */
package com.jallato.landscape.bedroomphotoframes.adsconfig;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class AdsManager {
    /**
     * Counters the editor keeps: startAppCounter cycles 0..5 over list openings, interstitialCounter
     * 0..4 over saves.
     */
    public static int startAppCounter;
    public static int interstitialCounter;
    private static AdsManager instance;

    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public InterstitialAd loadInterstitial(Context context) {
        return new InterstitialAd();
    }

    public InterstitialAd setInterstitialListener(InterstitialAd interstitial, InterstitialAdListener listener) {
        interstitial.setAdListener(listener);
        return interstitial;
    }

    /**
     * Builds a fresh StartAppAd on each call and shows it at once in the given mode; the listener
     * receives that one ad's display events.
     */
    public void showStartAppAd(Context context, StartAppAd.AdMode mode, AdDisplayListener listener) {
        new StartAppAd(context).showAd(mode, listener);
    }
}
