package com.dortefen.jiazheng.modules.newmy.data;

import com.dortefen.jiazheng.modules.my.MyUserInfoBean;

/**
 * The user header of the "my" page and the profile screen: the profile with its level badge and
 * the user's wealth, as MyUserInfoBean holds them.
 */
public class MyUserProfile extends MyUserInfoBean {
}
