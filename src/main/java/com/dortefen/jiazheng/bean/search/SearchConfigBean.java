/*
 * Two public strings read directly with no accessors; both are null until assigned.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;

public class SearchConfigBean implements Serializable {
  //默认搜索的词语
  public String default_search;
  //平台公告
  public String search_notice;
}
