package cn.lorreren.sdk;

import android.content.Context;

import cn.lorreren.sdk.cache.CacheInitializer;
import cn.lorreren.sdk.exception.SdkException;
import cn.lorreren.sdk.log.SdkLogger;
import cn.lorreren.sdk.inter.FMInter;

import java.io.File;

/**
 * Static entry point for the SDK. The context, the cache directory and the implementation are all
 * held in static fields.
 */
public class FMAgent {
    private static Context mContext = null;
    private static String cacheDirPath = null;

    private static void deleteCacheFile() {
        // delete cache file
        String cacheFilePath = cacheDirPath + File.separator + new String(CacheFileName.name);
        File file = new File(cacheFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void setCacheContext(Context context) {
        // The application context is kept instead of the caller's context, so this static field
        // never holds on to an Activity.
        mContext = context.getApplicationContext();
        cacheDirPath = mContext.getCacheDir().getAbsolutePath();
    }

    // 初始化
    public static void init(Context context, boolean isEnvTest) {
        // Every failure, including a null context, is logged and swallowed, so init never throws.
        try {
            if (context == null) {
                throw new SdkException("context is null");
            }
            setCacheContext(context);
            CacheInitializer.initCache(mContext, cacheDirPath);
            // agentImpl must be assigned before init is called. If it is not, this call fails and
            // the error is only logged.
            agentImpl.init(mContext, isEnvTest);
            // The cache file is removed only after both initialisation steps succeed. Any
            // exception skips it.
            deleteCacheFile();
        } catch (Exception e) {
            SdkLogger.error("TD", "FMAgent init error");
            e.printStackTrace();
        }
    }

    /**
     * The app names its environment: "sandbox" is the test environment, any other name production.
     */
    public static void init(Context context, String env) {
        init(context, "sandbox".equals(env));
    }

    /**
     * Turns on the agent's info log.
     */
    public static void openLog() {
        SdkLogger.sLogOpen = true;
    }

    public static String onEvent(Context context) {
        // Unlike init, a null context here is thrown to the caller.
        if (context == null) {
            throw new SdkException("context is null");
        }
        if (null != FMAgent.agentImpl) {
            return FMAgent.agentImpl.onEvent(context);
        } else {
            return "FMAgent_instance_error";
        }
    }

    public static FMInter agentImpl = null;
}
