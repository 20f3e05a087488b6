// Stand-in for the ad network's error (ads are not rebuilt).
package com.facebook.ads;

public class c_2 {
    public final String message;

    public c_2(String message) {
        this.message = message;
    }
}
