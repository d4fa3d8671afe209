/*
 * Wraps the list of result groups; the list is null until assigned.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {
  public List<SearchResultDataBean> data;
}
