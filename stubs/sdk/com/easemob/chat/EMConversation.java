// Stand-in for the Easemob 2.x chat SDK (com.easemob): the messages exchanged with one user. The
// newest page is kept in memory; all of them are stored in the signed-in user's database.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final MessageStore store;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName, MessageStore store, int pageSize) {
        this.userName = userName;
        this.store = store;
        messages.addAll(store.loadBefore(userName, Long.MAX_VALUE, pageSize));
    }

    public String getUserName() {
        return userName;
    }

    /** The messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Loads the pageSize messages stored before startMsgId and puts them in front, oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        EMMessage start = find(startMsgId);
        if (start == null) {
            start = store.load(startMsgId);
        }
        long before = start == null ? Long.MAX_VALUE : start.msgTime;
        List<EMMessage> older = store.loadBefore(userName, before, pageSize);
        messages.addAll(0, older);
        return older;
    }

    public synchronized void addMessage(EMMessage message) {
        if (find(message.msgId) == null) {
            messages.add(message);
        }
        store.save(userName, message);
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) {
            messages.remove(message);
        }
        store.delete(msgId);
    }

    public synchronized EMMessage getMessage(String msgId) {
        return find(msgId);
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage message = find(msgId);
        if (message != null) {
            message.unread = false;
        }
        store.markRead(msgId);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
        store.markAllRead(userName);
    }

    public int getUnreadMsgCount() {
        return store.unreadCount(userName);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    synchronized void clear() {
        messages.clear();
        store.deleteConversation(userName);
    }

    private EMMessage find(String msgId) {
        for (EMMessage message : messages) {
            if (message.msgId.equals(msgId)) {
                return message;
            }
        }
        return null;
    }
}
