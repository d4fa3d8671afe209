package com.dortefen.jiazheng.bean;

/**
 * One friend of the friend lists (address book or WeChat), read from the service's answer. The
 * lists are only counted and handed on; no field of a friend is read.
 */
public class FriendsBean {
}
