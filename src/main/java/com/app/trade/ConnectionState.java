package com.app.trade;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import com.allerel.ToastHelper;
import com.app.protocol.RequestBuilder;
import com.calnodor.NumberFormatter;
import com.network.NetClient;

/**
 * The connection to the trade server (one host and port, given by setAddress). open() connects
 * and logs in; reconnect() connects again on the same session and sends a keep-alive (function
 * 99), whose reply tells TradeHandler whether the request before the break may be lost. Messages
 * are framed as RequestBuilder describes, and every reply goes to TradeHandler.onReceive. A
 * keep-alive follows 30 s after the last reply. closed is set once a lost connection has been
 * reported and is cleared when the user reconnects.
 */
public final class ConnectionState extends NetClient implements Runnable {
  public static boolean closed = false;
  public boolean checkPending = false;
  private final TradeHandler handler;
  private String[] hosts;
  private String[] ports;
  private String account;
  private String password;
  private boolean resume = false;
  private Thread worker;
  private Timer timer;
  private KeepAliveTask keepAliveTask;
  private DataInputStream stream;
  private DataInputStream closedStream;

  public ConnectionState(final TradeHandler handler) {
    super();
    this.handler = handler;
  }

  public final void setAddress(final String host, final String port) {
    this.hosts = new String[] { host };
    this.ports = new String[] { port };
  }

  public final void open(final String account, final String password) {
    this.account = account;
    this.password = password;
    closed = false;
    this.start(false);
  }

  public final void reconnect() {
    this.start(true);
  }

  private void start(final boolean resume) {
    this.resume = resume;
    this.worker = new Thread(this);
    this.worker.start();
  }

  /**
   * startConnection blocks until the first attempt ends. A request sent before the socket is up
   * is the first payload, which SocketConnection sends again once a later attempt connects.
   */
  @Override
  public final void run() {
    this.startConnection(this.hosts, this.ports, 0, false, false, false);
    if (this.resume) {
      this.reconnecting = true;
      this.handler.sendKeepAlive();
      this.checkPending = true;
    }
    else {
      this.handler.login(this.account, this.password);
    }
  }

  /** GBK, as the replies; with no socket at all it fails as NetClient.sendText does. */
  public final void send(final String text) {
    if (this.connection == null) {
      this.onAllFailed();
      return;
    }
    this.sendBytes(NumberFormatter.textBytes(text + RequestBuilder.END));
  }

  public final void close() {
    this.cancelKeepAlive();
    this.closedStream = this.stream;
    this.release();
  }

  public final void onReceived() {
    this.cancelKeepAlive();
    this.timer = new Timer();
    this.keepAliveTask = new KeepAliveTask(this.handler);
    this.timer.schedule(this.keepAliveTask, 30000);
  }

  private void cancelKeepAlive() {
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
      this.keepAliveTask = null;
    }
  }

  /**
   * Reads one message, up to its END byte. A stream that close() shut ends quietly; one that the
   * server closed counts as a failure, so SocketConnection tries again.
   */
  @Override
  public final boolean onReceive(final DataInputStream ins) {
    this.stream = ins;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      int b;
      while ((b = ins.read()) != RequestBuilder.END) {
        if (b == -1) {
          return ins == this.closedStream;
        }
        out.write(b);
      }
    }
    catch (IOException ex) {
      return ins == this.closedStream;
    }
    this.handler.onReceive(out.toByteArray());
    return true;
  }

  @Override
  public final String[] getHosts() {
    return this.hosts;
  }

  @Override
  public final void onError(final String message, final int code) {
    Log.e("trade", message + " " + code);
  }

  @Override
  public final void onConnecting() {
    ToastHelper.sendCode(86);
  }

  @Override
  public final void onConnected(final String[] hosts, final String[] ports) {
    this.hosts = hosts;
    this.ports = ports;
  }

  /** Called before SocketConnection tries the host again. */
  @Override
  public final void disconnect() {
    this.cancelKeepAlive();
  }

  /**
   * A break is reported once: as the disconnect dialog (34848) after login, else as a network
   * error (34837) on the login form. Quick close and lock wait for reconnectCount again.
   */
  @Override
  public final void onAllFailed() {
    this.cancelKeepAlive();
    ToastHelper.sendCode(87);
    this.postRelease();
    if (!closed) {
      closed = true;
      this.handler.reconnectCount = 0;
      if (this.handler.marketLoaded) {
        ToastHelper.sendCode(34848);
      }
      else {
        ToastHelper.showMessageAt("连接交易服务器失败，请检查网络设置！", 34837);
      }
    }
  }
}
