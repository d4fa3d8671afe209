/*
 * Pairs an int order-state key with its display text and a count kept as a String, with plain
 * accessors.
 */
package com.dortefen.jiazheng.bean;

public class OrderStateBean {
  private int orderStateKey;
  private String orderStateText;
  /**
   * Kept as a String, so a count such as "12" is never parsed or validated here.
   */
  private String orderStateNum;

  public int getOrderStateKey() {
    return orderStateKey;
  }

  public void setOrderStateKey(int orderStateKey) {
    this.orderStateKey = orderStateKey;
  }

  public String getOrderStateNum() {
    return orderStateNum;
  }

  public void setOrderStateNum(String orderStateNum) {
    this.orderStateNum = orderStateNum;
  }

  public String getOrderStateText() {
    return orderStateText;
  }

  public void setOrderStateText(String orderStateText) {
    this.orderStateText = orderStateText;
  }
}
