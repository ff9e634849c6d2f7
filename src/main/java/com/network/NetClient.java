/*
 * Base for a client that holds one SocketConnection at a time. startConnection builds it and
 * blocks until its first connect attempt has ended, the send methods pass bytes to it, and release
 * or postRelease closes and drops it. Subclasses supply the callbacks that the connection's worker
 * thread calls: onReceive to read a response, plus onConnecting, onConnected, onError, disconnect
 * and onAllFailed. The first payload ever sent is kept so that a reconnected connection can send
 * it again through resend.
 */
package com.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 封装socket连接的抽象类
 */
public abstract class NetClient {
    public int state = 0;
    private boolean firstSend = true;
    /**
     * Captured only on the first send in this client's life and never replaced; resend sends it
     * after a reconnect.
     */
    private byte[] firstPayload;
    private byte[] lastPayload = null; // 上次发送的包
    /**
     * Set by the connection to the length of the bytes actually written, including any encryption
     * header.
     */
    public int lastLength = 0; // 上次发送包的长度
    public int waitCount = 0;
    public int sendCount = 0; // 发包的次数
    public int failCount = 0;
    public int receiveCount = 0;
    /**
     * Volatile because startConnection and release replace it while the worker thread compares
     * itself with it to decide whether to report failure or reconnect.
     */
    public volatile ConnectionThread connection;
    private boolean paused = false;
    public boolean reconnecting = false; // 是否正在重连
    private Handler handler;

    public NetClient() {
        // The no-argument Handler binds to the constructing thread's Looper, so a NetClient must
        // be built on a thread that has one, and postRelease runs release on that thread.
        handler = new CloseHandler(NetClient.this);
    }

    public abstract boolean onReceive(DataInputStream ins);

    public abstract String[] getHosts();

    public abstract void onError(String message, int error);

    public abstract void onConnecting();

    public abstract void onConnected(String hosts[], String ports[]);

    public abstract void onAllFailed();

    public abstract void disconnect();

    /**
     * 开始连接
     * 
     * @param hosts
     *            socket连接的服务器地址
     * @param ports
     *            socket端口号
     * @param asyncIndex
     *            服务器地址对应端口号的数组下标
     * @param encrypt
     *            是否加密数据
     * @param closeAfterRead
     *            是否读取完成后关闭连接
     * @param reconnecting
     *            是否正在重连
     */
    public final void startConnection(String hosts[], String ports[],
            int asyncIndex, boolean encrypt, boolean closeAfterRead,
            boolean reconnecting) {
        this.reconnecting = reconnecting;
        // The constructor starts the worker thread at once, so the attempt may already be over
        // before the wait below.
        ConnectionThread started = new SocketConnection(hosts, ports, asyncIndex, encrypt,
                NetClient.this, closeAfterRead, reconnecting);
        connection = started; // a stop may release connection (null) at once
        synchronized (started.lock) {
            try {
                // an attempt that ended before this wait has notified already: a connect that
                // succeeded leaves needsConnect false, a failed or stopped one ends in destroy
                if (started.needsConnect && started.running) started.lock.wait();
            } catch (InterruptedException e) {
                System.out.println("等待NET连接的锁出错" + e.toString());
            }
        }
    }

    /**
     * socket连接发送数据
     * 
     * @param w
     *            要发送的数据
     * @return 返回是否成功
     */
    public final boolean sendPacket(PacketWriter w) {
        // The counters restart at zero on every call, so a successful write leaves sendCount at 1.
        sendCount = 0;
        failCount = 0;
        boolean isSend = false;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            w.writeTo(dos);
            if (firstSend) {
                // toByteArray gives each of firstPayload and lastPayload its own array.
                firstPayload = bos.toByteArray();
                firstSend = false;
            }
            // With no connection, onAllFailed is called and true is returned.
            if (connection == null) {
                onAllFailed();
                isSend = true;
                return isSend;
            }
            // While paused, nothing is sent and true is returned.
            if (!paused) {
                try {
                    lastPayload = bos.toByteArray();
                    isSend = connection.sendData(bos.toByteArray()); // 调用发送数据方法
                } catch (Exception e) {
                    System.out.println("发送数据失败--baseStructure " + e.toString());
                }
            } else {
                isSend = true;
            }
        } catch (Exception e) {
            System.out.println("转换数据失败--baseStructure " + e.toString());
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bos != null) {
                    bos.close();
                }

            } catch (Exception e) {
                System.out.println("关闭流失败--baseStructure " + e.toString());
            }
        }
        // False after any serialization or write failure, each of which is only printed.
        return isSend;
    }

    public final boolean sendText(String text) {
        sendCount = 0;
        failCount = 0;
        boolean isSend = false;
        // getBytes uses the platform default charset.
        byte[] payload = text.getBytes();
        // 处理第一次数据
        if (firstSend) {
            firstPayload = payload;
            firstSend = false;
        }
        // 调用发送数据的方法
        if (connection == null) {
            onAllFailed();
            isSend = true;
            return isSend;
        }
        if (!paused) {
            try {
                lastPayload = payload;
                isSend = connection.sendData(payload);
            } catch (Exception e) {
                System.out.println("发送数据失败--xml " + e.toString());
            }
        } else {
            isSend = true;
        }
        return isSend;
    }

    /**
     * 发送字节数据
     * 
     * @param tem
     *            字节数据
     * @return 是否发送成功
     */
    public final boolean sendBytes(byte[] tem) {
        sendCount = 0;
        failCount = 0;
        boolean isSend = false;
        // 处理第一次发送数据
        if (firstSend) {
            firstPayload = tem;
            firstSend = false;
        }
        if (!paused) {
            try {
                lastPayload = tem;
                // tem is passed as it is; sendData clones it before encrypting, so firstPayload
                // stays unscrambled for resend.
                isSend = connection.sendData(tem);
            } catch (Exception e) {
                System.out.println("发送数据失败--date " + e.toString());
            }
        } else {
            isSend = true;
        }
        return isSend;
    }

    public void resend() {
        // Called by the connection's worker after a successful reconnect; it resets the counters
        // like any other send.
        sendBytes(firstPayload);
    }

    public final void release() {
        // closeStreams comes first so a worker blocked in a socket read gets an exception. destroy
        // then stops its loop and wakes startConnection, and setting connection to null tells that
        // worker it was released.
        if (connection != null) {
            connection.closeStreams();
            connection.destroy();
            connection = null;
        }
    }

    public void postRelease() {
        // An empty message is enough, because CloseHandler calls release on any message.
        Message m = new Message();
        handler.sendMessage(m);
    }

}
