/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.dortefen.jiazheng.flux.friend;

public class WxFriendsStore {
}
