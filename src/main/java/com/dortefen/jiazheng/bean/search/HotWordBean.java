/*
 * Pairs a hot search word with the link it opens, as public fields.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;

public class HotWordBean implements Serializable {
    //热词词语
    public String word;
    //热词跳转地址
    public String url;
}
