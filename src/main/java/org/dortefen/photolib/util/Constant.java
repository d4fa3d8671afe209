package org.dortefen.photolib.util;

/**
 * 选图的全局设置
 */
public class Constant {
    /**
     * 一次最多可选的图片数
     */
    public static int num = 9;
    /**
     * 选图后是否裁剪（由调用方自己裁剪时读取）
     */
    public static boolean clip = false;
    /**
     * 裁剪后是否上传（由调用方读取）
     */
    public static boolean upload = false;
}
