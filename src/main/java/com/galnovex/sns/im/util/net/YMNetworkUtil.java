/*
 * Reads ConnectivityManager's active NetworkInfo afresh on each call and derives three answers
 * from it: a coarse network kind, whether a network is available, and whether it is connected.
 * Nothing is cached, so every answer reflects the device's current state.
 */
package com.galnovex.sns.im.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network, as the connection's ping and reconnect logic needs it.
 */
public class YMNetworkUtil {

    public enum NetType {
        NONE, WIFI, MOBILE
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system service is missing or no network is active. Every caller treats
        // null as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * NONE without a connected network, WIFI on Wi-Fi, MOBILE on any other network.
     */
    public static NetType getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    /**
     * A network is active and available, though perhaps still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than isNetworkAvailable: an available network that is still connecting gives
        // false here.
        return info != null && info.isConnected();
    }
}
