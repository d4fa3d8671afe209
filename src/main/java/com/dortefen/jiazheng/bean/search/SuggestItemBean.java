/*
 * One suggestion, held in public fields: a title, a link, a list of int types, an id, keyleft and
 * keyrigth texts, and an icon.
 */
package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.List;

public class SuggestItemBean implements Serializable {

  //标题
  public String title;
  //跳转的地址
  public String jumpurl;

  public List<Integer> typeList;
  //直播间id，直播间使用
  public  long id;
  //小键盘搜索左侧title
  public String keyleft;
  //小键盘搜索右侧info
  public String keyrigth;
  //图标
  public String icon;
}
