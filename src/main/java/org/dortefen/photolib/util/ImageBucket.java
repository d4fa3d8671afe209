/*
 * Holds a folder name and its images; count is the list size, so it is zero when empty.
 */
package org.dortefen.photolib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（文件夹）和其中的图片
 */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();

    public int count() {
        return imageList.size();
    }
}
