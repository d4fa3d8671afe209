/*
 * Robolectric tests that drive the online customer service chat activity against a local backend,
 * which is started once for the class. Each test gets a uid by signing a phone in over HTTP. It
 * then starts the chat SDK through OnlineServiceManager and builds the activity from the intent
 * that startChat fires. Most tests then wait for the question tree's "家电清洗" button before acting.
 * The chat manager is one per process, so the @After hook destroys the activity and logs that
 * manager out, and the next test starts signed out.
 */
package com.ralsario.onlineservice.activity;

import static com.dortefen.jiazheng.host.AppTestSupport.await;
import static com.dortefen.jiazheng.host.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.jiazheng.server.Backend;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsario.onlineservice.R;
import com.ralsario.onlineservice.listener.OnlineGetIntentListener;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.ralsario.onlineservice.manager.OnlineServiceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The online customer service: the chat opens, signs in to the chat service with the account the
 * backend gives, offers the service's question tree, and after a queue is chosen a typed message
 * shows as sent and is kept in the chat's store.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application in a sandbox of its own: the real application's start-up starts the chat SDK,
// whose manager is one of the process, and Robolectric makes a new application for each test in
// the same process, so each earlier test's start-up would leave its listeners on it.
@Config(application = Application.class, instrumentedPackages = "com.easemob")
public class OnlineServiceChatActivityTest {

