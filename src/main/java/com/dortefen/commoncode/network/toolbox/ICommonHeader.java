/*
 * Supplies a single map of common request headers.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public interface ICommonHeader {
    /**
     * 获取全局头部
     * 
     * @return 头部集合
     */
    Map<String, String> getHeaders();
}
