/*
 * Reports whether the device's mobile or wifi network is connected or connecting, as a small
 * integer code read from the system ConnectivityManager.
 */
package com.dortefen.jiazheng.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	// 2表示移动网络，1表示wifi网络，0表示未连接
	public static int getConnectionType(Context context) {
		int connectionType = 0;

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
			// Mobile is checked first, so when both networks are up the result is 2, not 1.
			if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
				connectionType = 2;
			} else {
				// A null wifi NetworkInfo throws here, and the empty catch below leaves the result
				// at 0.
				NetworkInfo.State wifiState = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();

				if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
					connectionType = 1;
				} else {
					connectionType = 0;
				}
			}
		} catch (Exception ex) {
		}

		return connectionType;
	}

}
