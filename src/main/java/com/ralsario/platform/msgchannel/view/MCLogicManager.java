/*
 * Public entry point of the channel: a lazily created singleton that owns one send, user, chat and
 * pull logic object and forwards calls to them. init must be called first: it stores the app code
 * and context in BaseLogic's statics and starts ImChannelManager with ControlNotifyCallBack for
 * pushes and ReConnectLogic for connection status. The listener and flag fields are read directly
 * by ControlNotifyCallBack and ReConnectLogic. The register and unregister methods only replace or
 * null these fields, so one listener of each kind is held at a time.
 */
package com.ralsario.platform.msgchannel.view;

import android.content.Context;

import com.ralsario.platform.msgchannel.queue.ImChannelManager;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.bean.c2s.ClientMessage;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;

/**
 * 单例管理类
 * 
 */
public final class MCLogicManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile MCLogicManager instance = null;

    private MessageSendLogic messageSendLogic = null;
    private UserLogic userLogic = null;
    private ChatLogic chatLogic = null;
    private PullLogic pullLogic = null;

    /**
     * Gates only S2C push delivery in ControlNotifyCallBack. It starts false, so those pushes are
     * dropped until openReceiveNotifyCallback is called.
     */
    protected boolean receiveNotifyEnabled = false;
    protected ILogicNotifyListener notifyListener;
    protected ILogicKickOutListener kickOutListener;
    protected ILogicIMNotifyListener imNotifyListener;
    /**
     * Read by ReConnectLogic, which passes it to pullOfflineMessage after a successful re-login.
     */
    protected MCLogicCallbackListener offlineListener;

    /**
     * 构造方法 初始化业务类
     */
    private MCLogicManager() {
        messageSendLogic = new MessageSendLogic();
        userLogic = new UserLogic();
        chatLogic = new ChatLogic();
        pullLogic = new PullLogic();
    }

    /**
     * 获取单例
     */
    public static MCLogicManager getInstance() {
        if (instance == null) {
            synchronized (MCLogicManager.class) {
                if (instance == null) {
                    instance = new MCLogicManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 启动channel
     */
    public void init(AppCodeEnum appCode, Context context, boolean environment) throws Exception {
        // The statics are set before the channel starts, so callbacks raised from
        // ImChannelManager.init already see the app code and context. environment is passed
        // through unchanged.
        BaseLogic.appCode = appCode;
        BaseLogic.context = context;
        ImChannelManager.getInstance().init(ControlNotifyCallBack.getInstance(), ReConnectLogic.getInstance(),
                environment);
    }

    /**
     * 获取连接状态
     */
    public boolean isConnect() {
        return ImChannelManager.getInstance().isConnected();
    }

    /**
     * 关闭tcp
     */
    public void closeTcpChannel() {
        ImChannelManager.getInstance().closeTcpChannel();
    }

    /**
     * 接收Notify数据
     */
    public void openReceiveNotifyCallback() {
        receiveNotifyEnabled = true;
    }

    /**
     * 停止接收Notify数据
     */
    public void closeReceiveNotifyCallback() {
        receiveNotifyEnabled = false;
    }

    /**
     * 注册notify回调
     */
    public void registerNotify(ILogicNotifyListener listener) {
        this.notifyListener = listener;
    }

    /**
     * 反注册notify回调
     */
    public void unRegisterNotify() {
        notifyListener = null;
    }

    /**
     * 注册session kickout回调
     */
    public void registerKickOutNotify(ILogicKickOutListener listener) {
        this.kickOutListener = listener;
    }

    /**
     * 反注册session kickout回调
     */
    public void unregisterKickOutNotify() {
        kickOutListener = null;
    }

    /**
     * 注册IM notify回调
     */
    public void registerImNotify(ILogicIMNotifyListener listener) {
        this.imNotifyListener = listener;
    }

    /**
     * 反注册IM notify回调
     */
    public void unregisterImNotify() {
        imNotifyListener = null;
    }

    /**
     * 注册Offline回调
     */
    public void registerOfflineNotify(MCLogicCallbackListener listener) {
        this.offlineListener = listener;
    }

    /**
     * 反注册Offline回调
     */
    public void unregisterOfflineNotify() {
        offlineListener = null;
    }

    /**
     * 登陆接口 初始化用户登陆信息
     * 
     * @param loginRequest
     * @param appcode
     * @param listener
     */
    public void login(UserLoginRequest loginRequest, int appcode, MCLogicCallbackListener listener) {
        // Forwarded unchanged to UserLogic. ReConnectLogic also calls this with appcode 2 and the
        // stored login request to restore a session.
        userLogic.userLogin(loginRequest, appcode, listener);
    }

    /**
     * 注销接口 注销用户登陆信息
     */
    public void logout() {
        userLogic.userLogout();
    }

    /**
     * 发送消息接口
     * 
     * @param message
     * @param timeout
     * @param listener
     */
    public void sendMessage(ClientMessage message, int timeout, MCLogicCallbackListener listener) {
        // timeout goes through to ImChannelManager as given, whereas the chat and pull paths
        // always pass 0.
        messageSendLogic.sendMessage(message, timeout, listener);
    }

    /**
     * 发送消息接口
     * 
     * @param message
     * @param listener
     */
    public void sendChatMessage(ChatMessage message, MCLogicCallbackListener listener) {
        chatLogic.sendMessage(message, listener);
    }

    /**
     * 拉取离线消息
     * 
     * @param listener
     */
    public void pullOfflineMessage(MCLogicCallbackListener listener) {
        pullLogic.pullMessage(listener);
    }
}
