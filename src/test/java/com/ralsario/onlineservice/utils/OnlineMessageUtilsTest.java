/*
 * Tests of how OnlineMessageUtils sorts received service messages into hidden ones, system rows,
 * dispatcher rows and evaluation cards. Each case builds a message with message(), varying the
 * text, the weichat JSON and the unread flag. The second argument of each check is the welcome
 * text.
 */
package com.ralsario.onlineservice.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which service messages the chat hides, shows as system rows or turns into an evaluation card.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMessageUtilsTest {

    /**
     * A null weichat leaves the attribute unset, as on a plain chat message; the unread flag is
     * set each time because the invitation's result depends on it.
     */
    private static EMMessage message(String text, String weichat, boolean unread) throws Exception {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        if (weichat != null) {
            message.setAttribute("weichat", new JSONObject(weichat));
        }
        message.setUnread(unread);
        return message;
    }

    @Test
    public void anInvitationIsShownUntilReadAndAnEvaluationIsAlwaysHidden() throws Exception {
        String invite = "{\"ctrlType\":\"inviteEnquiry\",\"agent\":{\"userNickname\":\"小美\"}}";
        // An unread invitation is not a system row, so it stays visible; once read it counts as a
        // system row and as an evaluation message, and an enquiry reply is a system row even with
        // empty text.
        assertFalse(OnlineMessageUtils.isSystemMessage(message("请评价", invite, true), "欢迎"));
        assertTrue(OnlineMessageUtils.isSystemMessage(message("请评价", invite, false), "欢迎"));
        assertTrue(OnlineMessageUtils.isEvalueMessage(message("请评价", invite, false)));
        assertTrue(OnlineMessageUtils.isSystemMessage(message("", "{\"ctrlType\":\"enquiry\"}", false), "欢迎"));
        assertFalse(OnlineMessageUtils.isSystemMessage(message("你好", null, false), "欢迎"));
        assertFalse(OnlineMessageUtils.isEvalueMessage(message("你好", null, false)));
    }

    @Test
    public void theDispatchersTextIsASystemRowExceptTheWelcome() throws Exception {
        String dispatcher = "{\"ctrlType\":\"\",\"agent\":{\"userNickname\":\"调度员\"}}";
        assertTrue(OnlineMessageUtils.isAdminMessage(message("正在为您转接", dispatcher, false), "欢迎"));
        // The dispatcher's text is an admin row unless it equals the welcome text; a message from
        // another agent without a ctrlType is not.
        assertFalse(OnlineMessageUtils.isAdminMessage(message("欢迎", dispatcher, false), "欢迎"));
        assertFalse(OnlineMessageUtils.isAdminMessage(message("正在为您转接",
                "{\"agent\":{\"userNickname\":\"小美\"}}", false), "欢迎"));
        assertTrue(OnlineMessageUtils.isSystemMessage(message("", "{\"ctrlType\":\"x\"}", false), "欢迎"));
    }
}
