/*
 * Exercises SQLiteManager directly against a Robolectric database, without the channel. Each test
 * reopens the manager under a new value, so the counts it asserts start from empty tables.
 * Received messages are built by encoding a TXT MessageBean and parsing it back with JsonHelper,
 * as they arrive from the wire, and then addressed to ME. The tests cover the unread counts and
 * order of the contact list, how duplicates are kept, deleting a contact, and updateP2F.
 */
package lib.wuba.im.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.utils.JsonHelper;

/**
 * The IM database: unread counts per contact, the contact list's order and last message, reading,
 * deleting a contact with its messages, unsent messages turning failed on start, and the message
 * text as it travels.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteManagerTest {
    /**
     * The local user's uid. Every received message is addressed to it, and every sent one comes
     * from it.
     */
    private static final long ME = 100001;
    private SQLiteManager db;

    @Before
    public void open() {
        // getInstance returns the shared manager. reOpen then switches it to the third argument,
        // here System.nanoTime(), so each test works on different data.
        db = SQLiteManager.getInstance(RuntimeEnvironment.getApplication(), 101, ME);
        db.reOpen(RuntimeEnvironment.getApplication(), 101, System.nanoTime());
    }

    private static ContactBean contact(long uid, String name) {
        ContactBean bean = new ContactBean();
        bean.setUid(uid);
        bean.setAppcode(201);
        bean.setUname(name);
        return bean;
    }

    /**
     * The round trip through encode and toMessageBean gives the body in the form a message from
     * the channel has, including its Base64 text. Sender, receiver, direction, unread state and
     * send time are then set here.
     */
    private static MessageBean received(long from, long msgid, long time, String text) throws Exception {
        MessageBean wire = new MessageBean();
        wire.setType(MessageBean.Type.TXT);
        wire.setMsgid(msgid);
        wire.addBody(new TextMessageBody(text));
        MessageBean message = JsonHelper.toMessageBean(wire.encode());
        message.setFrom_uid(from);
        message.setFrom_appcode(201);
        message.setTo_uid(ME);
        message.setTo_appcode(101);
        message.setDirect(MessageBean.Direct.RECEIVE);
        message.setRstate(MessageBean.RSTATE_NEW);
        message.setSenddate(time);
        return message;
    }

    @Test
    public void contactsComeNewestFirstWithTheirUnreadCountUntilRead() throws Exception {
        db.saveUserData("TB_USER", contact(1, "王师傅"));
        db.saveUserData("TB_USER", contact(2, "李阿姨"));
        db.saveMsgData(received(1, 11, 1000, "早"));
        db.saveMsgData(received(1, 12, 2000, "到了"));
        db.saveMsgData(received(2, 21, 3000, "好的"));

        // Contacts are sorted by their latest message, so uid 2 (time 3000) comes before uid 1
        // (time 2000). The counts are 1 and 2, and 3 in total.
        List<ContactBean> list = db.getContractList();
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getUid());
        assertEquals(1, list.get(0).getCount());
        assertEquals("好的", list.get(0).getLastContent());
        assertEquals(1, list.get(1).getUid());
        assertEquals(2, list.get(1).getCount());
        assertEquals("到了", list.get(1).getLastContent());
        assertEquals(3, db.getAllUnreadNum());

        // Marking uid 1 with appcode 201 as read removes its 2 unread messages, leaving 1.
        db.updateRstate(1, 201, MessageBean.RSTATE_READED);
        assertEquals(1, db.getAllUnreadNum());
    }

    @Test
    public void theSameMessageSavedTwiceIsKeptOnce() throws Exception {
        // Two saves with the same sender and msgid 11 must leave one row.
        db.saveMsgData(received(1, 11, 1000, "早"));
        db.saveMsgData(received(1, 11, 1000, "早"));
        assertEquals(1, db.getAllMessageNum());
    }

    @Test
    public void deletingAContactDeletesItsMessagesBothWays() throws Exception {
        db.saveUserData("TB_USER", contact(1, "王师傅"));
        db.saveUserData("TB_USER", contact(2, "李阿姨"));
        db.saveMsgData(received(1, 11, 1000, "早"));
        MessageBean mine = new MessageBean();
        mine.setType(MessageBean.Type.TXT);
        mine.setMsgid(5000);
        mine.setSenddate(5000);
        mine.setFrom_uid(ME);
        mine.setFrom_appcode(101);
        mine.setTo_uid(1);
        mine.setTo_appcode(201);
        mine.setDirect(MessageBean.Direct.SEND);
        mine.setStatus(MessageBean.Status.INPROGRESS);
        mine.addBody(new TextMessageBody("明天见"));
        // A sent message to uid 1 is stored as well, so the delete must remove messages in both
        // directions: 2 rows for uid 1 and 1 for uid 2.
        db.saveMsgData(mine);
        db.saveMsgData(received(2, 21, 3000, "好的"));

        assertTrue(db.deleteContact(contact(1, "王师傅")));
        List<ContactBean> list = db.getContractList();
        assertEquals(1, list.size());
        assertEquals(2, list.get(0).getUid());
        // After the delete, only uid 2's received message remains.
        assertEquals(1, db.getAllMessageNum());
    }

    @Test
    public void messagesStillSendingTurnFailedWhenTheLibraryStartsAgain() throws Exception {
        MessageBean mine = new MessageBean();
        mine.setType(MessageBean.Type.TXT);
        mine.setMsgid(5000);
        mine.setSenddate(5000);
        mine.setFrom_uid(ME);
        mine.setFrom_appcode(101);
        mine.setTo_uid(1);
        mine.setTo_appcode(201);
        mine.setDirect(MessageBean.Direct.SEND);
        mine.setStatus(MessageBean.Status.INPROGRESS);
        mine.addBody(new TextMessageBody("明天见"));
        db.saveMsgData(mine);

        // updateP2F turns rows still INPROGRESS into FAIL, as happens when the library starts
        // again. createView takes the peer's appcode and then its uid.
        db.updateP2F();
        db.createView("V_TEST", 201, 1);
        List<MessageBean> list = db.getMsgListFromView("V_TEST", 10, 0);
        assertEquals(1, list.size());
        assertEquals(MessageBean.Status.FAIL, list.get(0).getStatus());
        // The stored text stays Base64-encoded and decodes back to what was sent.
        assertEquals("明天见", new String(lib.wuba.im.utils.Base64.decode(
                ((TextMessageBody) list.get(0).getBody()).getMessage())));
    }
}
