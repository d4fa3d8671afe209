/*
 * Schedules and cancels the repeating wake-up alarm that broadcasts to CheckAlarmReceiver.
 * startAlarm reads the time UploadHandler last stored in the logdata preferences. It starts the
 * alarm one interval after that time if that moment is still ahead, otherwise right away. Both
 * methods build the PendingIntent with the same receiver and request code 178, so stopAlarm
 * cancels what startAlarm set.
 */
package com.ralsario.platform.logcollector.androidsdk.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

public class CheckAlarmService {

	   private static final String TAG = CheckAlarmService.class.getSimpleName();
	   
	   public static void startAlarm(int interval) throws LogCollectorSDKException
	   {
		   Context context = LogCollectorConfig.LogCollectorContext;
		   if(context==null)
		   {
			   LCLog.d(TAG, "context is null, may be LogCollector class not initialized!");
			   throw new LogCollectorSDKException("context is null, may be LogCollector class not initialized!");
		   }
		 	   
		   /**
		    * 首先检查是否需要马上上传
		    */
		    long lastUploadTime = 0L;
	        SharedPreferences sp = LogCollectorConfig.LogCollectorContext.getSharedPreferences("logdata", Context.MODE_PRIVATE);
			// A missing key defaults to now, so a fresh install waits one full interval before the
			// first check.
			lastUploadTime = sp.getLong("lastuploadtime",System.currentTimeMillis());
			// interval is given in seconds
			if(lastUploadTime + interval * 1000L > System.currentTimeMillis())
			{
			    // For example, a stored time of 1,000,000 ms, a 60 s interval and a current time
			    // of 1,030,000 ms give a first fire at 1,060,000 ms, then one every 60,000 ms.
			    Intent intent=new Intent(context,CheckAlarmReceiver.class);
				// FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so calling startAlarm
				// again replaces the earlier schedule.
				PendingIntent sender=PendingIntent.getBroadcast(context, 178, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// The repeat period is multiplied in int arithmetic, so it is exact for intervals
				// up to 2,147,483 seconds.
				am.setRepeating(AlarmManager.RTC_WAKEUP, lastUploadTime + interval * 1000L, interval*1000, sender);
			}
			else
			{
				LCLog.d(TAG,"start check whether there is a log need to upload background");
				Intent intent=new Intent(context,CheckAlarmReceiver.class);
				PendingIntent sender=PendingIntent.getBroadcast(context, 178, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval*1000, sender);	
			}
	   }

		public static void stopAlarm() {
			Context context = LogCollectorConfig.LogCollectorContext;
			if (context == null) {
				LCLog.d(TAG, "context is null, may be LogCollector class not initialized!");
				return;
			}
			LCLog.d(TAG, "stop check whether there is a log need to upload background");
			Intent intent = new Intent(context, CheckAlarmReceiver.class);
			// AlarmManager.cancel matches by intent target and request code, so the fresh
			// PendingIntent made under FLAG_CANCEL_CURRENT still removes the alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 178,intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
		}
}
