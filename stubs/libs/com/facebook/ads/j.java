// Stand-in for the ad network's interstitial (ads are not rebuilt): it never has an ad, so showing reports an error.
package com.facebook.ads;

public class j implements a_2 {
    private l listener;

    public void a(l listener) {
        this.listener = listener;
    }

    public void b() {
        if (listener != null) {
            listener.a(this, new c_2("No ad to show"));
        }
    }
}
