/*
 * Drives the authentication connection for a TradeSession. login, connectByToken and
 * changePassword each build a request packet, store it in request and start a new worker thread.
 * run then arms a 60-second timeout, opens the connection over AppState.serverIps and sends that
 * packet. onReceive restarts the timeout for every packet, reads a header and a body, and hands
 * complete bodies to TradeSession.handleAuth. A short body, or the timeout firing through
 * ReconnectTask, ends in postRelease. request and worker are shared fields, so each new call
 * replaces the packet that the next run sends.
 */
package com.app.quote;

import com.network.NetClient;
import com.network.PacketWriter;
import com.net.packet.BlobPacket;
import com.net.packet.HeaderPacket;
import com.net.packet.RequestBuilder;
import com.calnodor.AppState;
import com.allerel.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

/** 登录会话管理器，负责处理用户登录和连接 */
public final class LoginSession extends NetClient implements Runnable {

	private TradeSession manager = null;
	/** 定时器，用于超时检测 */
	private Timer timer;
	/** 工作线程 */
	private Thread worker;
	/** 包写入器 */
	private PacketWriter request = null;
	/** 账户 */
	private String account;
	/** 密码 */
	private String password;
	/** 服务器地址数组 */
	private String[] serverAddresses;
	private ReconnectTask timeoutTask;

	public LoginSession(TradeSession session) {
		super();
		manager = session;
	}

