/*
 * Keeps bitmaps in one process-wide LRU cache keyed by string, evicting the least recently used
 * entries once their total bytes exceed an eighth of the maximum heap.
 */
package com.ralsario.onlineservice.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class OnlineEaseImageCache {
    private static OnlineEaseImageCache imageCache = null;
    private LruCache<String, Bitmap> cache = null;
    
    private OnlineEaseImageCache(){
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory()/8)){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in bytes (row bytes × height), matching the byte-based cap; e.g. a
                // 100×100 ARGB_8888 bitmap counts 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    
    public synchronized static OnlineEaseImageCache getInstance(){
        if(imageCache == null){
            imageCache = new OnlineEaseImageCache();
        }
        return imageCache;
    }
    
    public Bitmap put(String key,Bitmap value){
        return  cache.put(key, value);
    }
    
    public Bitmap get(String key){
       return cache.get(key);
    }
}
