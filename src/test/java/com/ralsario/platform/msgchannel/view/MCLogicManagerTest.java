/*
 * Drives the shared MCLogicManager through logins, sends and pulls, with ChatPeer accounts created
 * per test as the other side of each exchange, checking what reaches them. Each test builds its
 * accounts through user(), which signs them in under a fresh phone number and lists them in peers.
 * closeChannel shuts those peers only after the manager has logged out and dropped its socket.
 * Asynchronous answers are caught by Result, which keeps whichever callback arrives, and the test
 * waits on it with await before asserting. Listeners registered on the manager are taken off again
 * by the test that set them.
 */
package com.ralsario.platform.msgchannel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.bean.pull.PullMsg;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The message channel against the chat server stand-in: login over the socket, a message each way
 * between the customer app and a worker, messages kept while offline and pulled after login, a
 * refused token, and the kick-out when the account logs in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class MCLogicManagerTest extends AppTestSupport {

    /** The host runs no loop inside a main-thread message (SafeModeLoop). */
    @Before
    public void leaveOutCrashGuardLoop() throws Exception {
        SafeModeLoop.takeOut();
        chatSignedOut();
    }
    /**
     * Offset added to every phone number, taken from the JVM clock so the numbers vary between
     * runs. With BASE 1234567, the first user() gives 13900000000 + 1234567 + 1 = 13901234568.
     */
    private static final long BASE = System.nanoTime() % 9000000;
    /**
     * Static, so the count keeps growing across tests in the same JVM and no two user() calls in a
     * run share a number; the pre-increment makes the first offset 1.
     */
    private static int phones;
    /**
     * Peers closed in closeChannel; peers made outside user(), like the twin in the kick-out test,
     * have to be added by hand.
     */
    private final List<ChatPeer> peers = new ArrayList<ChatPeer>();

    @After
    public void closeChannel() throws Exception {
        // The manager comes from getInstance and is shared by every test, so its session is ended
        // and its socket closed here before the next test calls init again.
        MCLogicManager.getInstance().logout();
        MCLogicManager.getInstance().closeTcpChannel();
        for (ChatPeer peer : peers) {
            peer.close();
        }
    }

    private ChatPeer user(AppCodeEnum app) throws Exception {
        ChatPeer peer = ChatPeer.signIn(String.valueOf(13900000000L + BASE + ++phones), app.getAppcode());
        peers.add(peer);
        return peer;
    }

    /**
     * Catches the outcome of one asynchronous manager call: responseCallback fills entity,
     * responseErrorCodeCallback fills error, and done() turns true once either is set, so a test
     * can wait on success and failure alike and then assert which one came.
     */
    private static final class Result implements MCLogicCallbackListener {
        BaseCallbackEntity entity;
        Integer error;

        @Override
        public void responseCallback(BaseCallbackEntity entity) {
            this.entity = entity;
        }

        @Override
        public void responseErrorCodeCallback(int errorCode) {
            this.error = errorCode;
        }

        boolean done() {
            return entity != null || error != null;
        }
    }

    /**
     * init runs on every login with MAIN_APP, so the manager always logs in as the customer app.
     * Passing another account's token lets a test check the refusal.
     */
    private Result login(ChatPeer customer, String token) throws Exception {
        MCLogicManager.getInstance().init(AppCodeEnum.MAIN_APP, RuntimeEnvironment.getApplication(), true);
        UserLoginRequest request = new UserLoginRequest();
        request.setUid(customer.uid);
        request.setTokenObj(token);
        request.setClientVersion("1.0");
        final Result result = new Result();
        MCLogicManager.getInstance().login(request, 3, result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return result.done();
            }
        });
        return result;
    }

    @Test
    public void customerAndWorkerChatOverTheChannel() throws Exception {
        ChatPeer customer = user(AppCodeEnum.MAIN_APP);
        ChatPeer worker = user(AppCodeEnum.JZ_SJD);
        // The worker's connection has to be open before the customer sends, so there is a socket
        // to push the notify to.
        assertEquals(301000, worker.connect());
        final List<ChatInfo> received = new ArrayList<ChatInfo>();
        // Registered before login so that no notify arriving once the channel is open is missed.
        MCLogicManager.getInstance().registerImNotify(new ILogicIMNotifyListener() {
            @Override
            public void notifyCallBack(ChatInfo chatInfo) {
                received.add(chatInfo);
            }
        });

        Result login = login(customer, customer.token);
        assertNotNull(login.entity);
        assertEquals(301000, login.entity.getResponseCode());
        assertTrue(MCLogicManager.getInstance().isConnect());

        ChatMessage message = new ChatMessage();
        message.setToUid(worker.uid);
        message.setToAppCode(AppCodeEnum.JZ_SJD);
        message.setContent("{\"body\":\"你好\"}");
        final Result sent = new Result();
        MCLogicManager.getInstance().sendChatMessage(message, sent);
        // The push is read from the worker's socket before the sender's callback is awaited; the
        // notify must be of type C2C, name the customer as sender and keep the content unchanged.
        BaseMessage.ServerMessage pushed = worker.read();
        assertEquals(MsgTypeEnum.C2C.getCode(), worker.lastCmd);
        assertEquals(BaseMessage.MessageType.NOTIFY, pushed.getType());
        C2C.C2CNotify notify = C2C.C2CNotify.parseFrom(pushed.getPbContent());
        assertEquals(customer.uid, notify.getFromUid());
        assertEquals(101, notify.getFromAppCode());
        assertEquals("{\"body\":\"你好\"}", notify.getContent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent.done();
            }
        });
        assertEquals(301000, sent.entity.getResponseCode());

        // The reverse direction: the worker addresses the customer by uid and by 101, the app code
        // the notify above carried for the customer. The manager hands the message to the
        // registered listener.
        assertEquals(301000, worker.sendTo(customer.uid, 101, "{\"body\":\"马上到\"}"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals(worker.uid, received.get(0).getFromUid());
        assertEquals(AppCodeEnum.JZ_SJD, received.get(0).getFromAppCodeEnum());
        assertEquals("{\"body\":\"马上到\"}", received.get(0).getContent());
        // Taken off so the listener does not stay on the shared manager into later tests.
        MCLogicManager.getInstance().unregisterImNotify();
    }

    @Test
    public void messagesSentWhileOfflineArePulledAfterLogin() throws Exception {
        ChatPeer customer = user(AppCodeEnum.MAIN_APP);
        ChatPeer worker = user(AppCodeEnum.JZ_BMD);
        assertEquals(301000, worker.connect());
        // The customer is not logged in yet, so these three messages can only reach it later
        // through the pull.
        for (int i = 0; i < 3; i++) {
            assertEquals(301000, worker.sendTo(customer.uid, 101, "msg" + i));
        }
        assertEquals(301000, login(customer, customer.token).entity.getResponseCode());

        final Result pulled = new Result();
        MCLogicManager.getInstance().pullOfflineMessage(pulled);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pulled.done();
            }
        });
        // The pulled list keeps the worker's sending order, with msg0 at index 0 and msg2 at index
        // 2, and each entry names the worker as sender.
        List<ChatInfo> list = ((PullMsg) pulled.entity).getMsgList();
        assertEquals(3, list.size());
        assertEquals("msg0", list.get(0).getContent());
        assertEquals("msg2", list.get(2).getContent());
        assertEquals(worker.uid, list.get(1).getFromUid());

        // A second pull straight after the first returns an empty list, so messages already pulled
        // are not handed out twice.
        final Result again = new Result();
        MCLogicManager.getInstance().pullOfflineMessage(again);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return again.done();
            }
        });
        assertTrue(((PullMsg) again.entity).getMsgList().isEmpty());
    }

    @Test
    public void aTokenThatIsNoSessionOfTheUserIsRefused() throws Exception {
        ChatPeer customer = user(AppCodeEnum.MAIN_APP);
        ChatPeer other = user(AppCodeEnum.MAIN_APP);
        // The customer's uid paired with another account's token is refused through
        // responseErrorCodeCallback, leaving entity null.
        Result login = login(customer, other.token);
        assertEquals(Integer.valueOf(302001), login.error);

        final Result sent = new Result();
        ChatMessage message = new ChatMessage();
        message.setToUid(other.uid);
        message.setToAppCode(AppCodeEnum.MAIN_APP);
        message.setContent("x");
        // With no session the send fails at once: the error is asserted without await, so the
        // callback fires inside sendChatMessage itself.
        MCLogicManager.getInstance().sendChatMessage(message, sent);
        assertEquals(Integer.valueOf(101001), sent.error);
    }

    @Test
    public void aLoginElsewhereKicksTheChannelOut() throws Exception {
        ChatPeer customer = user(AppCodeEnum.MAIN_APP);
        final List<String> kicked = new ArrayList<String>();
        MCLogicManager.getInstance().registerKickOutNotify(new ILogicKickOutListener() {
            @Override
            public void notifyCallBack(String json) {
                kicked.add(json);
            }
        });
        assertEquals(301000, login(customer, customer.token).entity.getResponseCode());
        // The customer's own login must not trigger the kick-out listener.
        assertFalse(kicked.size() > 0);

        // twin() gives a second peer for the same account. Its connect is what makes the server
        // kick the manager's channel.
        ChatPeer sameAccount = customer.twin();
        peers.add(sameAccount);
        assertEquals(301000, sameAccount.connect());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !kicked.isEmpty();
            }
        });
        assertTrue(kicked.get(0).contains("login elsewhere"));
        MCLogicManager.getInstance().unregisterKickOutNotify();
    }
}
