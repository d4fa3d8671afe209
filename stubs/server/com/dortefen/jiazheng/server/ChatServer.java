package com.dortefen.jiazheng.server;

import com.google.protobuf.ByteString;
import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.C2S;
import com.ralsario.platform.msgchannel.protobuf.KickOut;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;
import com.ralsario.platform.msgchannel.protobuf.Pull;
import com.ralsario.platform.msgchannel.util.ByteUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the message channel's chat server, which can't be had: a TCP server on
 * 127.0.0.1 at a free port that speaks the channel's protocol (a 52-byte MsgHeader, then a
 * protobuf body; the server answers with a BaseMessage.ServerMessage). The config service's
 * "mc/addr" (ChatEndpoints) names its port.
 *
 * <ul>
 * <li>LOGIN: PBLoginReq; the token must be an open session (Store) of the header's uid. Code
 * 301000, or 302001 refused. A second login of the same uid and app code kicks the first
 * connection out (a KICK_OUT notify, then that connection is closed).</li>
 * <li>C2C type 1: a message to (toUid, toAppCode), answered 301000 with the server's time; it is
 * pushed at once (a C2C notify, C2CNotify) when the receiver is signed in, else kept for PULL.
 * Type 2 is the receiver's receipt of a notify.</li>
 * <li>C2S: a message to the service, kept in the "c2s" table; 301000.</li>
 * <li>PULL: PullReq (offset, limit) pages the messages kept for the user (nextOffset -1 on the
 * last page, after which they are handed over and forgotten).</li>
 * <li>KEEP_ALIVE: no answer. LOGOUT: 301000, then the connection is closed.</li>
 * </ul>
 * Requests before a login are answered 302000.
 */
final class ChatServer {
    static final int OK = 301000;
    static final int REFUSED = 302001;
    static final int NOT_LOGGED_IN = 302000;

    private static ChatServer running;

    private final ServerSocket serverSocket;
    private final Map<String, Connection> online = new HashMap<String, Connection>();
    private final Map<String, List<Pull.Msg>> offline = new HashMap<String, List<Pull.Msg>>();
    private int seq;

    private ChatServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        new Connection(serverSocket.accept()).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "chat-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once per JVM and returns its port. */
    static synchronized int port() {
        if (running == null) {
            try {
                running = new ChatServer();
            } catch (IOException e) {
                throw new IllegalStateException("the chat server stand-in did not start", e);
            }
            Backend.log("chat server listening at 127.0.0.1:" + running.serverSocket.getLocalPort());
        }
        return running.serverSocket.getLocalPort();
    }

    /**
     * Forgets the kept messages and who is signed in (Backend.reset): the connections stay open,
     * signed in as no one, since the store forgets their users and a later user gets the same uid.
     */
    static synchronized void reset() {
        if (running != null) {
            synchronized (running) {
                running.offline.clear();
                for (Connection connection : running.online.values()) {
                    connection.user = null;
                }
                running.online.clear();
            }
        }
    }

    private static String key(long uid, int appCode) {
        return uid + "&" + appCode;
    }

    private synchronized int nextSeq() {
        return ++seq;
    }

    private final class Connection extends Thread {
        private final Socket socket;
        private final OutputStream out;
        private String user;
        private long uid;
        private int appCode;
        /** The app code and message type of the packet being handled (MsgHeader reads no getters for them). */
        private int headerAppCode;
        private int headerMsgType;

