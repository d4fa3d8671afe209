package com.dortefen.medusa.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Utils {
    public static void playSmallMusic(Context context, int resId) {
        SoundPool pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        int sId = pool.load(context, resId, 1);
        pool.play(sId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Does nothing for a null or already playing player.
     */
    public static void playMusic(Context context, MediaPlayer mp) {
        if (mp != null && !mp.isPlaying()){
            mp.start();
        }
    }
    /**
     * Only a playing player is stopped and released, and a released player cannot be started
     * again.
     */
    public static void stopMusic(Context context, MediaPlayer mp) {
        if (mp != null && mp.isPlaying()){
            mp.stop();
            mp.release();
        }
    }

}
