package cn.lorreren.sdk.cache;

import android.content.Context;

import cn.lorreren.sdk.NativeEncode;

import java.io.File;

/**
 * Prepares the agent's cache directory and loads its native library. A missing library is
 * logged by NativeEncode and initialisation goes on.
 */
public class CacheInitializer {

    public static void initCache(Context context, String cacheDirPath) {
        File dir = new File(cacheDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        NativeEncode.loadLibrary(cacheDirPath);
    }
}
