/*
 * Holds static state shared by all subclasses: the login request, the app code and the context
 * (the last two set by MCLogicManager.init). Each instance also keeps its own handle to the
 * ImChannelManager singleton.
 */
package com.ralsario.platform.msgchannel.view;

import android.content.Context;

import com.ralsario.platform.msgchannel.queue.ImChannelManager;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * 业务基类 所有业务类都必须继承此类
 * 
 */
public class BaseLogic {
    /**
     * 登陆信息
     */
    protected static UserLoginRequest userLoginRequest;
    /**
     * socket 管理
     */
    protected ImChannelManager socketManager = ImChannelManager.getInstance();
    /**
     * 全局参数
     */
    protected static AppCodeEnum appCode = null;

    protected static Context context;

    public static Context getContext() {
        return context;
    }
}
