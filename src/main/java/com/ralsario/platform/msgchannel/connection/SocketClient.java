/*
 * Opens a TCP connection to a message server, writes header-plus-body frames to it, and runs a
 * background thread that reads frames back. connect configures the socket and starts ReceiveThread
 * only if the connection succeeds. sendMessage writes on the caller's thread, while the receive
 * thread rebuilds each 52-byte header and its body and passes them on through onMessage. Both
 * paths share the connected flag, the streams and the listener, and report status as numeric codes
 * through onError, including a successful connect. disconnect clears the listener before tearing
 * anything down, so the shutdown does not show up as errors.
 */
package com.ralsario.platform.msgchannel.connection;

import android.util.Log;

import com.ralsario.platform.msgchannel.util.ByteUtils;
import com.ralsario.platform.msgchannel.util.ExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 功能描述：Socket接口
 */
public class SocketClient implements MessageListener {
    private final String tag = getClass().getSimpleName();
    private int connectTimeout = 5 * 1000;
    private final int sendBufferSize = 64 * 1024;//发送缓冲区64k
    /**
     * Also caps the chunk size readBody uses, so one read call never asks for more than 256k.
     */
    private final int receiveBufferSize = 256 * 1024;//接收缓冲区256k
    private final int defaultTimeout = 5 * 1000;
    private Socket socket = null;
    private ReceiveThread receiveThread = null;
    /**
     * Set by connect; cleared by disconnect, by send failures and by any receive error. The
     * receive loop stops as soon as this is false.
     */
    private boolean connected = false;//连接状态
    /**
     * disconnect sets this to null, after which onMessage and onError drop every event.
     */
    private MessageListener listener = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    public SocketClient(MessageListener listener) throws Exception {
        if (listener == null) {
            throw new Exception("ReceiveListener is null!");
        }
        this.listener = listener;
    }

    @Override
    public void onMessage(MsgHeader header, byte[] body){
        // The listener is copied into a local before the test, so a disconnect on another thread
        // that nulls the field between the check and the call cannot cause a NullPointerException.
        MessageListener current = listener;
        if (current != null) {
            current.onMessage(header, body);
        }
    }

