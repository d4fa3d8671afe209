/*
 * Appends an '@{width}w_{height}h' resize suffix, and optionally '.webp', to image URLs on one CDN
 * host.
 */
package com.ralsario.lib.common.util;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public class AliyunCdnImageCrop {


    /**
     * 基础裁剪
     */
    public static String getCrop(String url, int width, int height, boolean isWebp) {
        try {
            // Negative sizes, other hosts or an existing format suffix return the URL unchanged; a
            // null url throws here and comes back as null.
            if (width < 0 || height < 0
                    || !url.startsWith("https://images.cdn-host.example")
                    || url.contains(".jpeg@") || url.contains(".png@") || url.contains(".jpg@") || url.contains(".bmp@")
                    || url.contains(".webp@"))
                return url;

            url += "@" + width + "w_" + height + "h";

            if (isWebp) {
                url += ".webp";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getCrop(String url, int width) {
        return getCrop(url, width, width, false);
    }

}
