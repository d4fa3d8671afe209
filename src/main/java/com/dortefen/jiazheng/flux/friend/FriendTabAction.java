/*
 * Action type and keys for the friend tab's two counts.
 */
package com.dortefen.jiazheng.flux.friend;

public interface FriendTabAction {
    String FriendTabAction = "FriendTabAction";
    String getWXnum = "getWXnum";
    String getTXLNum = "getTXLNum";

}
