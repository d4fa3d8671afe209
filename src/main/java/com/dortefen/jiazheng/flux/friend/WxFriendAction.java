/*
 * Action type and data keys under which the Wx friend list, two states, the page number and the
 * more flag are dispatched.
 */
package com.dortefen.jiazheng.flux.friend;

public interface WxFriendAction {
    String WxFriendAction = "WxFriendAction";
    String getWxFriend = "getWxFriend";
    String getWxState = "getWxFriendState";
    String getAdState = "getAdFriendState";
    String getPageNum = "getPageNum";
    String getHasMore = "getHasMore";
}
