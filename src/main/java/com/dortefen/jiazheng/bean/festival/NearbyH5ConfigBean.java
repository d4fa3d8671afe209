/*
 * Holds three string settings, a switch and two URLs, behind plain accessors.
 */
package com.dortefen.jiazheng.bean.festival;

/**
 * H5配置
 */
public class NearbyH5ConfigBean {

  /**
   * Field names start with a capital letter, so the setters assign them without this. because the
   * lower-case parameter names do not shadow them.
   */
  private String NearbySwitch;

  private String NearHomeUrl;

  private String NearSearchUrl;

  public String getNearSearchUrl() {
    return NearSearchUrl;
  }

  public void setNearSearchUrl(String nearSearchUrl) {
    NearSearchUrl = nearSearchUrl;
  }

  public String getNearbySwitch() {
    return NearbySwitch;
  }

  public void setNearbySwitch(String nearbySwitch) {
    NearbySwitch = nearbySwitch;
  }

  public String getNearHomeUrl() {
    return NearHomeUrl;
  }

  public void setNearHomeUrl(String nearHomeUrl) {
    NearHomeUrl = nearHomeUrl;
  }
}
