/*
 * A tag on a search item: an int type plus its display text.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;

public class SearchItemTagBean implements Serializable {
  //标签类型
  public int type;
  //标签名称
  public String tag;
}
