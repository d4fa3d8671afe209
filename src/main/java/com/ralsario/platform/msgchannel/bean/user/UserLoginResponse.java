package com.ralsario.platform.msgchannel.bean.user;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;

/**
 * 用户登录响应
 */
public class UserLoginResponse extends BaseCallbackEntity {

}
