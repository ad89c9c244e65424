/*
 * Reports whether the device has a connected Wi-Fi or mobile network by scanning every NetworkInfo
 * from the ConnectivityManager and checking each by its type name.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


public class NetworkUtils {

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info;
        info = connectivityManager.getAllNetworkInfo();
        // Set independently per type; the result is true when either flag is set.
        boolean isConnected=false, isMobileNetworkActive=false;
        for (NetworkInfo networkInfo : info) {
            // Type names are compared case-insensitively; other types, such as Ethernet, are
            // ignored, so a device connected only through them gets false.
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected())
                    isConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected())
                    isMobileNetworkActive = true;
            }

        }
        return isConnected || isMobileNetworkActive;
    }
}
