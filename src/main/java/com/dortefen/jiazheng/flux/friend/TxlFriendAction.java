/*
 * Action type and data keys for dispatching address-book friend pages and state.
 */
package com.dortefen.jiazheng.flux.friend;

public interface TxlFriendAction {
    String TxlFriendAction = "TxlFriendAction";
    String getTxlFriend = "getTxlFriend";
    String getTxlState = "getTxlState";
    String getPageNum = "getPageNum";
    String getHasMore = "getHasMore";
}