	/** 按声明长度分段读取数据，流提前结束时返回已读部分 */
	private static byte[] readBody(DataInputStream is, int length) throws IOException {
		// Reads in chunks of at most 8192 bytes, so a large declared length does not allocate one
		// big buffer. Example: a length of 20000 reads up to 8192, 8192 and 3616 bytes; a -1 after
		// 10000 bytes returns those 10000, and the caller detects this by comparing lengths. A
		// length of 0 returns an empty array without reading.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int nread = is.read(chunk, 0, Math.min(remaining, chunkSize));
			if (nread == -1)
				break;
			out.write(chunk, 0, nread);
			remaining -= nread;
		}
		return out.toByteArray();
	}

	/** 更新定时器 */
	private void scheduleTimeout() {
		// Cancels any earlier Timer first, so only one ReconnectTask is pending. The new task
		// fires once after 60000 ms unless cancelTimeout or another reschedule comes first.
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
		timer = new Timer();
		timeoutTask = new ReconnectTask(this);
		timer.schedule(timeoutTask, 60000);
	}

	@Override
	public final void disconnect() {
	}

	@Override
	public final void onError(String message, int code) {
		ToastHelper.showMessageAt(message, code);
	}

	public final void login(String loginName, String pwd) {
		boolean ok = false;
		// At least one auth server must be configured; otherwise a message is shown and no request
		// or thread is created.
		if (AppState.serverIps != null && AppState.serverIps.length > 0) {
			// 记住访问服务器地址
			int n = AppState.serverIps.length;
			// One address per auth server, each AppState.serverPort, so both arrays passed to
			// startConnection have equal length.
			serverAddresses = new String[n];
			// Each entry gets the same port string, giving serverAddresses the same length as
			// serverIps for startConnection.
			for (int i = 0; i < n; i++) {
				serverAddresses[i] = AppState.serverPort;
			}
			ok = true;
		} else {
			ToastHelper.showMessage("请配置认证服务器");
		}
		if (ok) {
			account = loginName;
			password = pwd;
			ToastHelper.showMessageAt("开始启动网络连接...", 1365);
			request = null;
			// Cleared so that authorization left over from an earlier login does not stay set
			// while this attempt runs.
			AppState.authorized = false;
			// A new login ends the stop (Cancel, Back) of the last one.
			manager.connection.stopped = false;
			// 生成登录请求包
			RequestBuilder builder = new RequestBuilder(0);
			builder.put("Na", account);
			builder.put("Pa", password);
			builder.put("Pr", AppState.appTitle);
			builder.put("CarType", "0");
			builder.put("SR", "0");
			builder.put("CR", "1");
			builder.put("BM", "1");
			builder.put("UR", "31");
			builder.put("UD", "1");
			builder.put("SER", "QT,TD,NS");
			builder.put("OD", "2");
			builder.put("Ver", AppState.appVersion);
			BlobPacket packet = new BlobPacket();
			packet.header = new HeaderPacket();
			packet.body = builder.toBytes();
			packet.header.length = packet.body.length;
			// result is 1 for this login packet, 2 for the token packet and 4 for the password
			// packet; header.length always equals the body size.
			packet.header.result = 1;
			packet.header.compress = 1;
			request = packet;

			// A new Thread is made on each call because a Java Thread can be started only once.
			worker = null;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Reuses TradeSession's stored login name and password along with the token. It always returns
	 * true because the outcome arrives later through onReceive.
	 */
	public final boolean connectByToken(String token) {
		RequestBuilder builder = new RequestBuilder(4);
		builder.put("Na", manager.loginUser);
		builder.put("Pa", manager.loginPassword);
		builder.put("Tk", token);
		BlobPacket packet = new BlobPacket();
		packet.header = new HeaderPacket();
		packet.body = builder.toBytes();
		packet.header.length = packet.body.length;
		packet.header.result = 2;
		packet.header.compress = 1;
		ToastHelper.showMessageAt("开始连接网络...", 1365);
		request = null;
		request = packet;
		// 开启登陆网络连接
		worker = null;
		worker = new Thread(this);
		worker.start();
		return true;
	}

	/**
	 * 修改交易密码
	 * 
	 * @param oldpwd
	 *            旧密码
	 * @param newpwd
	 *            新密码
	 */
	public final boolean changePassword(String oldpwd, String newpwd) {
		// Sends the old and new passwords with the stored login name. It returns true at once, and
		// the server's answer reaches handleAuth through onReceive.
		RequestBuilder builder = new RequestBuilder(5);
		builder.put("Na", manager.loginUser);
		builder.put("Pa", oldpwd);
		builder.put("NPa", newpwd);
		BlobPacket packet = new BlobPacket();
		packet.header = new HeaderPacket();
		packet.body = builder.toBytes();
		packet.header.length = packet.body.length;
		packet.header.result = 4;
		packet.header.compress = 1;
		ToastHelper.showMessageAt("开始连接网络...", 1365);
		request = null;
		request = packet;
		worker = null;
		worker = new Thread(this);
		worker.start();
		return true;
	}

	/**
	 * Also the target of ReconnectTask when 60 s pass with no packet. It clears the status
	 * message, then sends code 87, releases the connection and sends code 64.
	 */
	@Override
	public final void onAllFailed() {
		ToastHelper.showMessageAt("", 1365);
		ToastHelper.sendCode(87);
		postRelease();
		ToastHelper.sendCode(64);
	}

	@Override
	public final String[] getHosts() {
		// 用于获取主机列表的方法
		return AppState.serverNames;
	}

	/**
	 * Stops the pending timeout; calling it when no timer exists does nothing.
	 */
	public final void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
	}

	/**
	 * The timeout is armed before connecting, so a connect that hangs still ends in onAllFailed.
	 * connectByToken and changePassword reuse the serverAddresses built by an earlier login, so
	 * login must have run first.
	 */
	@Override
	public final void run() {
		scheduleTimeout();
		AppState.connectMode = 0;
		startConnection(AppState.serverIps, serverAddresses, state, false,
				true, false);
		sendPacket(request);
	}

	@Override
	public final void onConnected(String[] name, String[] id) {
	}

	@Override
	public final boolean onReceive(DataInputStream is) {
		// Every packet restarts the 60-second window.
		cancelTimeout();
		scheduleTimeout();
		HeaderPacket pkt = new HeaderPacket();
		int len;
		byte[] buf;
		int received;
		try {
			// 首先读取包头
			if (!pkt.readHeader(is)) {
				return false;
			}
			len = pkt.length;
			failCount += 1;
			if (len < 0) {
				return false;
			}
			buf = readBody(is, len);
			received = buf.length;
		} catch (IOException ioe) {
			// 读取包的异常
			return false;
		}
		// Only a body of exactly the declared length reaches handleAuth, and any exception from it
		// is discarded. Example: a declared length of 500 with 500 bytes read is handled; with 300
		// bytes read, code 87 is sent, the heartbeat stops and the connection is released.
		if (received == len) {
			try {
				waitCount = len;
				manager.handleAuth(buf, pkt);
			} catch (Exception e) {
				// 忽略异常
			}
		} else {
			ToastHelper.sendCode(87);
			// 登录失败
			manager.cancelHeartbeat();
			postRelease();
		}
		// true is returned even after a short body has released the connection.
		return true;
	}

	@Override
	public final void onConnecting() {
		// 连接中
		ToastHelper.sendCode(86);
	}
}
