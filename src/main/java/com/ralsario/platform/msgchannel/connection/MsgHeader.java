/*
 * Represents the fixed 52-byte header that comes before every message on the socket, and converts
 * between its field values and their byte form. parse reads a received buffer at fixed offsets
 * after checking its length and magic value, and toBytes writes the same fields in the same order
 * for sending. The setters let the parser fill fields, and let senders correct them, as
 * SocketClient does when it rewrites bodyLength before a write.
 */
package com.ralsario.platform.msgchannel.connection;

import com.ralsario.platform.msgchannel.util.ByteUtils;

public class MsgHeader {

    /**
     * Default marker written by toBytes; parse requires the same value, written there as the
     * decimal literal 538251543, which equals this hex constant.
     */
    private int magicNum = 0x20151117;
    private int version = 1;
    private int cmd;
    private int appCode;
    private int msgType;
    private long uid;
    private int seq;
    /**
     * Count of body bytes that follow the header on the stream; the receiver reads exactly this
     * many after the header, and zero or less means no body is read.
     */
    private int bodyLength;
    private int reserved1;
    private int reserved2;
    private int reserved3;
    private int reserved4;

    public MsgHeader() {
    }

    /**
     * @param cmd     命令字
     * @param appCode 消息所属的AppCode
     * @param msgType 消息类型
     * @param uid     用户ID
     * @param seq     消息序列号
     * @param bodyLength 消息中描述消息主体的二进制长度
     */
    public MsgHeader(int cmd, int appCode, int msgType, long uid, int seq, int bodyLength) {
        super();
        this.cmd = cmd;
        this.appCode = appCode;
        this.msgType = msgType;
        this.uid = uid;
        this.seq = seq;
        this.bodyLength = bodyLength;
    }

    /**
     * Builds a header from the first 52 bytes of msg and ignores any bytes after them, so a buffer
     * holding header and body together parses the same as the header alone. Throws
     * IllegalArgumentException for a null, empty or short array or a wrong magic value; the
     * version is not checked here.
     */
    public static MsgHeader parse(byte[] msg) {
        if(msg == null || msg.length <= 0) {
            throw new IllegalArgumentException("msg byte array is null");
        }

        //消息头长度为52字节
        if(msg.length < 52) {
            throw new IllegalArgumentException("msg length is less than header length : " + msg.length);
        }

        // Layout: five 4-byte ints at offsets 0 to 19, the 8-byte uid at 20, seq at 28, bodyLength
        // at 32, and the four reserved ints at 36, 40, 44 and 48, ending at byte 52.
        int magic = ByteUtils.readInt(msg, 0);
        if(magic != 538251543){
            throw new IllegalArgumentException("wrong magic num : " + magic);
        }

        MsgHeader header = new MsgHeader();
        header.setMagicNum(magic);
        header.setVersion(ByteUtils.readInt(msg, 4));
        header.setCmd(ByteUtils.readInt(msg, 8));
        header.setAppCode(ByteUtils.readInt(msg, 12));
        header.setMsgType(ByteUtils.readInt(msg, 16));
        header.setUid(ByteUtils.readLong(msg, 20));
        header.setSeq(ByteUtils.readInt(msg, 28));
        header.setBodyLength(ByteUtils.readInt(msg, 32));
        header.setReserved1(ByteUtils.readInt(msg, 36));
        header.setReserved2(ByteUtils.readInt(msg, 40));
        header.setReserved3(ByteUtils.readInt(msg, 44));
        header.setReserved4(ByteUtils.readInt(msg, 48));
        return header;
    }

    /**
     * Concatenates the fields in the order parse reads them, so toBytes output can be fed back to
     * parse; with 4-byte ints and an 8-byte long the result is 52 bytes.
     */
    public byte[] toBytes() {
        //用二进制构造包头
        return ByteUtils.concat(
            ByteUtils.intToBytes(magicNum),
            ByteUtils.intToBytes(version),
            ByteUtils.intToBytes(cmd),
            ByteUtils.intToBytes(appCode),
            ByteUtils.intToBytes(msgType),

            ByteUtils.longToBytes(uid),
            ByteUtils.intToBytes(seq),
            ByteUtils.intToBytes(bodyLength),

            ByteUtils.intToBytes(reserved1),
            ByteUtils.intToBytes(reserved2),
            ByteUtils.intToBytes(reserved3),
            ByteUtils.intToBytes(reserved4)
        );
    }

    public int getMagicNum() {
        return magicNum;
    }

    public void setMagicNum(int magicNum) {
        this.magicNum = magicNum;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setReserved1(int reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(int reserved2) {
        this.reserved2 = reserved2;
    }
    public void setReserved3(int reserved3) {
        this.reserved3 = reserved3;
    }
    public void setReserved4(int reserved4) {
        this.reserved4 = reserved4;
    }

    @Override
    public String toString() {
        return "Header{" +
                "magicNum=" + magicNum +
                ", version=" + version +
                ", cmd=" + cmd +
                ", appCode=" + appCode +
                ", msgType=" + msgType +
                ", uid=" + uid +
                ", seq=" + seq +
                ", bodyLength=" + bodyLength +
                ", reversed1=" + reserved1 +
                ", reversed2=" + reserved2 +
                ", reversed3=" + reserved3 +
                ", reversed4=" + reserved4 +
                '}';
    }
}
