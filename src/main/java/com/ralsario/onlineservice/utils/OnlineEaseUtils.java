/*
 * Tells whether a chat message invites the user to rate the agent. It returns true only when the
 * message's "weichat" attribute has ctrlType "inviteEnquiry". A missing attribute, a missing
 * ctrlType or any other value returns false, since both exceptions are caught.
 */
package com.ralsario.onlineservice.utils;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineEaseUtils {
    /**
     * 判断消息是否是邀请评价的消息
     *
     * @param emMessage
     * @return
     */
    public static boolean isEvalueMessage(EMMessage emMessage) {
        try {
            JSONObject weichatJson = emMessage.getJSONObjectAttribute("weichat");
            if (weichatJson != null) {
                JSONObject info = null;
                if (weichatJson.has("agent")) {
                    info = weichatJson.getJSONObject("agent");
                }
                if (info != null && info.has("userNickname")) {
                    // The nickname is read and then discarded. A JSON error here also leads to
                    // false.
                    info.getString("userNickname");
                }
                String ctreType = weichatJson.getString("ctrlType");
                if (ctreType.equals("inviteEnquiry")) {
                    return true;
                }
            }
        } catch (EaseMobException e) {

        } catch (JSONException e) {
        }
        return false;
    }

}
