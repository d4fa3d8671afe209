package com.dortefen.jiazheng.views;

/**
 * 标记接口
 */
public interface AdapterViewGroup {
}
