/*
 * Turns the raw update-check response text into a DownloadConfig.
 */
package com.ralsario.updatelib.bean;

/**
 * Description:将检查更新返回的文本解析为对应的{@link DownloadConfig}
 */
public interface UpdateParse {
    DownloadConfig parse(String value);
}
