/*
 * Works on the Universal Image Loader singleton. getCacheSize adds up the file lengths under the
 * disk cache directory, and clearCache empties both the memory and the disk caches. Neither
 * touches the caches before the loader is initialised.
 */
package org.dortefen.photolib.Control;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片缓存的大小和清理
 */
public class PhotoTools {

    /**
     * 磁盘上缓存的图片的字节数；图片加载器未初始化时为 0
     */
    public long getCacheSize() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited() || loader.getDiskCache() == null) {
            return 0;
        }
        return size(loader.getDiskCache().getDirectory());
    }

    /**
     * A file counts its length and a directory the sum over its children. A null or missing file
     * counts as 0, and so does a directory whose listFiles returns null.
     */
    private long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /**
     * 清空内存和磁盘上缓存的图片
     */
    public void clearCache() {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
    }
}
