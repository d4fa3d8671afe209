/*
 * A lazily created singleton whose live list is shared by the picker screens, which add, remove
 * and replace items in it directly.
 */
package org.dortefen.photolib.Control;

import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次选图中已勾选的图片；调用方在打开选图前清空
 */
public class SelectBox {
    private static SelectBox instance;
    private final List<ImageItem> list = new ArrayList<ImageItem>();

    private SelectBox() {
    }

    public static SelectBox getInstance() {
        if (instance == null) {
            instance = new SelectBox();
        }
        return instance;
    }

    public List<ImageItem> getList() {
        return list;
    }

    /**
     * Unchecks every item before emptying the list, so ImageItem objects that are shown again do
     * not appear as still selected.
     */
    public void recycle() {
        for (ImageItem item : list) {
            item.isSelected = false;
        }
        list.clear();
    }
}
