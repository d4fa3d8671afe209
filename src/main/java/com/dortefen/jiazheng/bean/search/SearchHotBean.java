/*
 * Groups plain search strings with richer hot word entries that also carry a link.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.List;

public class SearchHotBean implements Serializable {
  //历史搜索
  public List<String> data;
  //推荐搜索
  public List<HotWordBean> hot_search;
}
