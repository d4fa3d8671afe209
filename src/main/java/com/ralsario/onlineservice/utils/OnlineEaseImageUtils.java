/*
 * Maps an image path to the file names its full-size and thumbnail copies get in the chat
 * library's image directory. Both methods keep only the name after the last slash and join it onto
 * PathUtil's image path; the thumbnail form puts "th" before that name.
 */
package com.ralsario.onlineservice.utils;

import com.easemob.util.EMLog;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;

public class OnlineEaseImageUtils extends ImageUtils {

    /**
     * 获取大图片保存路径
     *
     * @param thumbnailImgPath
     * 小图片的文件路径
     * @return
     */
    public static String getImagePath(String thumbnailImgPath) {
        // For "a/b/c.jpg" the name is "c.jpg", and the thumbnail form gives "thc.jpg". With no
        // slash, lastIndexOf returns -1, so the whole string is kept. A null path throws.
        String imgName = thumbnailImgPath.substring(thumbnailImgPath.lastIndexOf("/") + 1,
                thumbnailImgPath.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imgName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }

    /**
     * 获取小图片保存路径
     *
     * @param thumbnailImgPath
     * @return
     */
    public static String getThumbnailImagePath(String thumbnailImgPath) {
        String thumbImgName = thumbnailImgPath.substring(thumbnailImgPath.lastIndexOf("/") + 1,
                thumbnailImgPath.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImgName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }

}
