/*
 * Socket client for a text push protocol in which every frame sits between the markers *@* and *#*
 * and fields are comma-separated. connect stores a ServerConfig and logs in with a CONN frame;
 * start then launches a ReceiveThread and a HeartbeatThread that share this object, its socket and
 * its loggedIn flag. receiveMessages cuts the byte stream into frames, carrying an incomplete tail
 * over to the next call, and parseMessage turns each frame into a PushMessage. closeSocket always
 * clears the login, which is the signal for the receive thread to reconnect.
 */
package com.pellator.merchantclient.message;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 消息监听客户端<br>
 *
 */
public class MessageClient {
    protected Socket socket;    //SOCKET客户端
    private String lastError;    //最后的错误描述
    private ReceiveThread receiveThread;    //接收消息的线程
    private HeartbeatThread heartbeatThread;    //心跳线程
    MessageListener listener;    //消息监听器
    //-------------------------------------------------
    private boolean socketOpen = false;    //SOCKET是否打开
    /**
     * Set only by a successful CONN exchange and cleared by every closeSocket; ReceiveThread
     * reconnects whenever it is false.
     */
    private boolean loggedIn = false;    //是否已登陆
    private boolean connecting = false;    //正在连接

    private byte[] readBuffer = new byte[2000];    //读取数据的缓存
    private byte[] receiveBuffer = new byte[20000];  //接收数据的缓存
    /**
     * Bytes left after the last complete frame of one receiveMessages call, prefixed to the next
     * read; pendingLength counts the valid ones.
     */
    private byte[] pendingBuffer = new byte[20000]; //等待处理的数据缓存
    private byte[] mergeBuffer = new byte[30000];   //合并数据的缓存
    private int pendingLength = 0; //等待处理的数据区的长度

    ServerConfig serverConfig; //从服务器获取的配置
    int heartbeatCount = 0;    //心跳次数

    Context context;

    public MessageClient(Context context) {
        this.context = context;
    }

    /**
     * 分拆消息<br>
     * MESSAGE,标题,类型,时间,消息内容
     */
    private PushMessage parseMessage(String msgData) {
        // Markers are removed wherever they occur, and a frame with no comma after a nonempty
        // command yields null. CONN keeps everything after the first comma as the body. MESSAGE
        // and POSITION read title, type, time and body, and the body runs to the end so it may
        // contain commas: MESSAGE,t,order,12:00,a,b gives title t, type order, time 12:00 and body
        // a,b. Missing trailing fields stay unset, and other commands keep only the command.
        PushMessage pushMessage = null;

        // 删除开始和结束字符
        msgData = msgData.replace("*@*", "");
        msgData = msgData.replace("*#*", "");

        // 分拆消息
        int iPos = msgData.indexOf(",");
        if (iPos > 0) {        // 必须发送方式开始
            pushMessage = new PushMessage();
            pushMessage.command = msgData.substring(0, iPos);

            // 根据发送方式不同，发送的参数个数不一样
            if ("CONN".equals(pushMessage.command)) {    //认证
                pushMessage.body = msgData.substring(iPos + 1, msgData.length());
            } else if ("MESSAGE".equals(pushMessage.command)||
                            "POSITION".equals(pushMessage.command)) {    //发送消息
                int iIndex = 1, iLast = 1;
                int iLen = msgData.length();
                while (iPos > 0 && iPos < iLen && iIndex <= 4) {
                    iLast = iPos;
                    // 最后一次读取特殊处理
                    if (iIndex >= 4)
                        iPos = msgData.length();
                    else
                        iPos = msgData.indexOf(",", iPos + 1);

                    if (iPos > 0) {
                        String sTemp = msgData.substring(iLast + 1, iPos);
                        switch (iIndex) {
                            case 1:
                                pushMessage.title = sTemp;
                                break;
                            case 2:
                                pushMessage.type = sTemp;
                                break;
                            case 3:
                                pushMessage.time = sTemp;
                                break;
                            case 4:
                                pushMessage.body = sTemp;
                                break;
                        }
                    }
                    iIndex++;
                }
            }
        }

        return pushMessage;
    }

