package com.app.quote;

import android.content.Intent;

import com.network.NetClient;
import com.net.packet.RequestBuilder;
import com.calnodor.AppState;
import com.allerel.Service.SuspendService;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * 推送服务连接（AppState.pushIp/pushPort）。推送的格式只在这里定义：
 * 两个方向的每一帧都是 int 长度（大端）加上这么多字节的 RequestBuilder 文本（key=value，每项以 0x01 结尾）。
 * 连上后客户端先发 DeviceTK=设备号（AppState.macAddress）；空帧是心跳，60 秒没有收到数据时客户端发一个。
 * 服务器推来的消息帧含 InfoType、PushID、Title、Content、Time，客户端以
 * <包名>.action.PUSHMESSAGE.SHOW 广播交给 SuspendService。
 */
public final class PushConnection {
	/** 是否已连上推送服务器 */
	public boolean connected = false;
	/** 内部连接，关闭后由服务置空 */
	public Link connection;
	private SuspendService service;
	/** 上次收到数据的时间 */
	long lastActiveTime = 0;
	private Timer timer;
	private IdleCheckTask idleTask;

	public PushConnection(SuspendService service) {
		this.service = service;
		connection = new Link();
	}

	/** 一帧：长度加文本；builder 为 null 时是心跳空帧 */
	private static byte[] frame(RequestBuilder builder) {
		byte[] body = builder == null ? new byte[0] : builder.toBytes();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(body.length);
			dos.write(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	private void startTimer() {
		cancelTimer();
		timer = new Timer();
		idleTask = new IdleCheckTask(this);
		timer.schedule(idleTask, 60000, 60000);
		lastActiveTime = System.currentTimeMillis();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			idleTask = null;
		}
	}

	/** 60 秒没有收到数据就发心跳；写失败时连接自己重连 */
	final void checkIdle() {
		if (connection != null
				&& System.currentTimeMillis() - lastActiveTime > 60000) {
			connection.sendBytes(frame(null));
		}
	}

	public final class Link extends NetClient implements Runnable {
		private Thread worker;
		private volatile boolean closed = false;

		/** 在新线程里连接并登记设备号；已有连接（含重连中）时不再开新的 */
		public final void connect() {
			if (connection != null) {
				return;
			}
			closed = false;
			worker = new Thread(this);
			worker.start();
		}

		/** 关闭连接，不再重连 */
		public final void close() {
			closed = true;
			connected = false;
			cancelTimer();
			// Stop the socket's worker before its streams close: once it has reconnected it
			// would otherwise open the connection again.
			if (connection != null) {
				connection.reconnecting = false;
				connection.destroy();
			}
			release();
		}

		@Override
		public final void run() {
			startConnection(new String[] { AppState.pushIp },
					new String[] { AppState.pushPort }, 0, false, false, false);
			// Closed while the socket was opening (the service stopped at once): drop it.
			if (closed) {
				close();
				return;
			}
			RequestBuilder builder = new RequestBuilder(15);
			builder.put("DeviceTK", AppState.macAddress);
			// The first frame sent is the one resent after every reconnect.
			sendBytes(frame(builder));
		}

		@Override
		public final boolean onReceive(DataInputStream is) {
			lastActiveTime = System.currentTimeMillis();
			byte[] body;
			try {
				int length = is.readInt();
				if (length < 0) {
					return false;
				}
				body = new byte[length];
				is.readFully(body);
			} catch (IOException e) {
				// A connection closed on purpose ends quietly; otherwise the read failed.
				return closed;
			}
			if (body.length == 0) {
				return true;
			}
			RequestBuilder message = new RequestBuilder(1);
			message.parse(body);
			Intent intent = new Intent(service.getPackageName() + ".action.PUSHMESSAGE.SHOW");
			intent.putExtra("content", message.content);
			intent.putExtra("info_id", String.valueOf(message.pushId));
			intent.putExtra("info_type", message.infoType);
			intent.putExtra("create_time", message.time);
			intent.putExtra("info_title", message.title);
			service.sendBroadcast(intent);
			return true;
		}

		@Override
		public final String[] getHosts() {
			// No host names: the push connection shows no connecting hints.
			return null;
		}

		@Override
		public final void onError(String message, int error) {
			System.out.println("push: " + message);
		}

		@Override
		public final void onConnecting() {
			System.out.println("push: connecting " + AppState.pushIp + ":" + AppState.pushPort);
		}

		@Override
		public final void onConnected(String[] hosts, String[] ports) {
			connected = true;
			startTimer();
		}

		@Override
		public final void onAllFailed() {
			connected = false;
			cancelTimer();
			postRelease();
		}

		@Override
		public final void disconnect() {
			connected = false;
		}
	}
}
