// Stand-in for the second ad network's ad type (ads are not rebuilt).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
