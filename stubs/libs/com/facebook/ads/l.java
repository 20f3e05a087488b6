// Stand-in for the ad network's interstitial listener (ads are not rebuilt).
package com.facebook.ads;

public interface l {

    void a(a_2 ad, c_2 error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
