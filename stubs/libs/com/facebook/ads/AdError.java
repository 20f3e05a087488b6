// Stand-in for the ad network's error (ads are not rebuilt).
package com.facebook.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
