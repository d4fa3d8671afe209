/*
 * Tracks whether the device has a usable network and switches the dispatcher's proxy on or off
 * depending on the access point. updateNetworkState reads the active network from
 * ConnectivityManager, and the inner receiver re-runs it on each connectivity change broadcast.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.commoncode.network.RequestDispather;
import com.dortefen.commoncode.network.VolleyLog;

public class NetWorkApi {

    private boolean connected;
    private Context context;
    private RequestDispather dispatcher;

    private void updateNetworkState() {

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isAvailable()) {
                String netTypeName = netInfo.getTypeName();
                // On mobile networks the extra info replaces the type name so that WAP access
                // points can be matched. With no extra info it becomes, for example, MOBILE#[],
                // which matches none of them, so the proxy is turned off. The match below is
                // case-sensitive.
                if ("MOBILE".equalsIgnoreCase(netTypeName)) {
                    String extraInfo = netInfo.getExtraInfo();
                    if (extraInfo == null)
                        extraInfo = netTypeName + "#[]";
                    netTypeName = extraInfo;
                }
                // WAP access points need a proxy
                if ("cmwap".equals(netTypeName) || "uniwap".equals(netTypeName)
                        || "ctwap".equals(netTypeName) || "3gwap".equals(netTypeName))
                    dispatcher.setProxyEnabled(true);
                else
                    dispatcher.setProxyEnabled(false);
                // A network that is still connecting counts as connected.
                connected = netInfo.isConnectedOrConnecting();
            } else {
                // With no active network the proxy setting is left as it was.
                connected = false;
            }
        } catch (Exception e) {
            // On failure, connected keeps its previous value.
            VolleyLog.error("networkapi getNetType", e);
        }
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

        NetWorkApi networkApi;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                try {
                    networkApi.updateNetworkState();
                } catch (Exception e) {
                    VolleyLog.error("networkapi changeProxyParams", e);
                }
            }
        }
    }
}