    /**
     * 保存日志<br>
     *
     * @param msg 日志信息
     */
    final synchronized void log(String msg) {
        // Holds the client's monitor, the same one that authenticate and the reconnect wait/notify
        // use, so lines from different threads are written one at a time.
        FileLogger.writeLog(context, getLogFileName(), msg);
    }

    public static String getLogFileName() {
        return "MessageClient.txt";
    }

    /**
     * 消息退出登录<br>
     */
    final void stopOnLogout() {
        this.stop();
    }

    /**
     * 连接并认证<br>
     *
     * @return 认证是否成功
     */
    private synchronized boolean authenticate() {
        // Returns true at once when already logged in. Otherwise it opens a new socket, sends
        // *@*CONN,clientId,token*#* and reads a single reply. Only a reply that parses as command
        // CONN with body OK sets loggedIn; any other reply records lastError and closes the
        // socket.
        boolean authenticateSuccess = true;

        if (loggedIn) {
            connecting = false;
            return true;
        }

        if (!openSocket()) {
            connecting = false;
            return false;
        }

        connecting = true;
        loggedIn = false;
        String identity = "*@*CONN," + serverConfig.clientId + "," + serverConfig.token + "*#*";
        byte[] b = identity.getBytes();
        int iCount = send(b, b.length);
        if (iCount < 0) {
            connecting = false;
            authenticateSuccess = false;
        } else {
            // The whole reply must arrive within this one receive, which stops at *#* or when
            // readBuffer is full.
            iCount = receive(readBuffer, readBuffer.length);
            if (iCount <= 0) {
                closeSocket();
                authenticateSuccess = false;
            } else {
                // 根据接收的次数创建字符串
                readBuffer[iCount] = 0;
                String sData = new String(readBuffer, 0, iCount);

                // 分拆数据
                PushMessage pushMsg = parseMessage(sData);
                if (pushMsg == null) {
                    lastError = "connection error: return data error";
                    closeSocket();
                    connecting = false;
                    authenticateSuccess = false;
                } else if (!"CONN".equals(pushMsg.command)) {
                    lastError = "connection error: return data error";
                    closeSocket();
                    connecting = false;
                    authenticateSuccess = false;
                } else if (!"OK".equals(pushMsg.body)) {
                    lastError = "connection error: " + pushMsg.body;
                    closeSocket();
                    connecting = false;
                    authenticateSuccess = false;
                } else {
                    lastError = "";
                    loggedIn = true;
                    connecting = false;
                }
            }
        }

        return authenticateSuccess;
    }

    /**
     * 打开SOCKET<br>
     *
     * @return 是否打开成功
     */
    private boolean openSocket() {
        // Needs a valid config and replaces any open socket; connect without a timeout argument
        // blocks until the connection succeeds or fails.
        if (serverConfig == null) {
            lastError = "server config is null.";
            return false;
        }

        if (!serverConfig.isValid()) {
            lastError = "server config is not valid.";
            return false;
        }

        if (socketOpen) {
            closeSocket();
        }

        try {
            socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(serverConfig.serverIp, serverConfig.serverPort);
            socket.connect(address);
            socket.setReceiveBufferSize(20000);
            // The sizes are requests; the log line records the send buffer size actually granted.
            socket.setSendBufferSize(1);
            log("m_sConnect.getSendBufferSize() = " + socket.getSendBufferSize());
        } catch (UnknownHostException e) {
            lastError = "Unknown Host";
            return false;
        } catch (IOException e) {
            lastError = e.getMessage();
            return false;
        }

        socketOpen = true;
        return true;
    }

    /**
     * socket是否打开<br>
     *
     * @return socket是否打开
     */
    private boolean isSocketOpen() {
        return socketOpen;
    }

