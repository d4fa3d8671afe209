/*
 * Handles connectivity broadcasts by comparing the network type saved at registration with the
 * current one. If the type differs and UpdateConfig's context reports a connected network, it
 * optionally marks the update as a retry, opens UpdateLibActivity and unregisters itself. Later
 * changes are then ignored until it is registered again.
 */
package com.ralsario.updatelib.utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsario.updatelib.UpdateBuilder;
import com.ralsario.updatelib.UpdateConfig;
import com.ralsario.updatelib.view.UpdateLibActivity;

public class NetworkChangedReceive extends BroadcastReceiver {
	
	public NetworkChangedReceive() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        Context c = UpdateConfig.getConfig().getContext();
        // Nothing happens until UpdateConfig holds a context; that context, not the broadcast's,
        // starts the activity.
        if (c == null) return;
		int currentNetWorkType = CommonUtils.getNetWorkTypeSP(context);
		int netWorkType = CommonUtils.getNetWorkType(context);
		// 网络类型变化且已连接时重新打开更新页面
		if (currentNetWorkType != netWorkType && CommonUtils.isNetworkConnected(c)) {  
			if (UpdateConfig.getConfig().isRetryByReceive()) UpdateBuilder.create().setRetry(true);
            UpdateLibActivity.start(c);
			BroadcastReceiveUtils.getInstance(c).unRegisterReceive();
		}
	}

}
