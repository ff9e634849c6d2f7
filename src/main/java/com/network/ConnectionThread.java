package com.network;

/**
 * 封装的是socket连接的抽象类
 */
public abstract class ConnectionThread extends Thread {
    Thread worker; // 连接用的线程
    volatile boolean running = false;
    Object lock = new Object(); // 用于同步的锁
    String hosts[];
    String ports[];
    int retries = 0; // 重试次数
    boolean firstAttempt = true;
    private int maxRetries = 2;
    public boolean reconnecting = false; // 是否正在重连
    public boolean connected = false; // 是否已连接
    boolean needsConnect = true; // 是否需要连接状态
    int hostIndex = 0; // 主机在数组中下标
    boolean encrypt = false; // 是否是加密数据
    String encryptKey; // 加密密钥
    byte keyBytes[]; // 加密密钥的字节数组
    // 连接的客户端
    NetClient listener = null;

    public ConnectionThread(String servers[], String ports[], int hostIndex,
            boolean encrypt, NetClient listener, boolean reconnecting) {
        this.hosts = servers;
        this.ports = ports;
        this.hostIndex = hostIndex;
        this.encrypt = encrypt;
        this.listener = listener;
        this.reconnecting = reconnecting;
    }

    /**
     * 关闭流
     */
    public abstract void closeStreams();

    /**
     * 发送数据
     * 
     * @param data
     *            数据
     * @return socket写数据流返回是否成功
     */
    public abstract boolean sendData(byte[] data);

    public void destroy() {
        worker = null;
        running = false; // 断开连接
        synchronized (lock) { // wakes startConnection, which may wait for this attempt yet
            lock.notify();
        }
    }

}