    /**
     * 接收数据，直到缓存读满或遇到结束标识*#*<br>
     *
     * @return 接收的字节数，未连接或未读到数据返回-1，读取异常返回-2
     */
    public int receive(byte[] buffer, int iLen) {
        // Keeps reading until the buffer is full, or until at least 6 bytes have arrived and they
        // end with *#*. Because only the last three bytes are checked, a read that ends mid-frame
        // keeps going. End of stream returns the bytes read so far, or -1 if none; an IOException
        // returns -2 and drops any partial data.
        if (!isSocketOpen()) {
            lastError = "unconnected network.";
            return -1;
        }

        int byteRead = 0, idx = 0, iCount = 0;
        boolean finishDataCollection = false;
        try {
            // 接收返回数据
            InputStream dataIns = null;
            dataIns = socket.getInputStream();

            do {
                if ((byteRead = dataIns.read(buffer, idx, iLen - idx)) <= 0)
                    return idx > 0 ? idx : -1;
                idx += byteRead;
                // 判断所接收的数据是否以结束标识*#*结尾
                if (idx >= 6 && buffer[idx - 1] == '*' && buffer[idx - 2] == '#' && buffer[idx - 3] == '*') {
                    finishDataCollection = true;
                }
            } while (idx < iLen && !finishDataCollection);

            iCount = idx;
        } catch (IOException e) {
            lastError = e.toString();
            e.printStackTrace();
            log("read error: " + idx + "," + lastError);
            return -2;
        }

        return iCount;
    }

    /**
     * 发送格式为 "*@*MESSAGE,标题,类型,时间,消息内容*#*"<br>
     *
     * @param sTitle   标题
     * @param sTime    时间
     * @param sType    类型
     * @param sContent 内容
     * @return 发送失败时返回带错误描述的消息，成功返回null
     */
    public PushMessage sendMessage(String sTitle, String sTime,
                                   String sType, String sContent) {
        // Null means sent; a failure or a missing login returns a PushMessage carrying lastError.
        // Fields are joined as given, and parseMessage lets only the last field of a MESSAGE frame
        // hold commas.
        PushMessage pushMsg = null;

        if (!loggedIn) {
            pushMsg = new PushMessage();
            lastError = "not connected";
            pushMsg.error = lastError;
        } else {
            String sRequest = "*@*MESSAGE,"
                                      + sTitle + ","
                                      + sType + ","
                                      + sTime + ","
                                      + sContent + "*#*";

            byte[] b = sRequest.getBytes();
            int iCount = send(b, b.length);
            if (iCount < 0) {
                pushMsg = new PushMessage();
                pushMsg.error = lastError;
            } else {
                lastError = "";
            }
        }

        return pushMsg;
    }

    /**
     * 启动<br>
     */
    public void start() {
        // Overwrites the thread fields, so threads from an earlier start can be stopped only by
        // calling stop before this.
        receiveThread = new ReceiveThread(this);
        heartbeatThread = new HeartbeatThread(this);

        receiveThread.start();
        heartbeatThread.start();

        log("started");
    }

    /**
     * 设置消息监听<br>
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * closeSocket clears loggedIn first, so authenticate always performs a fresh login;
     * ReceiveThread calls this again with the stored config to reconnect.
     */
    public boolean connect(ServerConfig serverConfig) {
        connecting = true;
        closeSocket();
        this.serverConfig = serverConfig;
        return authenticate();
    }

