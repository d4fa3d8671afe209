/*
 * Drives the chat screen of the IM library end to end in Robolectric, with the customer signed
 * into the library and a second ChatPeer acting as the worker on the real message channel. Each
 * test first runs startIm, or the app's own sign-in path, to log the library in and connect the
 * worker, and then builds a ChatActivity aimed at the worker. Messages typed in the input are
 * checked twice: as rendered views, and as C2CNotify frames the worker reads back. Replies go
 * through worker.sendTo and are awaited in the view and in the library's SQLite view. logout
 * always runs after each test, closing the library session and the worker's connection.
 */
package lib.wuba.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.activity.ContactsActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.service.UserInfoService;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.APPConfig;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.view.ChatPeer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.JsonHelper;

/**
 * The IM library: the signed-in customer opens the chat with a worker; a typed message shows, is
 * kept in the IM database and reaches the worker over the channel, and the worker's answer shows
 * in the chat and is kept as well.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestSupport {

    /** The host runs no loop inside a main-thread message (SafeModeLoop). */
    @Before
    public void leaveOutCrashGuardLoop() {
        SafeModeLoop.takeOut();
    }
    /**
     * The signed-in side of the chat; its uid and token feed JZIMManager, and its uid is the
     * target of the worker's replies.
     */
    private ChatPeer customer;
    /**
     * The second channel account. It is opened by startIm or by the full-app test, and closed in
     * logout.
     */
    private ChatPeer worker;

    /**
     * Logs the library out and closes the worker. worker stays null if a test failed before it was
     * signed in, so the close is guarded.
     */
    @After
    public void logout() throws Exception {
        JZIMManager.getInstance().logout();
        if (worker != null) {
            worker.close();
        }
    }

    /** Starts the IM library for the customer the way the application does after login. */
    private void startIm() throws Exception {
        // The phone base is 13600000000 plus nanoTime modulo 9000000, so it falls between
        // 13600000000 and 13608999999. A remainder of 6030, for example, gives customer
        // 13600006030 and worker 13600006031, and the accounts vary from run to run.
        startIm(13600000000L + System.nanoTime() % 9000000);
    }

    /** The customer signs in as phone base, the worker as base + 1. */
    private void startIm(long base) throws Exception {
        // Resets the chat side from AppTestSupport before this test signs anything in.
        chatSignedOut();
        // Initialises the universal image loader singleton with its default configuration before
        // any chat view is built.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // The customer signs in with appcode 101 and the worker with the JZ_SJD appcode. openChat
        // later addresses the worker by that same appcode.
        customer = ChatPeer.signIn(String.valueOf(base), 101);
        worker = ChatPeer.signIn(String.valueOf(base + 1), AppCodeEnum.JZ_SJD.getAppcode());
        // The contact handed to init describes the customer itself: its channel uid, MAIN_APP
        // appcode and a display name.
        ContactBean me = new ContactBean();
        me.setUid(customer.uid);
        me.setAppcode(AppCodeEnum.MAIN_APP.getAppcode());
        me.setUname("138***0000");
        // A one-element array lets the anonymous Observer write a flag that the await callable
        // below reads.
        final boolean[] loggedIn = {false};
        Observer login = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Compares by reference to the LOGIN_SUCCESS constant, and uses |= so a later,
                // different notification cannot clear a success already seen.
                loggedIn[0] |= arg == JZIMNotifyManager.LOGIN_SUCCESS;
            }
        };
        // The observer is added before init and login, so a LOGIN_SUCCESS sent during either call
        // is not missed.
        JZIMNotifyManager.getInstance().addObserver(login);
        JZIMManager.getInstance().init(RuntimeEnvironment.getApplication(), me, "1.0");
        JZIMManager.setWebHost(APPConfig.getBaseUrl());
        // The web callback loads nothing and returns an empty header map, so the library has a
        // callback set while the chat runs.
        JZIMManager.getInstance().setWebLoadCallBack(new JZIMManager.WebLoadCallBack() {
            public void loadWeb(String url) {
            }

            public Map<String, String> getHeader() {
                return new HashMap<String, String>();
            }

            public void storeClick(String id) {
            }
        });
        // Login uses the channel token from the customer's ChatPeer. Success arrives
        // asynchronously through the notify manager, hence the await that follows.
        JZIMManager.getInstance().login(customer.token);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loggedIn[0];
            }
        });
        // Removes the observer so it does not linger on the singleton notify manager into later
        // tests.
        JZIMNotifyManager.getInstance().deleteObserver(login);
        // The worker connects only after the customer is logged in. The connect result must equal
        // 301000, the value every channel call in these tests is checked against.
        assertEquals(301000, worker.connect());
    }

    private ActivityController<ChatActivity> openChatWithWorker() throws Exception {
        startIm();
        return openChat();
    }

    /**
     * Opens the chat as another screen would: a ContactBean for the worker, with its uid, the
     * JZ_SJD appcode and a name, sent under ContactBean.TAG_KEY. setup() carries the activity
     * through create, start and resume.
     */
    private ActivityController<ChatActivity> openChat() {
        ContactBean contact = new ContactBean();
        contact.setUid(worker.uid);
        contact.setAppcode(AppCodeEnum.JZ_SJD.getAppcode());
        contact.setUname("王师傅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ContactBean.TAG_KEY, contact);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    @Test
    public void afterRotationTheChatHoldsOneChatFragment() throws Exception {
        startIm(13600006031L);
        ActivityController<ChatActivity> controller = openChat();
        // recreate() stands in for a rotation: the activity is torn down and rebuilt with its
        // saved state. Idling the main looper lets pending fragment transactions run before they
        // are counted.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int chats = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof lib.wuba.im.fragments.ChatFragment) {
                chats++;
            }
        }
        // Exactly one ChatFragment must remain. A rebuilt activity that added a new fragment
        // beside the restored one would count two.
        assertEquals(1, chats);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlainTextMessageShowsWithoutEmojiImages() throws Exception {
        startIm(13600006033L);
        ActivityController<ChatActivity> controller = openChat();
        final View root = controller.get().findViewById(R.id.jzim_chat_content);
        ((TextView) root.findViewById(R.id.inputEt)).setText("明天见");
        root.findViewById(R.id.sendBtn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, "明天见") != null;
            }
        });
        android.text.Spanned shown = (android.text.Spanned) text(root, "明天见").getText();
        // A plain text message must be rendered with zero ImageSpans, meaning no emoji image was
        // put into its Spanned text.
        assertEquals(0, shown.getSpans(0, shown.length(), android.text.style.ImageSpan.class).length);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmojiTappedOnTheBoardGoesIntoTheInputAndIsDeletedWhole() throws Exception {
        ActivityController<ChatActivity> controller = openChatWithWorker();
        View root = controller.get().findViewById(R.id.jzim_chat_content);
        // Tapping the emotion button and idling the looper must make the emoji panel visible
        // before its pager is inspected.
        root.findViewById(R.id.emotionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.ll_emotion_layout).isShown());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) root.findViewById(R.id.emotion_pager);
        android.widget.GridView page = (android.widget.GridView) pager.getChildAt(0);
        TextView input = (TextView) root.findViewById(R.id.inputEt);
        input.setText("好的");
        ((android.widget.EditText) input).setSelection(2);
        // Item 0 on the first grid page inserts the token [微笑] at the cursor.
        page.performItemClick(null, 0, 0);
        assertEquals("好的[微笑]", input.getText().toString());
        // The page's last item acts as delete. It must remove the whole [微笑] token in one step,
        // leaving "好的" and not "好的[微笑".
        page.performItemClick(null, page.getAdapter().getCount() - 1, 0);
        assertEquals("好的", input.getText().toString());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageGoesToTheWorkerAndTheAnswerComesBack() throws Exception {
        ActivityController<ChatActivity> controller = openChatWithWorker();
        final View root = controller.get().findViewById(R.id.jzim_chat_content);
        // The worker's display name from the opening contact must appear somewhere in the chat's
        // view tree.
        assertTrue(text(root, "王师傅") != null);

        ((TextView) root.findViewById(R.id.inputEt)).setText("您好，明天能来吗");
        root.findViewById(R.id.sendBtn).performClick();
        // The customer's send reaches the worker as a ServerMessage whose pbContent parses as a
        // C2CNotify. The sender uid is checked against the customer.
        BaseMessage.ServerMessage pushed = worker.read();
        C2C.C2CNotify notify = C2C.C2CNotify.parseFrom(pushed.getPbContent());
        assertEquals(customer.uid, notify.getFromUid());
        // The notify content is the library's JSON message. The text body carries its text
        // Base64-encoded, so it is decoded before comparing.
        MessageBean sent = JsonHelper.toMessageBean(notify.getContent());
        assertEquals("您好，明天能来吗",
                new String(Base64.decode(((TextMessageBody) sent.getBody()).getMessage())));
        // The sent text must also show in the customer's chat list.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, "您好，明天能来吗") != null;
            }
        });

        MessageBean answer = new MessageBean();
        answer.setType(MessageBean.Type.TXT);
        answer.setFrom_nikename("王师傅");
        answer.addBody(new TextMessageBody("明天上午九点到"));
        // The reply is encoded with MessageBean.encode and sent to the customer's uid with appcode
        // 101, the appcode the customer signed in with.
        assertEquals(301000, worker.sendTo(customer.uid, 101, answer.encode()));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(root, "明天上午九点到") != null;
            }
        });

        // The library keeps each conversation in an SQLite view named V_MESSAGE_<peer uid>_<peer
        // appcode>, and this builds the worker's name.
        final String view = "V_MESSAGE_" + worker.uid + "_" + AppCodeEnum.JZ_SJD.getAppcode();
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<MessageBean> kept = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(view, 10, 0);
                // Waits until the view holds both messages, and until the first row returned has
                // reached status NORMAL.
                return kept.size() == 2 && kept.get(0).getStatus() == MessageBean.Status.NORMAL;
            }
        });
        // The contact list must put the worker first, with the reply as its last content.
        List<ContactBean> contacts = JZIMManager.getInstance().getContractList();
        assertEquals(worker.uid, contacts.get(0).getUid());
        assertEquals("明天上午九点到", contacts.get(0).getLastContent());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The worker's text message to the customer, stamped with its send time as its msgid as the
     * IM library stamps a sent message (the app keeps one row per sender and msgid); the server's code.
     */
    private int workerSays(long to, String text) throws Exception {
        MessageBean answer = new MessageBean();
        answer.setType(MessageBean.Type.TXT);
        answer.setFrom_nikename("王师傅");
        answer.addBody(new TextMessageBody(text));
        // The msgid is the current time in milliseconds. Two calls within the same millisecond
        // would therefore give the same msgid.
        answer.setMsgid(System.currentTimeMillis());
        return worker.sendTo(to, AppCodeEnum.MAIN_APP.getAppcode(), answer.encode());
    }

    @Test
    public void fromTheProgramsStartThreeMessagesReachTheWorkerAsTypedAndTwoRepliesShowAsTheyArrive() throws Exception {
        // The full-app test starts from the app's own sign-in: signIn and the UserInfoService
        // command come from AppTestSupport and the host app. initIm is run inside chatLogsIn.
        signIn("13900000093");
        Robolectric.buildService(UserInfoService.class).create().startCommand(0, 1);
        chatLogsIn(() -> {
            RalsaRioApplicationBs.getInstance().initIm();
            return null;
        });
        // The customer's channel uid comes from the app's stored user id instead of a ChatPeer.
        long me = Long.parseLong(UserUtils.getInstance().getUserId());
        worker = ChatPeer.signIn("13900000094", AppCodeEnum.JZ_SJD.getAppcode());
        assertEquals(301000, worker.connect());
        // The worker writes first, so the conversation and its contact row exist before the
        // screens are opened.
        assertEquals(301000, workerSays(me, "我是王师傅，明天三点到"));

        // 订单 → 工具 → 消息 → the worker's row
        ActivityController<FragmentTabPager> window = mainWindow();
        // The path is the order tab, then the order fragment's tool button, then the popup list.
        // The fragment is found by its tag "订单".
        window.get().findViewById(com.dortefen.jiazheng.R.id.main_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment orders = window.get().getSupportFragmentManager().findFragmentByTag("订单");
        orders.getView().findViewById(com.dortefen.jiazheng.R.id.tool).performClick();
        // The tool menu is the latest popup window. Its content is a ListView, and each row's text
        // is checked for "消息".
        ListView tools = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            if (shows(tools.getAdapter().getView(i, null, tools), "消息")) {
                // Every row showing "消息" is clicked; there is no break after a match.
                tools.performItemClick(null, i, i);
            }
        }
        ActivityController<ContactsActivity> list = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(window.get()).getNextStartedActivity()).setup();
        final RecyclerView rows = (RecyclerView) list.get().findViewById(com.dortefen.jiazheng.R.id.list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(rows, "我是王师傅，明天三点到") != null;
            }
        });
        View row = text(rows, "我是王师傅，明天三点到");
        // Climbs from the matching TextView to the RecyclerView's direct child, because the row's
        // click listener sits on the item view.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The chat is built from the intent the contacts row started, as in the app, instead of
        // from openChat.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        final View root = chat.get().findViewById(R.id.jzim_chat_content);

        String[] typed = {"好的，三点见", "门禁密码1234", "鞋套带上了吗"};
        String[] replies = {"收到，三点整到", "好的，鞋套带上"};
        final String view = "V_MESSAGE_" + worker.uid + "_" + AppCodeEnum.JZ_SJD.getAppcode();
        for (int i = 0; i < typed.length; i++) {
            ((TextView) root.findViewById(R.id.inputEt)).setText(typed[i]);
            root.findViewById(R.id.sendBtn).performClick();
            // Each typed message is read off the worker's connection and compared, after Base64
            // decoding, with what was typed.
            MessageBean sent = JsonHelper.toMessageBean(C2C.C2CNotify.parseFrom(worker.read().getPbContent()).getContent());
            assertEquals(typed[i], new String(Base64.decode(((TextMessageBody) sent.getBody()).getMessage())));
            // The expected row count is the worker's opening message plus the typed and replied
            // messages so far. For i = 0, 1, 2 this gives 0+2+0 = 2, 1+2+1 = 4 and 2+2+2 = 6.
            final int kept = i + 2 + Math.min(i, replies.length);
            // the chat has shown that the message was sent before the worker answers
            await(new Callable<Boolean>() {
                public Boolean call() {
                    List<MessageBean> saved = JZIMManager.getInstance().getSQLiteManager().getMsgListFromView(view, 10, 0);
                    return saved.size() == kept && saved.get(kept - 1).getStatus() == MessageBean.Status.NORMAL
                            && shadowOf(Looper.getMainLooper()).isIdle();
                }
            });
            // Only the first two sends get a reply. The third is checked only for being delivered
            // and stored.
            if (i < replies.length) {
                final String reply = replies[i];
                assertEquals(301000, workerSays(me, reply));
                await(new Callable<Boolean>() {
                    public Boolean call() {
                        return text(root, reply) != null;
                    }
                });
            }
        }
        chat.pause().stop().destroy();
        list.pause().stop().destroy();
        // close comes from AppTestSupport and shuts down the main window after the chat and
        // contacts screens are destroyed.
        close(window);
    }

    @Test
    public void afterAKickOutTheChatReconnectsOnConfirmAndTheWorkerGetsTheNextMessage() throws Exception {
        ActivityController<ChatActivity> controller = openChatWithWorker();
        View root = controller.get().findViewById(R.id.jzim_chat_content);
        // the same account signs in on another phone
        ChatPeer otherPhone = customer.twin();
        assertEquals(301000, otherPhone.connect());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return JZIMManager.getInstance().isKickOut();
            }
        });

        ((TextView) root.findViewById(R.id.inputEt)).setText("我回来了");
        root.findViewById(R.id.sendBtn).performClick();
        // Sending while kicked out shows a dialog. Clicking its "确定" button must bring the library
        // back online, and the await checks that isKickOut turns false.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !JZIMManager.getInstance().isKickOut();
            }
        });
        // A second tap on send, after the reconnect, must deliver "我回来了" to the worker.
        root.findViewById(R.id.sendBtn).performClick();
        C2C.C2CNotify notify = C2C.C2CNotify.parseFrom(worker.read().getPbContent());
        MessageBean sent = JsonHelper.toMessageBean(notify.getContent());
        assertEquals("我回来了", new String(Base64.decode(((TextMessageBody) sent.getBody()).getMessage())));
        otherPhone.close();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
