/*
 * Opens and runs one TCP socket to a server picked from host and port lists, on a worker thread
 * that the constructor starts. The run loop connects, wakes the caller waiting in startConnection,
 * then hands the input stream to NetClient.onReceive until a read fails or a one-shot read ends.
 * Failures go through handleFailure and tryNextHost, which retry the same host, move to the next
 * one, or report onAllFailed. A retry restarts run on a new thread after a 2 s pause. The running,
 * needsConnect, connected and reconnecting flags are shared by the worker and the sending threads.
 */
package com.network;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 真正的socket处理类
 */
public final class SocketConnection extends ConnectionThread {
    private Socket socket;
    private DataInputStream socketInputStream = null;
    private DataOutputStream socketOutputStream = null;
    private String ip;
    private String port;
    /**
     * Once set, the run loop breaks instead of trying again and tryNextHost returns at once;
     * nothing clears it.
     */
    private boolean allFailed = false; // 连接服务器是否全部失败
    private boolean closeAfterRead = false; // 取完数据后是否关闭连接

    public SocketConnection(String hosts[], String ports[], int hostIndex,
            boolean encrypt, NetClient listener, boolean closeAfterRead,
            boolean isReconnecting) {
        super(hosts, ports, hostIndex, encrypt, listener, isReconnecting);
        this.closeAfterRead = closeAfterRead;
        connected = false;
        retries = 0;
        // A reconnecting connection starts one retry in, so in the first round it moves to the
        // next host after two failed attempts instead of three.
        if (reconnecting)
            retries++;
        // Both flags are set before the worker starts, so run goes straight into openConnection
        // and the wait condition in startConnection holds until that attempt ends.
        needsConnect = true;
        running = true;
        // 连接方法
        if (hosts != null && ports != null && hosts.length > hostIndex) {
            // Only records the target and reports it; the socket is opened on the worker thread.
            connectTo(hosts[hostIndex], ports[hostIndex]);
        }
        if (worker != null) {
            worker = null;
        }
        // The worker runs this object's run method; this Thread subclass itself is not started.
        worker = new Thread(this);
        worker.start();// 开线程
    }

    private void connectTo(String host, String port) {
        // hostIndex is clamped to the last index of the client's host list (three hosts and index
        // 5 give 2), and that host is reported through onError with code 0x31.
        if (listener.getHosts() != null) {
            String[] mhosts = listener.getHosts();
            int size = mhosts.length;
            if (hostIndex > size - 1) {
                hostIndex = size - 1;
                if (hostIndex < 0)
                    hostIndex = 0;
            }
            listener.onError(mhosts[hostIndex], 0x31);
        }

        this.ip = host;
        this.port = port;
    }

    /**
     * 交换方法
     * 
     * @param data
     * @param i
     * @param j
     */
    private static void swapBits(byte[] data, byte i, byte j) {
        byte temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }

    /**
     * 读取返回数据是否为TRUE
     * 
     * @param ins
     *            数据流
     * @return 返回接受成功标志
     */
    private boolean readResponse(DataInputStream ins) {
        if (ins != null) {
            try {
                // onReceive blocks while it reads the stream, and its result decides whether the
                // loop keeps reading.
                boolean isStatusOk = listener.onReceive(ins);
                listener.receiveCount = 0;
                // After a one-shot read or a bad status, destroy stops the loop; a false return
                // then makes run call handleFailure.
                if (closeAfterRead || !isStatusOk) {
                    closeStreams();
                    destroy();
                    reconnecting = false;
                }
                return isStatusOk;
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError("接收数据出错", 0x555);
            }
        }
        return false;
    }

