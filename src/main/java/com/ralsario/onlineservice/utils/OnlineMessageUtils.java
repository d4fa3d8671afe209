/*
 * Classifies incoming chat messages by their "weichat" attribute and appends rows to the chat list
 * adapter. The ITEM_ constants are the row-type tags stored on each OnlineAdapterModel. The
 * receive methods wrap data in a model with one of these tags, add it to the adapter's list and
 * refresh. The is- methods read ctrlType and the agent nickname to decide whether a message counts
 * as a system row, a dispatcher message or a rating invite.
 */
package com.ralsario.onlineservice.utils;

import android.app.Activity;
import android.os.Handler;

import com.ralsario.onlineservice.adapter.OnlineAdapterModel;
import com.ralsario.onlineservice.adapter.OnlineBaseAdapter;
import com.ralsario.onlineservice.beans.OnlineSkillGroupBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMessageUtils {
    // 客服消息
    public static final int ITEM_MESSAGE_RECEIVE = 0;
    // 用户消息
    public static final int ITEM_MESSAGE_SEND = 1;
    // 时间
    public static final int ITEM_MESSAGE_DATE = 2;
    // 系统消息
    public static final int ITEM_MESSAGE_SYSTEM = 3;
    // 技能组选择
    public static final int ITEM_MESSAGE_SKILL = 4;
    // 评价客服消息
    public static final int ITEM_MESSAGE_EVALUEATE = 5;

    /**
     * Images have separate row types for received and sent messages.
     */
    public static final int ITEM_MESSAGE_RECEIVE_IMAGE = 6;
    public static final int ITEM_MESSAGE_SEND_IMAGE = 7;
    // loading
    public static final int ITEM_MESSAGE_LOADING = 8;

    /**
     * Returns true when a message should show as a system row. Any JSON or attribute error returns
     * false.
     */
    public static boolean isSystemMessage(EMMessage message, String consultingSessionTips) {
        try {
            JSONObject weichatJson = message.getJSONObjectAttribute("weichat");
            if (weichatJson != null) {
                JSONObject info = null;
                if (weichatJson.has("agent")) {
                    info = weichatJson.getJSONObject("agent");
                }

                // The empty default lets the nickname comparison below run even without agent
                // info.
                String userNickname = "";

                if (info != null && info.has("userNickname")) {
                    userNickname = info.getString("userNickname");
                }

                // getString throws when ctrlType is absent, which lands in the catch and returns
                // false. A message without ctrlType is therefore never a system message, even if
                // the branches below would match it.
                String ctreType = weichatJson.getString("ctrlType");

                // A rating invite counts as a system row only once it has been read: unread gives
                // false and read gives true.
                if (ctreType.equals("inviteEnquiry")) {
                    if (message.isUnread()) {
                        return false;
                    } else {
                        return true;
                    }
                } else if (ctreType.equals("enquiry")) {
                    return true;
                } else if (userNickname.equals("调度员")) {
                    if (message.getBody() instanceof TextMessageBody) {
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        if (body != null && body.getMessage().equals(consultingSessionTips))
                            return false;
                        else
                            return false;
                    } else
                        return false;
                } else {
                    // Any other text message is a system row only when OnlineStringUtils.isEmpty
                    // accepts its text. A non-text body falls through to false.
                    if (message.getBody() instanceof TextMessageBody) {
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        if (OnlineStringUtils.isEmpty(body.getMessage()))
                            return true;
                        else
                            return false;
                    }
                }
            }
        } catch (EaseMobException e) {

        } catch (JSONException e) {

        }
        return false;
    }

    /**
     * 调度员消息
     *
     * @return
     */
    public static boolean isAdminMessage(EMMessage message, String consultingSessionTips) {
        // Returns true for a message whose agent nickname is the dispatcher, except a text message
        // whose text equals consultingSessionTips. ctrlType is not read, so its absence does not
        // matter here. For example, a dispatcher image gives true, and a dispatcher text equal to
        // the tips gives false.
        boolean isAdmin = false;
        try {
            JSONObject weichatJson = message.getJSONObjectAttribute("weichat");
            if (weichatJson != null) {
                JSONObject info = null;
                if (weichatJson.has("agent")) {
                    info = weichatJson.getJSONObject("agent");
                }

                String userNickname = "";
                if (info != null && info.has("userNickname")) {
                    userNickname = info.getString("userNickname");
                }

                if (userNickname.equals("调度员")) {
                    if (message.getBody() instanceof TextMessageBody) {
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        // If getMessage returns null, equals throws, and the catch leaves isAdmin
                        // false.
                        if (body != null && body.getMessage().equals(consultingSessionTips))
                            return false;
                        else
                            isAdmin = true;
                    } else
                        isAdmin = true;
                }
            }
        } catch (EaseMobException e) {

        } catch (Exception e) {

        }
        return isAdmin;
    }

    /**
     * 判断消息是否是邀请评价的消息
     *
     * @param emMessage
     * @return
     */
    public static boolean isEvalueMessage(EMMessage emMessage) {
        // Applies the same check as OnlineEaseUtils.isEvalueMessage but catches every Exception,
        // so a null message also returns false.
        try {
            JSONObject weichatJson = emMessage.getJSONObjectAttribute("weichat");
            if (weichatJson != null) {
                JSONObject info = null;
                if (weichatJson.has("agent")) {
                    info = weichatJson.getJSONObject("agent");
                }
                if (info != null && info.has("userNickname")) {
                    info.getString("userNickname");
                }
                String ctreType = weichatJson.getString("ctrlType");
                if (ctreType.equals("inviteEnquiry")) {
                    return true;
                }
            }
        } catch (EaseMobException e) {

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A null text is ignored. Otherwise a system row is added and the list refreshed through
     * OnlineAdapterUtils.
     */
    public static void receiveSystemMessage(OnlineBaseAdapter mAdapter, String message) {

        if (null != message) {

            OnlineAdapterModel model = new OnlineAdapterModel();
            model.setType(OnlineMessageUtils.ITEM_MESSAGE_SYSTEM);
            model.setData(message);
            mAdapter.getDatas().add(model);
            OnlineAdapterUtils.refreshChatList(mAdapter);
        }
    }

    /**
     * Appends a received-image row and redraws the whole list with notifyDataSetChanged, without
     * scrolling.
     */
    public static void receiveImageMessage(OnlineBaseAdapter adapter, EMMessage emMessage) {
        List<OnlineAdapterModel> data = adapter.getDatas();
        OnlineAdapterModel model = new OnlineAdapterModel();
        model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE_IMAGE);
        model.setData(emMessage);
        data.add(model);
        adapter.notifyDataSetChanged();
    }

    /**
     * Works like receiveImageMessage but uses the plain received row type.
     */
    public static void receiveMessage(OnlineBaseAdapter mAdapter, EMMessage emMessage) {
        List<OnlineAdapterModel> data = mAdapter.getDatas();
        OnlineAdapterModel model = new OnlineAdapterModel();
        model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE);
        model.setData(emMessage);
        data.add(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The body is empty, so a call changes nothing and never throws the declared JSONException.
     */
    public static void receiveEvaluateMessage(Activity activity, OnlineBaseAdapter adapter,
                                              XRecyclerView chatList, JSONObject eval, EMMessage emMessage) throws JSONException {
    }

    /**
     * 接受技能组
     *
     * @param mAdapter
     */
    public static void receiveSkillGroups(final OnlineBaseAdapter mAdapter, final XRecyclerView chatList,
                                          List<OnlineSkillGroupBean> skillGroups) {
        // The whole list of groups becomes a single row.
        OnlineAdapterModel model = new OnlineAdapterModel();
        model.setType(OnlineMessageUtils.ITEM_MESSAGE_SKILL);
        model.setData(skillGroups);
        mAdapter.getDatas().add(model);
        mAdapter.notifyDataSetChanged();
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread. The 200 ms delay makes the scroll run after the add and
        // notify above.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                OnlineAdapterUtils.scrollChatViewEnd(mAdapter, chatList);
            }
        }, 200);
    }
}
