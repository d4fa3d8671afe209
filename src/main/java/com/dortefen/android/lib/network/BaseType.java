package com.dortefen.android.lib.network;

/**
 * 解析器 Parser 返回的结果都实现此接口
 */
public interface BaseType {
}