    private boolean openConnection() throws Exception {
        try {
            System.out.println("====打开连接====");
            Log.e("start", "=======startId=========1");
            listener.onConnecting();
            this.closeStreams();
            System.out.println("IP--" + ip);
            socket = new Socket();
            // Waits up to 120000 ms; an unparsable port or a refused connection ends in the catch
            // below.
            socket.connect(
                    new InetSocketAddress(ip, Integer.parseInt(port)),
                    120000);
            socketOutputStream = new DataOutputStream(
                    socket.getOutputStream());
            socketInputStream = new DataInputStream(socket.getInputStream());
            // Cleared here so the run loop does not reconnect once the socket is open.
            needsConnect = false;
            if (!running) { // released (destroy) while it connected: no one reads it, so it ends
                closeStreams();
                return false;
            }

            if (socket != null) {
                connected = true;
                // A success resets the retry count and the first-round flag, so a later drop gets
                // the full retry allowance again.
                retries = 0;
                firstAttempt = true;
            }

            // Rotates the lists so the server that answered comes first: hosts [A, B, C] with
            // hostIndex 1 become [B, C, A] with hostIndex 0.
            int numServers = hosts.length;
            int index = hostIndex;
            String newHosts[] = new String[numServers];
            String newPorts[] = new String[numServers];
            for (int i = 0; i < numServers; i++) {
                newHosts[i] = hosts[index];
                newPorts[i] = ports[index];
                if (++index >= numServers)
                    index = 0;
            }
            Log.e("price", "==================");

            for (String price : newHosts) {
                Log.e("price", price);
            }

            hosts = newHosts;
            ports = newPorts;
            hostIndex = 0;
            listener.onConnected(newHosts, newPorts);
        } catch (Exception e) {
            // Every failure, including one thrown by onConnected, is reported and rethrown as one
            // generic Exception for the catch in run.
            listener.onError("打开连接失败", 0x555);
            throw new Exception("打开连接失败,请确认网络信号是否稳定！");
        }
        return connected;
    }

    private void handleFailure() {
        // Uses the client's flag set by startConnection, not this object's own reconnecting field.
        if (listener.reconnecting) { // 重连的时候不尝试其他服务器
            closeStreams();
            destroy();
            reconnecting = false;
        } else {
            tryNextHost();
            return;
        }
    }

