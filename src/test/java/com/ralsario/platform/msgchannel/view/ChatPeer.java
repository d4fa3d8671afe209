package com.ralsario.platform.msgchannel.view;

import com.dortefen.jiazheng.server.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsario.platform.msgchannel.connection.MsgHeader;
import com.ralsario.platform.msgchannel.constant.MsgTypeEnum;
import com.ralsario.platform.msgchannel.protobuf.BaseMessage;
import com.ralsario.platform.msgchannel.protobuf.C2C;
import com.ralsario.platform.msgchannel.protobuf.ProtocolLogin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * The other side of a chat in tests: a user signed in to the backend stand-in and connected to the
 * chat server stand-in with the channel's protocol, written here from the protocol alone.
 */
public final class ChatPeer {
    public final long uid;
    public final String token;
    final int appCode;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private int seq = 1000;

    private ChatPeer(long uid, String token, int appCode) {
        this.uid = uid;
        this.token = token;
        this.appCode = appCode;
    }

    /** Signs a phone in to the backend stand-in (code, then login) and returns its uid and token. */
    public static ChatPeer signIn(String phone, int appCode) throws IOException {
        get("/x.example/mobile/getcode?mobile=" + phone);
        JsonObject login = new JsonParser().parse(
                get("/x.example/mobile/login?mobile=" + phone + "&code=" + Backend.smsCode(phone))).getAsJsonObject();
        return new ChatPeer(Long.parseLong(login.get("uid").getAsString()), login.get("token").getAsString(), appCode);
    }

    static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(Backend.PROPERTY) + path)
                .openConnection();
        InputStream body = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        body.close();
        return bytes.toString("UTF-8");
    }

    /** Another connection of the same account. */
    public ChatPeer twin() {
        return new ChatPeer(uid, token, appCode);
    }

    /** Connects to the address the config service names and logs in; returns the login's code. */
    public int connect() throws IOException {
        JsonObject address = new JsonParser().parse(get("/config.example/mc/addr")).getAsJsonObject();
        socket = new Socket(address.get("host").getAsString(), address.get("port").getAsInt());
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        send(MsgTypeEnum.LOGIN, ProtocolLogin.PBLoginReq.newBuilder().setToken(token).setVid("test").build().toByteArray());
        return read().getCode();
    }

    /** Sends a chat message to a user and returns the server's code. */
    public int sendTo(long toUid, int toAppCode, String content) throws IOException {
        send(MsgTypeEnum.C2C, C2C.C2CReq.newBuilder().setToUid(toUid).setToAppCode(toAppCode)
                .setContent(content).setTimestamp(System.currentTimeMillis()).setType(1).build().toByteArray());
        return read().getCode();
    }

    /** Waits for the next packet of the server. */
    public BaseMessage.ServerMessage read() throws IOException {
        byte[] head = new byte[52];
        in.readFully(head);
        MsgHeader header = MsgHeader.parse(head);
        byte[] body = new byte[header.getBodyLength()];
        in.readFully(body);
        lastCmd = header.getCmd();
        return BaseMessage.ServerMessage.parseFrom(body);
    }

    int lastCmd;

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private void send(MsgTypeEnum cmd, byte[] body) throws IOException {
        MsgHeader header = new MsgHeader(cmd.getCode(), appCode, 1, uid, ++seq, body.length);
        out.write(header.toBytes());
        out.write(body);
        out.flush();
    }
}
