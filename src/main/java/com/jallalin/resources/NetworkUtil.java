/*
 * Names the active network: the lowercased extra info for a mobile connection, wifi for Wi-Fi, and
 * the empty string when there is no context, no active network or any other type.
 */
package com.jallalin.resources;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /**
     * Read once when the class initializes, so SdkContext.setSdk must already have run by then.
     */
    static Context context = SdkContext.getContext();
    public static String getNetworkType() {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getExtraInfo() != null){
                        return networkInfo.getExtraInfo().toLowerCase();
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                        return "wifi";
                    }
                }
            }
        }
        return "";
    }
}