        Connection(Socket socket) throws IOException {
            super("chat-connection");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[52];
                while (true) {
                    in.readFully(head);
                    MsgHeader header = MsgHeader.parse(head);
                    headerAppCode = ByteUtils.readInt(head, 12);
                    headerMsgType = ByteUtils.readInt(head, 16);
                    byte[] body = new byte[Math.max(0, header.getBodyLength())];
                    in.readFully(body);
                    if (!handle(header, body)) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException e) {
                Backend.log("chat server: bad packet " + e);
            } finally {
                signOff();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** Returns false when the connection is to be closed. */
        private boolean handle(MsgHeader header, byte[] body) throws IOException {
            MsgTypeEnum cmd = MsgTypeEnum.getByCode(header.getCmd());
            if (cmd == MsgTypeEnum.LOGIN) {
                login(header, ProtocolLogin.PBLoginReq.parseFrom(body));
                return true;
            }
            if (cmd == MsgTypeEnum.KEEP_ALIVE) {
                return true;
            }
            if (user == null) {
                answer(header, NOT_LOGGED_IN, null);
                return true;
            }
            switch (cmd) {
                case C2C:
                    chat(header, C2C.C2CReq.parseFrom(body));
                    return true;
                case C2S:
                    C2S.C2SReq request = C2S.C2SReq.parseFrom(body);
                    com.google.gson.JsonObject row = new com.google.gson.JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("appcode", appCode);
                    row.addProperty("content", request.getContent());
                    Backend.store().add("c2s", row);
                    answer(header, OK, null);
                    return true;
                case PULL:
                    pull(header, Pull.PullReq.parseFrom(body));
                    return true;
                case LOGOUT:
                    answer(header, OK, null);
                    return false;
                default:
                    answer(header, REFUSED, null);
                    return true;
            }
        }

        private void login(MsgHeader header, ProtocolLogin.PBLoginReq request) throws IOException {
            com.google.gson.JsonObject session = Backend.store().userOfToken(request.getToken());
            if (session == null || !String.valueOf(header.getUid()).equals(session.get("uid").getAsString())) {
                answer(header, REFUSED, null);
                return;
            }
            Connection before;
            synchronized (ChatServer.this) {
                signOff();
                uid = header.getUid();
                appCode = headerAppCode;
                user = key(uid, appCode);
                before = online.put(user, this);
            }
            answer(header, OK, null);
            if (before != null && before != this) {
                before.kickOut();
            }
        }

        private void kickOut() {
            synchronized (ChatServer.this) {
                user = null;
            }
            MsgHeader header = new MsgHeader(MsgTypeEnum.KICK_OUT.getCode(), appCode, 1, uid, nextSeq(), 0);
            KickOut.KickOutMsg msg = KickOut.KickOutMsg.newBuilder()
                    .setContent("{\"reason\":\"login elsewhere\"}").build();
            try {
                send(header, BaseMessage.MessageType.NOTIFY, OK, msg.toByteString());
            } catch (IOException ignored) {
            }
            try {
                // as a real server does, the kicked connection is closed
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void chat(MsgHeader header, C2C.C2CReq request) throws IOException {
            if (request.getType() != 1) {
                return;
            }
            long now = System.currentTimeMillis();
            Pull.Msg msg = Pull.Msg.newBuilder().setFromUid(uid).setFromAppCode(appCode)
                    .setContent(request.getContent()).setTimestamp(now).build();
            String to = key(request.getToUid(), request.getToAppCode());
            Connection receiver;
            synchronized (ChatServer.this) {
                receiver = online.get(to);
                if (receiver == null) {
                    List<Pull.Msg> kept = offline.get(to);
                    if (kept == null) {
                        kept = new ArrayList<Pull.Msg>();
                        offline.put(to, kept);
                    }
                    kept.add(msg);
                }
            }
            answer(header, OK, null);
            if (receiver != null) {
                C2C.C2CNotify notify = C2C.C2CNotify.newBuilder().setFromUid(uid).setFromAppCode(appCode)
                        .setContent(request.getContent()).setTimestamp(now).build();
                MsgHeader push = new MsgHeader(MsgTypeEnum.C2C.getCode(), request.getToAppCode(), 1,
                        request.getToUid(), nextSeq(), 0);
                try {
                    receiver.send(push, BaseMessage.MessageType.NOTIFY, OK, notify.toByteString());
                } catch (IOException e) {
                    synchronized (ChatServer.this) {
                        List<Pull.Msg> kept = offline.get(to);
                        if (kept == null) {
                            kept = new ArrayList<Pull.Msg>();
                            offline.put(to, kept);
                        }
                        kept.add(msg);
                    }
                }
            }
        }

        private void pull(MsgHeader header, Pull.PullReq request) throws IOException {
            Pull.PullResp.Builder page = Pull.PullResp.newBuilder();
            synchronized (ChatServer.this) {
                List<Pull.Msg> kept = offline.get(user);
                int size = kept == null ? 0 : kept.size();
                int from = (int) Math.min(Math.max(0, request.getOffset()), size);
                int to = Math.min(size, from + Math.max(1, request.getLimit()));
                if (kept != null) {
                    page.addAllMsgList(kept.subList(from, to));
                }
                if (to < size) {
                    page.setNextOffset(to);
                } else {
                    page.setNextOffset(-1);
                    offline.remove(user);
                }
            }
            answer(header, OK, page.build().toByteString());
        }

        private void signOff() {
            synchronized (ChatServer.this) {
                if (user != null && online.get(user) == this) {
                    online.remove(user);
                }
            }
        }

        private void answer(MsgHeader request, int code, ByteString content) throws IOException {
            MsgHeader header = new MsgHeader(request.getCmd(), headerAppCode, headerMsgType,
                    request.getUid(), request.getSeq(), 0);
            send(header, BaseMessage.MessageType.RESPONSE, code, content);
        }

        private synchronized void send(MsgHeader header, BaseMessage.MessageType type, int code, ByteString content)
                throws IOException {
            BaseMessage.ServerMessage.Builder message = BaseMessage.ServerMessage.newBuilder()
                    .setType(type).setCode(code).setTimestamp(System.currentTimeMillis());
            if (content != null) {
                message.setPbContent(content);
            }
            byte[] body = message.build().toByteArray();
            header.setBodyLength(body.length);
            out.write(header.toBytes());
            out.write(body);
            out.flush();
        }
    }

}
