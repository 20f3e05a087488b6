// Stand-in for the ad network's ad type (ads are not rebuilt).
package com.facebook.ads;

public interface Ad {
}
