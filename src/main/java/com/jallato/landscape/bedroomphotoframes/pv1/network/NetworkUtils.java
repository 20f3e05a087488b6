/*
 * Reports whether the application's connectivity manager has an active network that is connected;
 * having no active network counts as offline. It uses the application singleton, so it needs no
 * context argument.
 */
package com.jallato.landscape.bedroomphotoframes.pv1.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallato.landscape.bedroomphotoframes.adsconfig.AppController;

public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
