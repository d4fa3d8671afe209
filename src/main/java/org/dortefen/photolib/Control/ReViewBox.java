/*
 * A lazily created singleton whose getList returns the live list rather than a copy, so callers
 * fill and read it directly.
 */
package org.dortefen.photolib.Control;

import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览要显示的图片，ReviewIntent 打开的页面读取它
 */
public class ReViewBox {
    private static ReViewBox instance;
    private final List<ImageItem> list = new ArrayList<ImageItem>();

    private ReViewBox() {
    }

    public static ReViewBox getInstance() {
        if (instance == null) {
            instance = new ReViewBox();
        }
        return instance;
    }

    public List<ImageItem> getList() {
        return list;
    }

    /**
     * Unlike SelectBox.recycle, this only empties the list and leaves the items' isSelected flags
     * as they are.
     */
    public void recycle() {
        list.clear();
    }
}
