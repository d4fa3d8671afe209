package org.dortefen.photolib.Control;

/**
 * 使用图片库的应用，决定上传结果的格式
 */
public enum AppCode {
    /** data.imginfo[] 中有 img 和 miniimg */
    APP_CODE_RALSARIO,
    /** data.pic[] 中只有 url */
    APPCODE_XUYI
}