    @Override
    public void onError(int errorCode, int seq){
        MessageListener current = listener;
        if(current != null){
            current.onError(errorCode, seq);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 连接指定的远程服务器
     *
     * @param ip 远程服务器ip
     * @param port 远程服务端口
     */
    public void connect(String ip, int port) {
        // A second connect while already connected reports code 100000, the same code as a fresh
        // success, and does not open another socket.
        if(connected){
            //100000：连接成功
            onError(100000, -1);
            return;
        }

        // Only port 0 is rejected here; an out-of-range port makes InetSocketAddress throw inside
        // the try below, and that is reported as 100001.
        if(ip == null || ip.length() == 0 || port == 0){
            //100006：连接参数错误
            onError(100006, -1);
            return;
        }

        //建立Socket连接
        try {
            socket = new Socket();
            Log.d(tag, "连接服务器，发送缓冲区：" + sendBufferSize + " 接收缓冲区：" + receiveBufferSize);
            socket.connect(new InetSocketAddress(ip, port), connectTimeout);
            // Buffer sizes and TCP_NODELAY are applied after connect returns; TCP_NODELAY turns
            // off Nagle batching, so each small header goes out without waiting.
            socket.setSendBufferSize(sendBufferSize);//发送缓冲区改为64k
            socket.setReceiveBufferSize(receiveBufferSize);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 0);// linger为0时close()直接发送RST关闭连接

            // The streams are fetched once here and reused by sendMessage, readBody and the
            // receive loop until disconnect closes them.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            setConnected(socket.isConnected());
        } catch (Exception e) {
            setConnected(false);
            Log.e(tag, "desc=IMSocket_init_exception " + ExceptionUtil.getStackTraceText(e));
        }

        //建立连接成功才启动Socket接收线程
        if (connected) {
            //启动Socket接收线程
            receiveThread = new ReceiveThread();
            // Started only after connected is true and receiveThread points to it, because the
            // thread's loop tests both and would otherwise end at once.
            receiveThread.start();

            Log.d(tag, "连接服务器成功");
            // Success is reported through onError with code 100000, so listeners must treat that
            // code as a connected event and not as a failure.
            onError(100000, -1);
        } else {
            Log.e(tag, "desc=closeSocketFailure！");
            //100001：连接失败
            onError(100001, -1);
        }
    }

    /**
     * 断开与远程服务器连接时关闭Socket输入输出流，关闭Socket端口监听
     */
    public void disconnect() {
        Log.d(tag, "关闭Socket输入输出流，关闭Socket端口监听");
        //将当前立即连接状态置为false，此时接收线程不直接报网络中断事件，不必发重连消息
        listener = null;
        setConnected(false);

        //这里首先关闭接收线程
        try {
            if (receiveThread != null) {
                // An interrupt does not unblock a read in progress on a java.net.Socket stream;
                // the blocked read ends when the input stream is closed below, and by then
                // receiveThread is null, so the loop's catch reports nothing.
                receiveThread.interrupt();
                receiveThread = null;
            }
        } catch (Exception e) {
            Log.e(tag, "desc=closeReceiveThreadException " + ExceptionUtil.getStackTraceText(e));
        }

        if (socket != null) {
            try {
                if (inputStream != null) {
                    // Closing a socket's input or output stream also closes the socket itself, and
                    // that is what makes a blocked read in the receive thread throw.
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(tag, "desc=MCSocket.inputStream_close_exception " + ExceptionUtil.getStackTraceText(e));
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(tag, "desc=MCSocket.outputStream_close_exception " + ExceptionUtil.getStackTraceText(e));
            }
            try {
                if (socket.isConnected()) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e(tag, "desc=IMSocket_close_exception " + ExceptionUtil.getStackTraceText(e));
            }
            // Cleared so that a later connect builds a fresh Socket and fetches new streams.
            socket = null;
        }
    }


    /**
     * Writes one frame: the header, then the body if there is one, then a flush. A call while
     * disconnected or with a null header is only logged, and no error reaches the listener. The
     * caller's header is modified: bodyLength becomes 0 for a null body, or body.length otherwise,
     * so a header claiming 10 bytes with a 4-byte body goes out saying 4.
     */
    public void sendMessage(MsgHeader header, byte[] body) {
        if (!connected) {
            Log.e(tag, "desc=send_data_failure reason=socket_not_connected"+" head="+header);
            return;
        } else if (header == null) {
            Log.e(tag, "desc=send_data_failure reason=header_isnull");
            return;
        }
        int msgSeq = header.getSeq();

        int errorCode;
        try {
            //没有消息体时只发送消息头
            if (body == null) {
                //没有payload的消息其长度必须为0
                if (header.getBodyLength() != 0) {
                    header.setBodyLength(0);
                }
                outputStream.write(header.toBytes());
                outputStream.flush();
            } else {
                //将数据包的长度补全
                if (header.getBodyLength() != body.length) {
                    header.setBodyLength(body.length);
                }
                outputStream.write(header.toBytes());
                outputStream.write(body);
                outputStream.flush();
            }
            errorCode = 0;
        } catch (Exception e) {
            Log.e(tag, "desc=send_data_failure " + ExceptionUtil.getStackTraceText(e));
            // A write failure marks the client disconnected, which also ends the receive loop at
            // its next check, and reports 1000002 with the message's seq so the sender can match
            // the failure to its request.
            setConnected(false);
            //1000002：发送失败
            errorCode = 1000002;
        }
        if (errorCode != 0){
            Log.e(tag, "desc=send_data_failure seq=" + msgSeq + " ErrorCode=" + errorCode);
            if (listener != null) {
                onError(errorCode, msgSeq);
            }
        } else {
            Log.d(tag, "desc=send_data_success seq=" + msgSeq + " ErrorCode=" + errorCode);
        }
    }

    /**
     * 按实际收到的数据分块读取消息正文，流结束时返回null
     *
     * @param length 消息头中描述的正文长度
     */
    private byte[] readBody(int length) throws IOException {
        // The buffer is at most receiveBufferSize, so a large body is read in pieces; for length
        // 600000 the chunk is 262144 bytes and at least three reads are needed, since each read
        // may return fewer bytes than asked.
        int chunkSize = Math.min(length, receiveBufferSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int cur = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (cur == -1) {
                // End of stream partway through a body returns null without clearing connected;
                // the caller drops the header, and the next header read then gets -1 and reports
                // 100003.
                return null;
            }
            out.write(chunk, 0, cur);
            remaining -= cur;
        }
        return out.toByteArray();
    }

    /**
     * Socket接收线程
     */
    class ReceiveThread extends Thread {
        final Object lock = new Object();

        /**
         * Each pass reads one header and its body and delivers them with onMessage on this thread,
         * so a slow listener delays reading of the next frame. The loop ends once connected is
         * false or receiveThread no longer refers to this thread.
         */
        @Override
        public void run() {
            synchronized (lock) {
                //只要Socket连接一直保持，轮询就一直持续
                while (connected && receiveThread == this) {
                    MsgHeader header = null;    //消息头
                    byte[] body = null;         //消息体
                    try {
                        //解析消息头（52字节）
                        byte[] buffer = new byte[52];
                        int cur = 0;//当前已读字节数
                        int sum = 0;//已读字节总数
                        // A single read may return fewer than 52 bytes, so this loops until 52
                        // bytes have arrived or the stream ends; in the latter case cur is left at
                        // -1.
                        while (sum != 52 && (cur = inputStream.read(buffer, sum, 52 - sum)) != -1) {
                            sum = sum + cur;
                        }
                        if (cur == -1) {
                            //取出-1值说明服务器断开了连接（注意：这里认为是KeepAlive超时，需要重连）
                            Log.e(tag, "服务器断开了连接（注意：这里认为是KeepAlive超时，需要重连）");
                            setConnected(false);
                            //100003：网络异常
                            onError(100003, -1);
                        } else {
                            try {
                                //从字节数组中读出消息头各个字段
                                header = MsgHeader.parse(buffer);
                            } catch (Exception e) {
                                // The first eight bytes are logged as one long, and continue goes
                                // back to the loop test, which now fails because connected was
                                // just cleared.
                                Log.e(tag, "desc=receive_data_head_error headInt=" + ByteUtils.readLong(buffer, 0));
                                setConnected(false);
                                //100004：数据解析错误
                                onError(100004, -1);
                                continue;
                            }
                            if (header != null) {
                                if (header.getMagicNum() == 538251543) {
                                    // A version below 1 is rejected with 100004, the same code as
                                    // a parse failure.
                                    if (header.getVersion() < 1) {
                                        //包版本号不兼容
                                        Log.e(tag, "desc=receive_data_version_error head=" + header.toString());
                                        setConnected(false);
                                        onError(100004, -1);
                                        continue;
                                    }
                                } else {
                                    Log.e(tag, "desc=receive_data_magic_num_error head=" + header.toString());
                                    setConnected(false);
                                    onError(100004, -1);
                                    continue;
                                }

                                //解析消息正文
                                if (header.getBodyLength() > 0) {
                                    body = readBody(header.getBodyLength());

                                    if (body == null) {
                                        header = null;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        //这里的异常错误可以忽略，通常认为断网了
                        Log.e(tag, "接收数据处理时异常（注意：这里的异常错误可以忽略通常认为断网了）");
                        // Errors raised after disconnect has cleared receiveThread are not
                        // reported, so closing the streams during disconnect does not show up as a
                        // network failure.
                        if (receiveThread == this) {
                            setConnected(false);
                            onError(100003, -1);
                        }
                    }
                    Log.d(tag, "收到消息 " + header + " body:" + Arrays.toString(body));
                    // header is null after any error and after a truncated body, so only complete
                    // frames are delivered.
                    if (header != null) {
                        //将接收的消息通知消息监听对象进行消息分发
                        onMessage(header, body);
                    }
                }
            }
        }
    }

}