    /**
     * Runs once before any test, because get() builds every URL from the system property that
     * Backend.PROPERTY names.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Reads the whole response body into memory and decodes it as UTF-8; the loop ends when read
     * returns 0 or -1.
     */
    private static String get(String path) throws Exception {
        InputStream in = new URL(System.getProperty(Backend.PROPERTY) + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The code request must come first, since the login call passes the code the backend issued
     * for this phone through Backend.smsCode; only the uid of the login reply is returned.
     */
    private static String signIn(String phone) throws Exception {
        get("/x.example/mobile/getcode?mobile=" + phone);
        JsonObject login = new JsonParser().parse(
                get("/x.example/mobile/login?mobile=" + phone + "&code=" + Backend.smsCode(phone))).getAsJsonObject();
        return login.get("uid").getAsString();
    }

    /**
     * Depth-first search for a Button whose text matches exactly; it returns the first match in
     * child order, or null when none exists, which lets await poll on it.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * JUnit builds a new instance per test, so this stays null unless openChat got as far as
     * building the activity.
     */
    private ActivityController<OnlineServiceChatActivity> controller;

    @After
    public void closeChat() {
        // Skips the teardown when openChat failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs even without an activity, so no test inherits a signed-in chat manager from the one
        // before.
        EMChatManager.getInstance().logout();
    }

    /** Starts the chat SDK as the application does and opens the chat for the user. */
    private View openChat(String uid) throws Exception {
        // The SDK is started here on a plain application, as the application's own start-up would
        // do it; the listener hands back an empty Intent.
        Application app = RuntimeEnvironment.getApplication();
        OnlineServiceManager.initEMChat(app, app.getPackageName(), "app-id", "app-key", new OnlineGetIntentListener() {
            @Override
            public Intent getIntent() {
                return new Intent();
            }
        });
        // startChat does not open the screen itself in the test; the started intent is taken from
        // the shadow application and checked to target OnlineServiceChatActivity before being
        // built with setup, which runs create, start and resume.
        OnlineServiceManager.getInstance().startChat(app, uid, "13700000000", 1, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineServiceChatActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(OnlineServiceChatActivity.class, started).setup();
        // The tests search this view for the question buttons, the typed text and the evaluation
        // card.
        return controller.get().findViewById(R.id.chatContent);
    }

    private static String newUser() throws Exception {
        // The remainder is below 9000000, so the phone keeps 11 digits, e.g. a remainder of
        // 1234567 gives 13701234567; each call is likely to sign in a user with no earlier
        // conversation.
        return signIn(String.valueOf(13700000000L + System.nanoTime() % 9000000));
    }

    @Test
    public void theServiceChatHoldsOneChatFragmentAfterRotation() throws Exception {
        final View root = openChat(signIn("13600006035"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button(root, "家电清洗") != null;
            }
        });
        // Recreating the activity, then idling the main looper so pending fragment transactions
        // run, must still leave exactly one ChatFragment; a second one would mean the restored
        // fragment was added again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int chats = 0;
        for (android.support.v4.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.ralsario.onlineservice.fragment.ChatFragment) {
                chats++;
            }
        }
        assertEquals(1, chats);
    }

    @Test
    public void aMessageTypedAfterChoosingAQueueShowsAndIsStored() throws Exception {
        final View root = openChat(newUser());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button(root, "家电清洗") != null;
            }
        });
        // The question tree only shows after the SDK sign-in, which this confirms before a queue
        // is chosen.
        assertTrue(OnlineCustomerServiceChatManager.getInstance().isLogin());

        button(root, "家电清洗").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) root.findViewById(R.id.inputEt);
        input.setText("空调能洗吗");
        Button send = (Button) root.findViewById(R.id.sendBtn);
        // Choosing a queue must enable the send button; the click below would otherwise do
        // nothing.
        assertTrue(send.isEnabled());
        send.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, "空调能洗吗") != null;
            }
        });
        // The input is cleared only after the message shows.
        assertEquals("", input.getText().toString());

        List<EMMessage> stored = EMChatManager.getInstance().getConversation("service_agent")
                .loadMoreMsgFromDB("", 10);
        // The test expects the sent message to be the last entry loaded, and its status to be
        // SUCCESS, not just shown.
        EMMessage last = stored.get(stored.size() - 1);
        assertEquals("空调能洗吗", ((TextMessageBody) last.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, last.status);
    }

    @Test
    public void anInvitationToEvaluateIsAnsweredWithTheChosenStars() throws Exception {
        final View root = openChat(newUser());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return button(root, "家电清洗") != null;
            }
        });
        // The invitation is built as a received text message whose weichat attribute carries
        // ctrlType inviteEnquiry, and it is fed through receiveMessage as if the agent had sent
        // it.
        EMMessage invite = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        invite.setFrom("service_agent");
        invite.addBody(new TextMessageBody("请您对本次服务做出评价"));
        invite.setAttribute("weichat", new JSONObject("{\"ctrlType\":\"inviteEnquiry\","
                + "\"agent\":{\"userNickname\":\"小美\"},"
                + "\"ctrlArgs\":{\"inviteId\":1001,\"serviceSessionId\":\"s-1\"}}"));
        EMChatManager.getInstance().receiveMessage(invite);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.submitBtn) != null && root.findViewById(R.id.submitBtn).isShown();
            }
        });

        // A submit with no stars chosen must not bring up the thanks text.
        root.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(root, "感谢您的评价,我们会持续改进~") != null);

        // Choosing five stars shows the "非常满意" label before the real submit.
        root.findViewById(R.id.start5).performClick();
        assertTrue(text(root, "非常满意") != null);
        root.findViewById(R.id.submitBtn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, "感谢您的评价,我们会持续改进~") != null;
            }
        });
        assertTrue(root.findViewById(R.id.submitBtn) == null || !root.findViewById(R.id.submitBtn).isShown());
        // No stored message in the agent conversation may carry ctrlType "enquiry"; messages
        // without a weichat attribute throw and are skipped.
        for (EMMessage message : EMChatManager.getInstance().getConversation("service_agent").loadMoreMsgFromDB("", 50)) {
            try {
                assertFalse(message.getJSONObjectAttribute("weichat").optString("ctrlType").equals("enquiry"));
            } catch (EaseMobException noAttribute) {
                // not an evaluation
            }
        }
    }

    @Test
    public void aUserWithoutAChatAccountIsAskedToLogInAgainAndNothingIsSent() throws Exception {
        // "424242" is a uid that no signIn handed out, so the SDK sign-in does not succeed for it.
        final View root = openChat("424242");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) root.findViewById(R.id.inputEt)).setText("在吗");
        root.findViewById(R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OnlineCustomerServiceChatManager.getInstance().isLogin());
        // Sending while signed out shows a dialog, and the typed text stays in the input.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("在吗", ((EditText) root.findViewById(R.id.inputEt)).getText().toString());
    }

    @Test
    public void aLoginAgainThatFailsClosesItsWaitingDialog() throws Exception {
        final View root = openChat("424242");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) root.findViewById(R.id.inputEt)).setText("在吗");
        root.findViewById(R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts a new sign-in attempt, whose waiting dialog shows at once
        // and must close once that attempt fails.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