    private void tryNextHost() {
        // destroy sets running to false, so the current run loop ends after this returns; a retry
        // happens only through the end of run when reconnecting is left true.
        closeStreams();
        destroy();
        if (allFailed) { // 如果全部服务器都失败了，不再尝试
            connected = false;
            reconnecting = false;
            running = false;
            return;
        }
        retries++;
        // Losing a live connection retries the same host. Otherwise a host is retried during the
        // first round until retries exceeds 2, and after that every failure moves on. Starting
        // from 0, the third failure moves to hostIndex + 1 and resets retries to 0.
        if (connected) {
            connected = false;
        } else if (!firstAttempt || retries > 2) {
            // 首轮尝试时同一服务器重试不超过2次，之后切换到下一个服务器
            hostIndex++;
            firstAttempt = false;
            retries = 0;
        }
        reconnecting = false;
        if (hostIndex >= hosts.length || hostIndex >= ports.length) {
            closeStreams();
            destroy();
            allFailed = true;
            firstAttempt = true;
            // A client that released this connection meanwhile (a cancelled login) hears no failure.
            if (listener.connection == this)
                listener.onAllFailed();
            return;
        } else {
            // Hosts remain: the client is told of the disconnect, reconnecting is set for the end
            // of run, and the calling thread sleeps 2 s, which is the sender's thread when this is
            // reached from sendData.
            listener.disconnect();
            reconnecting = true;
            try {
                new Thread(this);
                Thread.sleep(2000); // 断2秒再尝试连接
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public final void closeStreams() {
        try {
            if (socketInputStream != null) {
                socketInputStream.close();
                socketInputStream = null;
            }
            if (socketOutputStream != null) {
                socketOutputStream.close();
                socketOutputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // Set only when every close succeeded; an IOException is reported and leaves
            // needsConnect unchanged.
            needsConnect = true;
        } catch (IOException ex) {
            listener.onError("发送数据失败", 0x555);
        }
    }

    @Override
    public final boolean sendData(byte[] data) {
        boolean result = false;
        if (encrypt) {
            // Cloned so the caller's array, such as the kept first payload, is not scrambled in
            // place and can be sent again.
            data = data.clone();
            // encrypt returns the field itself, which is true on this path, so later sends are
            // encrypted too.
            encrypt = encrypt(data);
            int length = data.length;

            // Puts a text header before the scrambled bytes: for 5 bytes it is "
            // \r\nContent-Length:5\r\nencrypt-key:" followed by the millisecond key and a blank
            // line.
            StringBuffer dataFlag = new StringBuffer();
            dataFlag.append(" \r\nContent-Length:");
            dataFlag.append(length);
            if (encrypt) {
                dataFlag.append("\r\nencrypt-key:");
                dataFlag.append(encryptKey);
            }
            dataFlag.append("\r\n\r\n");
            byte[] flag = dataFlag.toString().getBytes();

            byte[] tem = new byte[flag.length + length];
            System.arraycopy(flag, 0, tem, 0, flag.length);
            System.arraycopy(data, 0, tem, flag.length, data.length);

            data = tem;
        }
        // With no stream or no connection, nothing is written and false is returned without any
        // error callback.
        if (socketOutputStream != null && connected) {
            try {
                // Locking the stream keeps concurrent senders from mixing their bytes.
                synchronized (socketOutputStream) {
                    socketOutputStream.write(data); // 发送数据
                    listener.lastLength = data.length;
                    listener.sendCount++;
                    socketOutputStream.flush();
                    result = true;
                }
            } catch (Exception e) {
                listener.onError("发送数据错误", 0x555);
                // A write failure takes the same retry path as a failed read.
                handleFailure();
            }
        }
        return result;
    }

    @Override
    public final void run() {
        while (running) {
            try {
                if (needsConnect) {
                    openConnection(); // 打开连接
                    synchronized (lock) {

                        // Wakes startConnection whether the attempt connected or was cut short by
                        // a release.
                        lock.notify();
                    }

                    if (allFailed) {
                        connected = false;
                        reconnecting = false;
                        break;
                    }
                    if (reconnecting && connected) {

                        // After a successful reconnect, the client's first payload is sent again.
                        listener.resend(); // 重连成功，自动发送首次数据
                    }
                }
            } catch (Exception ex) {

                listener.onError("尝试重连中，请等待", 0x555);
                connected = false;
                // startConnection has to be woken on failure too; otherwise its untimed wait would
                // never return.
                synchronized (lock) {
                    lock.notify();
                }
                if (allFailed) {
                    connected = false;
                    reconnecting = false;
                    break;
                }
                tryNextHost();// 重新连接
            }
            if (connected) {
                try {
                    // readResponse blocks until onReceive returns, and a false result goes to the
                    // retry logic.
                    if (!readResponse(socketInputStream)) { // 读取数据
                        handleFailure(); // 读取数据失败
                    }
                } catch (Exception ex) {
                    listener.onError("发送数据失败", 0x555);
                }
            }
        }
        // A client that released this connection meanwhile (a cancelled login) gets no new attempt.
        reconnecting = reconnecting && listener.connection == this;
        if (reconnecting && hosts != null && ports != null
                && hosts.length > hostIndex) {
            // Reuses this object with a new worker thread and keeps hostIndex, retries and
            // firstAttempt from the failed attempt.
            connectTo(hosts[hostIndex], ports[hostIndex]); // 重新连接断开的服务器
            needsConnect = true;
            running = true;
            connected = false;
            worker = new Thread(this);
            worker.start();
        }
    }

    // 以当前时间作密钥，原地对数据做异或和位置换
    private boolean encrypt(byte[] data) {
        encryptKey = null;
        encryptKey = String.valueOf(System.currentTimeMillis());
        // The key is the decimal digits of the current time in milliseconds, which sendData also
        // writes into the header.
        keyBytes = encryptKey.getBytes();
        int length = data.length;
        byte[] passwordBuffer = keyBytes;
        boolean ok = false;
        if (data != null && passwordBuffer != null) {
            ok = false;
            if (data != null && passwordBuffer != null) {
                ok = true;
                int localKeyLength = passwordBuffer.length;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        // Each byte is XORed with its key byte plus one, cycling through the key,
                        // so a key byte '5' (0x35) XORs with 0x36.
                        data[i] ^= passwordBuffer[i % localKeyLength] + 1;
                    }
                }
            }
            if (ok) {
                ok = false;
                if (data != null) {
                    ok = true;
                    byte[] cache = new byte[8];
                    for (int i = 0; i < length; i++) {
                        for (int j = 0; j < 8; j++) {
                            cache[j] = (byte) ((data[i] >> j) & 1);
                        }
                        // Then bits 0 and 3, 1 and 5, 2 and 7, and 4 and 6 of each byte are
                        // swapped, so 0x01 becomes 0x08.
                        swapBits(cache, (byte) 0, (byte) 3);
                        swapBits(cache, (byte) 1, (byte) 5);
                        swapBits(cache, (byte) 2, (byte) 7);
                        swapBits(cache, (byte) 4, (byte) 6);
                        data[i] = 0;
                        for (int j = 0; j < 8; j++) {
                            data[i] |= (cache[j] << j);
                        }
                    }
                }

                if (ok) {
                    System.out
                            .println("加密数据````````````");
                }
            }
        }
        return encrypt;
    }
}
