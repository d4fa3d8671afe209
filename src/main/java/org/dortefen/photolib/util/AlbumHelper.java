/*
 * Process-wide singleton that queries MediaStore for images and holds the list of picked items
 * that the chooser fills. getImages and getBuckets share one query that groups rows by folder
 * name; getImages also collects every item in query order.
 */
package org.dortefen.photolib.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机里的图片，并保存已选的图片（上传时取用）
 */
public class AlbumHelper {
    /**
     * Created on the first getHelper call and kept for the life of the process.
     */
    private static AlbumHelper instance;

    /**
     * 已选的图片，选图完成时加入，上传和清空时读取
     */
    private final List<ImageItem> selectBitmap = new ArrayList<ImageItem>();

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public List<ImageItem> getSelectBitmap() {
        // Returns the live list, not a copy, so every caller sees the others' changes.
        return selectBitmap;
    }

    /**
     * 手机里的全部图片，新拍的在前；读不到时为空列表
     */
    public List<ImageItem> getImages(Context context) {
        List<ImageItem> images = new ArrayList<ImageItem>();
        getBuckets(context, images);
        return images;
    }

    /**
     * 按文件夹分组的图片，文件夹按其最新图片的先后排列；不存在的文件不列出
     */
    public List<ImageBucket> getBuckets(Context context) {
        return getBuckets(context, null);
    }

    private List<ImageBucket> getBuckets(Context context, List<ImageItem> all) {
        // Rows come newest first and a LinkedHashMap keeps first-insertion order, so a folder's
        // place is set by its newest image. The map is keyed by display name, so two folders with
        // the same name share one bucket.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The resolver can return null, which ends the loop with no images.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows whose file no longer exists are skipped.
                if (StringUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                item.imagePath = path;
                bucket.imageList.add(item);
                if (all != null) {
                    // The same item object sits both in its bucket and in the flat list.
                    all.add(item);
                }
            }
        } catch (RuntimeException e) {
            // 没有读取图片的权限或没有图库时按没有图片处理
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
