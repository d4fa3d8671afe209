/*
 * The constructor replaces the null initializer with an empty list, so data starts non-null.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestBean implements Serializable {
  //搜索建议提示列表
  public List<SuggestItemBean> data = null;
  
  public SearchSuggestBean(){
    data = new ArrayList<SuggestItemBean>();
  }
}
