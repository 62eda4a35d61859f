/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service through the context given at construction; it checks the local link, not whether any
 * server can be reached.
 */
package com.brivarix.camera.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service lookup can come back null, and that case counts as offline instead of
        // throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which also returns false; isConnected separates a
        // link that is up from one still connecting.
        return info != null && info.isConnected();
    }
}
