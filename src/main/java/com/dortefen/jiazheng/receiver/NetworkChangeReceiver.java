/*
 * On each broadcast, posts the string "update" to the default EventBus whenever
 * NetworkUtils.getConnectionType returns non-zero; a zero result posts nothing.
 */
package com.dortefen.jiazheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.jiazheng.toolbox.NetworkUtils;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (NetworkUtils.getConnectionType(context) != 0) {
			EventBus.getDefault().post("update");
		}
	}

}
