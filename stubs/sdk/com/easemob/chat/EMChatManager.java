// Stand-in for the Easemob 2.x chat SDK (com.easemob), which no registry serves. Easemob's chat
// service can't be had: a sign-in accepts any account with a password, and a sent message is stored
// in the signed-in user's database and marked sent; images are kept in the SDK's image folder. A
// message from the other side comes in through receiveMessage, the entry point of the service's push
// connection, and is stored and handed to the registered listeners.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** Error codes of EMCallBack.onError. */
    public static final int ERROR_NOT_LOGIN = -1001;
    public static final int ERROR_INVALID_USER = -1005;
    public static final int ERROR_FILE_NOT_FOUND = -1010;

    private static final int PAGE_SIZE = 20;
    private static final EMChatManager instance = new EMChatManager();

    private Context context;
    private String currentUser;
    private MessageStore store;
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();

    public static EMChatManager getInstance() {
        return instance;
    }

    void init(Context context) {
        this.context = context;
    }

    /**
     * The callback runs at once on the calling thread, unlike Easemob's SDK, which signs in over
     * the network and calls back on another thread.
     */
    public synchronized void login(String user, String password, EMCallBack callBack) {
        if (context == null) {
            callBack.onError(ERROR_NOT_LOGIN, "EMChat not initialised");
            return;
        }
        if (user == null || user.length() == 0 || password == null || password.length() == 0) {
            callBack.onError(ERROR_INVALID_USER, "user name or password empty");
            return;
        }
        if (!user.equals(currentUser)) {
            closeStore();
            currentUser = user;
            store = new MessageStore(context, user);
            PathUtil.getInstance().initDirs(new File(context.getFilesDir(), "easemob/" + user));
        }
        callBack.onSuccess();
    }

    public synchronized void logout() {
        closeStore();
        currentUser = null;
    }

    public synchronized boolean isLoggedIn() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Throws when no user is signed in. */
    public synchronized EMConversation getConversation(String userName) {
        if (store == null) {
            throw new IllegalStateException("not logged in");
        }
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName, store, PAGE_SIZE);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return store == null ? null : store.load(msgId);
    }

    public synchronized int getUnreadMsgsCount() {
        return store == null ? 0 : store.unreadCount(null);
    }

    public synchronized void clearConversation(String userName) {
        if (store != null) {
            getConversation(userName).clear();
        }
    }

    /**
     * Everything, the callback included, runs on the calling thread before this returns, and
     * onProgress is called once with 100; Easemob's SDK sends over the network in the background
     * and reports progress as the upload goes on.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        message.status = EMMessage.Status.INPROGRESS;
        EMConversation conversation;
        synchronized (this) {
            if (store == null) {
                message.status = EMMessage.Status.FAIL;
                callBack.onError(ERROR_NOT_LOGIN, "not logged in");
                return;
            }
            message.from = currentUser;
            conversation = getConversation(message.to);
        }
        if (message.body instanceof ImageMessageBody) {
            ImageMessageBody image = (ImageMessageBody) message.body;
            File source = new File(image.getLocalUrl());
            File kept = new File(PathUtil.getInstance().getImagePath(), message.msgId + "_" + source.getName());
            try {
                copy(source, kept);
            } catch (IOException e) {
                message.status = EMMessage.Status.FAIL;
                conversation.addMessage(message);
                callBack.onError(ERROR_FILE_NOT_FOUND, e.getMessage());
                return;
            }
            // Both URLs become a file: URI of the kept copy, so the thumbnail is the full picture;
            // Easemob's SDK uploads the image and gives the server's addresses instead.
            image.setRemoteUrl(kept.toURI().toString());
            image.setThumbnailUrl(kept.toURI().toString());
        }
        message.status = EMMessage.Status.SUCCESS;
        conversation.addMessage(message);
        callBack.onProgress(100, null);
        callBack.onSuccess();
    }

    /** Fetches an image message's picture and thumbnail from its remote URL into the image folder. */
    public void asyncFetchMessage(EMMessage message) {
        // The copy runs on the calling thread and reads the remote URL as a local path or file:
        // URI, where Easemob's SDK downloads from its server in the background.
        if (!(message.body instanceof ImageMessageBody) || store == null) {
            return;
        }
        ImageMessageBody image = (ImageMessageBody) message.body;
        try {
            String remote = image.getRemoteUrl();
            File source = remote.startsWith("file:") ? new File(java.net.URI.create(remote)) : new File(remote);
            String name = source.getName();
            File local = new File(PathUtil.getInstance().getImagePath(), name);
            copy(source, local);
            copy(source, new File(PathUtil.getInstance().getImagePath(), "th" + name));
            image.setLocalUrl(local.getAbsolutePath());
            message.status = EMMessage.Status.SUCCESS;
        } catch (Exception e) {
            message.status = EMMessage.Status.FAIL;
        }
        synchronized (this) {
            if (store != null) {
                store.save(message.conversationName(), message);
            }
        }
    }

    /** A message that asks for no notification carries the attribute em_ignore_notification. */
    public boolean isSlientMessage(EMMessage message) {
        return message.attributes.optBoolean("em_ignore_notification", false);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Entry point of the service's push connection: a message sent to the signed-in user. It is
     * stored unread in its conversation and handed to each listener.
     */
    public void receiveMessage(EMMessage message) {
        List<EMEventListener> targets;
        synchronized (this) {
            if (store == null) {
                return;
            }
            message.direct = EMMessage.Direct.RECEIVE;
            message.to = currentUser;
            getConversation(message.from).addMessage(message);
            targets = new ArrayList<EMEventListener>(listeners);
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }

    private void closeStore() {
        conversations.clear();
        if (store != null) {
            store.close();
            store = null;
        }
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
