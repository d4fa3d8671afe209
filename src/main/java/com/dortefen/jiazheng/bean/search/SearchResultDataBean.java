/*
 * One group of search results. hasnext and type default to -1, title to empty and data to an empty
 * list.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultDataBean implements Serializable,Cloneable {

  //是否有下一页
  public int hasnext = -1;
  //标题
  public String title = "";
  //类型
  public int type = -1;
  //结果
  public List<SearchItemBean> data = new ArrayList<SearchItemBean>();

  public SearchResultDataBean() {}

  /**
   * Copies the elements of a non-null list into data, so later adds or removes on the caller's
   * list do not reach it; a null list leaves data empty.
   */
  public SearchResultDataBean(List<SearchItemBean> list,int hasnext,String title,int type) {
    this.hasnext = hasnext;
    this.title = title;
    this.type = type;
    if(null!=list&& list.size()>=0){
       for(SearchItemBean bean:list){
         data.add(bean);
       }
    }
  }
}
