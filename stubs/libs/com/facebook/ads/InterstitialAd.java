// Stand-in for the ad network's interstitial (ads are not rebuilt): it never has an ad, so showing reports an error.
package com.facebook.ads;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad to show"));
        }
    }
}
