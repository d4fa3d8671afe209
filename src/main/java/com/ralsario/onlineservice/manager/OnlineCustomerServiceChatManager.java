package com.ralsario.onlineservice.manager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.ralsario.onlineservice.utils.OnlineNetWorkUtils;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

/**
 * The signed-in customer's chat with the online service: signs in to the chat service with the
 * account that the backend gives for the user, and keeps the service's row at the top of the
 * message list (its last message, time and unread count).
 */
public class OnlineCustomerServiceChatManager {
    /** The service's chat account; all service messages are in its conversation. */
    public static final String SERVICE_ACCOUNT = "service_agent";
    /** The service's row in the contact list has this (negative) app code. */
    public static final int SERVICE_APPCODE = -1;
    private static OnlineCustomerServiceChatManager instance;
    private boolean isLogin;

    public static synchronized OnlineCustomerServiceChatManager getInstance() {
        if (instance == null) {
            instance = new OnlineCustomerServiceChatManager();
        }
        return instance;
    }

    /** Asks the backend for the user's chat account and signs in with it; the result goes to callBack. */
    public void login(String uid, int appcode, EMCallBack callBack) {
        OnlineNetWorkUtils.login(uid, appcode, callBack);
    }

    /** Signs in to the chat service; the result is passed on to callBack. */
    public static void loginEaseChat(String hxid, String password, final EMCallBack callBack) {
        EMChatManager.getInstance().login(hxid, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                getInstance().setIsLogin(true);
                getInstance().initContackList();
                callBack.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                getInstance().setIsLogin(false);
                callBack.onError(code, message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public boolean isLogin() {
        return isLogin && EMChatManager.getInstance().isLoggedIn();
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void logout() {
        EMChatManager.getInstance().logout();
        isLogin = false;
        JZIMManager.getInstance().deleteOtherContact(serviceContact(null));
    }

    /** Deletes the stored service messages. */
    public void clearCache() {
        EMChatManager.getInstance().clearConversation(SERVICE_ACCOUNT);
        initContackList();
    }

    /** The unread service messages; 0 when not signed in. */
    public static int getUnReadMessageCount() {
        if (!EMChatManager.getInstance().isLoggedIn()) {
            return 0;
        }
        return EMChatManager.getInstance().getConversation(SERVICE_ACCOUNT).getUnreadMsgCount();
    }

    /** Puts the service's row into the contact list when the conversation has messages. */
    public void initContackList() {
        if (!EMChatManager.getInstance().isLoggedIn()) {
            return;
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(SERVICE_ACCOUNT);
        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            ContactBean bean = serviceContact(last);
            bean.setCount(conversation.getUnreadMsgCount());
            JZIMManager.getInstance().setOtherContact(bean);
        }
    }

    /** Shows the message as the service row's last one. */
    public void addMessaeToContactList(EMMessage message) {
        if (!EMChatManager.getInstance().isLoggedIn()) {
            return;
        }
        ContactBean bean = serviceContact(message);
        bean.setCount(getUnReadMessageCount());
        JZIMManager.getInstance().setOtherContact(bean);
    }

    public void setContackListUnReadZero() {
        ContactBean current = JZIMManager.getInstance().getOtherContactBean();
        if (current != null && current.getAppcode() == SERVICE_APPCODE) {
            current.setCount(0);
            JZIMManager.getInstance().setOtherContact(current);
        }
    }

    private static ContactBean serviceContact(EMMessage message) {
        ContactBean bean = new ContactBean();
        bean.setAppcode(SERVICE_APPCODE);
        bean.setUname("在线客服");
        if (message != null) {
            bean.setLastSendTime(message.getMsgTime());
            lib.wuba.im.beans.TextMessageBody body = new lib.wuba.im.beans.TextMessageBody();
            if (message.getBody() instanceof TextMessageBody) {
                String text = ((TextMessageBody) message.getBody()).getMessage();
                body.setMessage(android.util.Base64.encodeToString(text.getBytes(), android.util.Base64.NO_WRAP));
            }
            bean.setLastContent(new Gson().toJson(body));
        }
        return bean;
    }
}
