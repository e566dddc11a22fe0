/*
 * Reports whether any network that the ConnectivityManager lists is connected. A null context
 * counts as offline.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfos = manager.getAllNetworkInfo();
        // Returns on the first connected entry, so one active network of any type is enough. An
        // empty array yields false.
        for (NetworkInfo netInfo : netInfos) {
            if (netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
