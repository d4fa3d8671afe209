package com.ralsario.tinkerfix.bean;

/**
 * tinker更新json解析的输出接口
 */
public interface TinkerFixParse {

    /**
     * 解析json字符串，得到返回值
     * @param fixResult json字符串
     * @return 解析后的返回数据信息，{@link TinkerCheckBean}的实例
     */
    TinkerCheckBean parse(String fixResult);
}
