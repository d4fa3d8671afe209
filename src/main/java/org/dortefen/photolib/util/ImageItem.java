/*
 * Serializable record of one image, so it can travel in intents and bundles; its fields are
 * public, and the getters and setters only read and write them. No equals is defined, so list
 * lookups such as contains and remove match the same object only.
 */
package org.dortefen.photolib.util;

import java.io.Serializable;

/**
 * 一张图片：手机本地的路径，上传后的大图和小图地址
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageId;
    public String imagePath;
    public String url;
    public String miniurl;
    public boolean isSelected = false;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMiniurl() {
        return miniurl;
    }

    public void setMiniurl(String miniurl) {
        this.miniurl = miniurl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
