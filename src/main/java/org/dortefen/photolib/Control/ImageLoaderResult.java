/*
 * The constructor copies the passed items into its own list, so clearing the caller's list
 * afterwards (as SelectBox.recycle does) leaves the result intact; the ImageItem objects
 * themselves are shared.
 */
package org.dortefen.photolib.Control;

import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次选图的结果，经 PhotoNotifyCenter 发给观察者：选好的图片，或用户取消
 */
public class ImageLoaderResult {

    public enum EVENT {
        /** 选好了图片 */
        SUCCESS,
        /** 用户取消，没有图片 */
        CANCEL
    }

    public EVENT event;
    public List<ImageItem> imageItem = new ArrayList<ImageItem>();

    public ImageLoaderResult(EVENT event, List<ImageItem> imageItem) {
        this.event = event;
        // A null list gives an empty result list, as for CANCEL.
        if (imageItem != null) {
            this.imageItem.addAll(imageItem);
        }
    }
}
