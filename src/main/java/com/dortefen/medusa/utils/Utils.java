/*
 * Plays short sound clips through one shared SoundPool, created on first use, and caches each
 * resource's sample id so later calls replay it without reloading. It also starts or stops
 * MediaPlayer instances that callers pass in.
 */
package com.dortefen.medusa.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class Utils {
    private static SoundPool sPool;
    private static final SparseIntArray sSoundIds = new SparseIntArray();

    public static void playSmallMusic(Context context, int resId) {
        if (sPool == null) {
            sPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
            sPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Loading is asynchronous, so a resource's first request plays from here once
                    // a load reports status 0.
                    if (status == 0) {
                        soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
            });
        }
        SoundPool pool = sPool;
        // A value of 0 means no sample id is cached yet for this resource.
        int sId = sSoundIds.get(resId, 0);
        if (sId != 0) {
            pool.play(sId, 1.0f, 1.0f, 0, 0, 1.0f);
            return;
        }
        sSoundIds.put(resId, pool.load(context, resId, 1));
    }

    public static void playMusic(Context context, MediaPlayer mp) {
        if (mp != null && !mp.isPlaying()){
            mp.start();
        }
    }
    public static void stopMusic(Context context, MediaPlayer mp) {
        if (mp != null && mp.isPlaying()){
            // Stopping is followed by release, so this player can't be started again; a player
            // that isn't playing is left untouched.
            mp.stop();
            mp.release();
        }
    }

}
