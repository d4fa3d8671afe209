/*
 * Broadcast receiver that, each time it is invoked, asks the IM manager singleton to log in again
 * if either the Wi-Fi or the mobile network reports a live connection; any exception raised during
 * the check is caught and ignored.
 */
package lib.wuba.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lib.wuba.im.managers.JZIMManager;

public class JZIMReceiver extends BroadcastReceiver {

    public JZIMReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Either transport being connected is enough, and a null NetworkInfo for a type
                // counts as not connected.
                if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected())) {
                    JZIMManager.getInstance().reLogin();
                }
            }
        } catch (Exception e) {
        }
    }
}