    /**
     * 接收消息<br>
     *
     * @param resultList 消息队列
     * @return 接收消息是否成功，即"是否没有发生异常"，而不是完整的消息接收或者返回数据
     */
    public boolean receiveMessages(ArrayList resultList) {
        // Reads one chunk, prepends pending bytes, and passes each complete *@*...*#* frame
        // through parseMessage into resultList. Returns false only when not logged in or when
        // receive reports -1 or -2, which ReceiveThread treats as a dead connection.
        if (!isLoggedIn()) {
            lastError = "is not connected";
            return false;
        }

        int len = receive(receiveBuffer, receiveBuffer.length);
        if (len >= 0) {
            int headerIdx = -1, tailIdx = -1, lastHeaderIdx = -1, lastTailIdx = -1, tempLength = -1;
            byte[] data;
            if (pendingLength > 0) { // 如果等待处理区有数据，需要合并一起处理
                if (pendingLength + len > mergeBuffer.length) mergeBuffer = new byte[pendingLength + len];
                System.arraycopy(pendingBuffer, 0, mergeBuffer, 0, pendingLength);
                System.arraycopy(receiveBuffer, 0, mergeBuffer, pendingLength, len);
                len += pendingLength;
                pendingLength = 0;
                data = mergeBuffer;
            } else {
                data = receiveBuffer;
            }

            // Once a header is found, bytes are skipped until the next *#*; a second *@* before it
            // is ignored, so the frame starts at the first header.
            for (int i = 0; i <= len - 3; i++) {
                if (headerIdx < 0) {
                    if (data[i] == '*' && data[i + 1] == '@' && data[i + 2] == '*') {
                        lastHeaderIdx = i;
                        headerIdx = i; // 表示已找到标识头
                    }
                } else if (tailIdx < 0) {
                    if (data[i] == '*' && data[i + 1] == '#' && data[i + 2] == '*') {
                        tailIdx = i;
                        lastTailIdx = i;
                    } else {
                        continue; // 继续找标识尾
                    }
                }

                // 找到完整消息
                if (headerIdx >= 0 && tailIdx > 0) {
                    // The tail must start more than 6 bytes after the header, leaving at least 4
                    // bytes between the markers. The slice is decoded as UTF-8, keeps the leading
                    // *@* and stops before *#*; parseMessage strips the markers.
                    if (headerIdx < tailIdx - 6) { // 数据过短的消息不处理
                        String sMsg = null;
                        try {
                            sMsg = new String(data, headerIdx, (tailIdx - headerIdx), "UTF-8");
                            new String(data, headerIdx, (tailIdx - headerIdx), "GBK");
                        } catch (UnsupportedEncodingException e) {
                        }
                        new String(data, headerIdx, (tailIdx - headerIdx));
                        PushMessage pushMsg = parseMessage(sMsg);
                        if (pushMsg != null) {
                            resultList.add(pushMsg);
                        }
                    }

                    headerIdx = -1;
                    tailIdx = -1;
                }
            }

            // 保存未处理数据，用于下次合并
            if (lastTailIdx < len - 3) {
                if (len > pendingBuffer.length) pendingBuffer = new byte[len];
                if (lastHeaderIdx >= 0) {
                    if (lastTailIdx < lastHeaderIdx) { // 从标识头开始，到最后一个字节
                        tempLength = len - lastHeaderIdx;
                        System.arraycopy(data, lastHeaderIdx, pendingBuffer, 0, tempLength);
                        pendingLength = tempLength;
                    } else { // 丢弃多余的结束标识，直接复制后面的数据
                        tempLength = len - lastTailIdx - 3;
                        System.arraycopy(data, lastTailIdx + 3, pendingBuffer, 0, tempLength);
                        pendingLength = tempLength;
                    }
                } else { // 重头复制到等待区域
                    System.arraycopy(data, 0, pendingBuffer, 0, len);
                    pendingLength = len;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送数据<br>
     *
     * @return 发送的字节数，失败返回-1
     */
    public int send(byte[] bytes, int length) {
        // Writes and flushes all bytes in one call. It returns length on success, or -1 when the
        // socket is closed or the write throws, which authenticate, sendMessage and
        // HeartbeatThread treat as failure.
        if (!isSocketOpen()) {
            return -1;
        }

        try {
            OutputStream dataIns = socket.getOutputStream();
            dataIns.write(bytes, 0, length);
            dataIns.flush();
        } catch (IOException e) {
            lastError = "write error: " + e.getMessage();
            log("write error: " + lastError);
            return -1;
        }

        return length;
    }

    /**
     * Flags both threads to end and closes the socket; closing also releases a read blocked in the
     * receive thread.
     */
    public void stop() {
        if (heartbeatThread != null) {
            heartbeatThread.requestStop();
        }
        if (receiveThread != null) {
            receiveThread.requestStop();
        }
        closeSocket();
        log("stopped");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Clears loggedIn even when no socket is open, which makes ReceiveThread reconnect on its next
     * pass.
     */
    public void closeSocket() {
        if (isSocketOpen()) {
            try {
                socket.close();
            } catch (IOException e) {
            }

            socketOpen = false;
        }
        loggedIn = false;
    }
}
