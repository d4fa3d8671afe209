package com.dortefen.jiazheng.modules.my;

/**
 * The user's wealth on the "my" page (the data of api/guest/mine/index, MyUserWealth).
 */
public class UserWealth {
}
