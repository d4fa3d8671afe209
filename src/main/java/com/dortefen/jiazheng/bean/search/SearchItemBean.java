package com.dortefen.jiazheng.bean.search;

import java.io.Serializable;
import java.util.List;

/**
 * viewtype starts at 10, so an item that never sets it falls into that local type. Other fields
 * start at 0, false or null.
 */
public class SearchItemBean implements Serializable {

  //唯一id
  public long id;
  //本地显示viewtype 在本地用来区分item
  public int viewtype = 10;
  //是否其他服务
  public boolean otherservice;
  //标题
  public String title;
  //内容
  public String content;
  //跳转地址
  public String jumpurl;
  //图片链接
  public String img;
  //提供方类型
  public int providertype;
  //距离描述
  public String distance;
  //是否在范围内
  public boolean inrange;
  //服务标签信息
  public List<SearchItemTagBean> tagInfos;
  //价格
  public String price;
  //服务评分
  public float commentscore;
  // 服务人数
  public int servicetimes;
  //提供方
  public String provider;
  //提供方标签
  public String providerTag;
  //价格单位
  public String priceunit;
  //服务品类
  public int type;
  //直播间id
  public long refer;
  //分类ID
  public int serviceline;
}
