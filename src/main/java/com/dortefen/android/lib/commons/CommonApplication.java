/*
 * Gathers process-wide facts once at startup into public static fields that other code reads: a
 * channel id from a bundled asset, the process name, a random session id, the package name, the
 * data directory and the version string. onCreate must run before anything reads these fields.
 * Each lookup that can fail falls back to a fixed value instead of throwing. It ends by copying
 * the version, device model, OS release and connection type into the shared sLogInfo object, so
 * the version has to be resolved before that step.
 */
package com.dortefen.android.lib.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;

import com.dortefen.android.lib.network.NetUtils;

import java.io.InputStream;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

/**
 * 工程application的处理封装成统一的处理<br>
 * <p>
 *     使用的时候必须在自己的Application中的oncreate中执行onCreate方法<br>
 *     必须在AndroidManiFest的application中指定自己的Application，
 *     这样才能完成初始的工作
 * </p>
 */
public class CommonApplication {
	public static String sChannelId = "";//渠道号，读取失败时为"-2"
	public static String sVersion = "";//这个版本信息
	public static String sLogSession;//日志会话ID，随机UUID
	public static String sProcessName;//当前进程
	public static SystemLogInfo sLogInfo = new SystemLogInfo();
	public static String sPackageName;// 包名
	public static String sDatadir;// 数据目录
	private static final String TAG = CommonApplication.class.getSimpleName();

	/**
	 * 启动项工程的初始化操作
	 * @param context
	 */
	public static void onCreate(Context context) {
		InputStream in = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			in = assetManager.open("wuba_channel/channel");
			// The asset is read in one call into a buffer sized by available(), and the bytes are
			// decoded as UTF-8 to form the channel id.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			sChannelId = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			sChannelId = "-2";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		//初始化进程的名字
		sProcessName = getCurProcessName(context);
		try {
			sLogSession = UUID.randomUUID().toString();
		} catch (Exception e) {
			sLogSession = "";
			LOGGER.e(TAG, e.getMessage(), e);
		}
		sPackageName = context.getPackageName();
		sDatadir = context.getApplicationInfo().dataDir;
		try {
			sVersion = DeviceInfoUtils.getVersionString(context);
		} catch (Exception e) {
			sVersion = "1.0.0";
		}
        // Runs last because it copies sVersion, which the step above has just set.
        initLogInfo(context);
	}
	
	
	/**
	 * 获得当前进程的名字
	 * 
	 * @param context
	 * @return 进程名，找不到时返回null
	 */
	private static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running processes for the entry whose pid matches this process; if none
		// matches, null is returned and stored in sProcessName.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				LOGGER.d("ml", appProcess.processName);
				return appProcess.processName;
			}
		}
		return null;
	}

    /**
     * 初始化日志信息
     * @param context
     */
    private static void initLogInfo(Context context) {
        sLogInfo.setVersion(CommonApplication.sVersion);
        sLogInfo.setAsm(android.os.Build.MODEL);
        sLogInfo.setAsv(android.os.Build.VERSION.RELEASE);
        sLogInfo.setAf(LibConstant.AF);
        sLogInfo.setAbt(NetUtils.getConnectionType(context));
    }
}
