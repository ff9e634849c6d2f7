package com.app.quote;

import android.util.Log;

import com.network.NetClient;
import com.network.PacketWriter;
import com.net.packet.Header;
import com.net.packet.StockItem;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.allerel.Service.SuspendService;
import com.allerel.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * 升级连接管理器，用于软件升级时的独立连接
 */
public final class UpgradeConnection extends NetClient implements Runnable {
	/** 交易会话实例 */
	private TradeSession manager = null;
	/** 上次活动时间戳 */
	long lastActiveTime = 0;
	/** 是否强制更新 */
	public boolean forceUpdate = false;
	/** 是否已锁定 */
	private volatile boolean locked = false;
	/** 是否已完成 */
	public boolean finished = false;
	/** 是否已关闭：关闭后处理完当前包即结束接收 */
	volatile boolean stopped = false;
	/** 工作线程 */
	private Thread worker;
	/** 超时检查定时器 */
	private Timer timer;
	/** 网络数据包写入器 */
	private PacketWriter request;
	/** 服务器名称数组 */
	private String[] itemNames;
	/** 服务器代码数组 */
	private String[] itemCodes;
	/** 服务器ID数组 */
	private String[] itemIds;
	private TimeoutCheckTask timeoutTask;

	public UpgradeConnection(TradeSession session) {
		super();
		manager = session;
	}

	/** 按声明长度分段读取数据，流提前结束时返回已读部分 */
	private static byte[] readBody(DataInputStream is, int length) throws IOException {
		// Reads at most 8192 bytes per call. A length of 0 skips the loop and returns an empty
		// array. A shorter result means the stream ended, which callers detect by comparing
		// lengths.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int count = is.read(chunk, 0, Math.min(remaining, chunkSize));
			if (count == -1)
				break;
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/** 重启超时检查定时器 */
	private synchronized void restartTimer() {
		// Cancels any earlier timer so only one TimeoutCheckTask runs. The first check comes after
		// 5 s, then every 5 s, and the 2-minute idle window restarts now. A stopped connection
		// (close) gets no timer, so no retry follows.
		if (stopped) {
			return;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
		timer = new Timer();
		timeoutTask = new TimeoutCheckTask(this);
		timer.schedule(timeoutTask, 5000, 5000);
		lastActiveTime = System.currentTimeMillis();
	}

	/**
	 * Blocks the calling thread until resume() notifies, then waits 3 s more. The timer is
	 * cancelled first so the idle check cannot fire during the wait.
	 */
	@Override
	public final void disconnect() {
		// 如果屏幕未亮或进程未运行，则锁定并等待恢复
		if (SuspendService.instance != null) {
			if (!SuspendService.instance.screenOn || !manager.isProcessRunning()) {
				cancelTimer();
				Log.e("Upgrade", "====锁住====");
				// Set before waiting so resume() wakes this thread instead of sending code 16.
				locked = true;
				synchronized (this) {
					try {
						while (locked) {
							this.wait();
						}
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void onError(String message, int code) {
		ToastHelper.showMessageAt(message, code);
	}

	/**
	 * Does nothing for null items, nor once stopped (close) until the next LoginSession.login. The
	 * ids become AppState.hosts, which getHosts returns to the connection.
	 */
	public final void startUpgrade(StockItem[] items, PacketWriter request, int state) {
		if (items != null && !stopped) {
			int length = items.length;
			itemNames = new String[length];
			itemCodes = new String[length];
			itemIds = new String[length];
			for (int i = 0; i < length; i++) {
				itemNames[i] = items[i].ip;
				itemCodes[i] = items[i].port;
				itemIds[i] = items[i].name;
			}
			this.request = request;
			this.state = state;
			AppState.hosts = itemIds;
			forceUpdate = false;
			finished = false;
			// 开启后台连接线程
			worker = new Thread(this);
			worker.start();
		}
	}

	@Override
	public final void onConnected(String[] names, String[] codes) {
		itemNames = names;
		itemCodes = codes;
	}

	@Override
	public final boolean onReceive(DataInputStream is) {
		cancelTimer();
		// The timer restarts on every packet, so idle time counts from the last packet received.
		restartTimer();
		lastActiveTime = System.currentTimeMillis();
		Header header = new Header();
		int length;
		byte[] data;
		int received;
		try {
			// 读取包头数据
			header.read(is);
			// 读取数据包内容
			length = header.length - 15;
			failCount += 1;
			if (length < 0) {
				return false;
			}
			// 数据需要拆包处理，读取指定长度的数据
			data = readBody(is, length);
			received = data.length;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		// A short body is neither handled nor an error: reception continues.
		if (received == length) {
			waitCount = length;
			// 解析接收到的报文数据
			manager.handlePacket(data, header);
			DialogUtil.dismissDialog();
			// Returning false after handling ends reception once stopped is set.
			if (stopped) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final void onConnecting() {
		ToastHelper.sendCode(86);
	}

	@Override
	public final void onAllFailed() {
		cancelTimer();
		ToastHelper.sendCode(1365);
		ToastHelper.sendCode(87);
		manager.cancelHeartbeat();
		postRelease();
		// Code 81 is sent only when closed changes from false to true.
		if (!manager.closed) {
			manager.closed = true;
			ToastHelper.sendCode(81);
		}
		manager.initialized = false;
		finished = false;
	}

	@Override
	public final String[] getHosts() {
		return AppState.hosts;
	}

	/**
	 * forceUpdate set here is passed to startConnection by run() on the new thread.
	 */
	public final void retry() {
		ToastHelper.sendCode(86);
		AppState.retryCount += 1;
		receiveCount += 1;
		forceUpdate = true;
		finished = true;
		stopped = false;
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * Marks the connection stopped: onReceive returns false after the packet being handled, so
	 * the socket thread drops this connection. The idle timer is stopped too, and no login starts
	 * or is sent until retry or the next LoginSession.login.
	 */
	public final synchronized void close() {
		stopped = true;
		cancelTimer();
	}

	public final synchronized void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
	}

	/**
	 * If disconnect() is waiting, this wakes it. Otherwise it only sends code 16.
	 */
	public final void resume() {
		if (locked) {
			Log.e("Upgrade", "====解锁====");
			locked = false;
			synchronized (this) {
				this.notify();
			}
		} else {
			System.out.println("==返回刷新==");
			ToastHelper.sendCode(16);
		}
	}

	/**
	 * The timer starts before connecting, so a hung connect also triggers the 2-minute retry.
	 */
	@Override
	public final void run() {
		restartTimer();
		AppState.connectMode = 1;
		startConnection(itemNames, itemCodes, state, false, false, forceUpdate);
		// Stopped (Cancel, Back) meanwhile: a stop before the connection was set released
		// nothing, so release it (on the main thread, as the stop does) and send no login.
		if (stopped) {
			postRelease();
			return;
		}
		sendPacket(request);
	}

}
