/*
 * A lazily created singleton registers and unregisters one NetworkChangedReceive for
 * connectivity-change broadcasts. Registering first saves the current network type in shared
 * preferences, so the receiver can compare later broadcasts against it. Unregistering also clears
 * the singleton and its receiver through ResourceRecycler, so the next getInstance builds a fresh
 * pair.
 */
package com.ralsario.updatelib.utlis;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class BroadcastReceiveUtils implements ResourceRecycler.IResourceRecycler {
    private static BroadcastReceiveUtils instance;
    private NetworkChangedReceive receive;
    private Context context;

    private BroadcastReceiveUtils(Context context) {
        this.context = context;
        receive = new NetworkChangedReceive();
    }

    /**
     * Only the first call's context is kept; a context passed while an instance exists is ignored.
     */
    public static BroadcastReceiveUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastReceiveUtils(context);
        }
        return instance;
    }

    public void registerReceiver() {
        if (context != null) {
            CommonUtils.saveNetworkTypeSP(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receive, filter);
        }
    }

    public void unRegisterReceive() {
        if (context != null) {
            context.unregisterReceiver(receive);
            ResourceRecycler.relaese(this);
        }
    }

    @Override
    public void release() {
        instance = null;
        receive = null;
    }
}
