/*
 * Holds a target width and height in pixels as public fields and is Serializable.
 */
package org.dortefen.photolib.Control;

import java.io.Serializable;

/**
 * 选好的图片要裁成的尺寸（像素）；宽高都不大于 0 时不裁剪
 */
public class PictureAttribute implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "PictureAttribute";

    public int width;
    public int height;

    public PictureAttribute(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
