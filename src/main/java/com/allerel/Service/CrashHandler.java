package com.allerel.Service;

import android.content.Context;

import com.allerel.R;
import com.network.LogFiles;

/**
 * The process's handler for uncaught exceptions. It writes the crash to the day's error log
 * (LogFiles level 1) and then hands it on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogFiles.writeLog(1, "版本" + context.getString(R.string.app_version) + " 线程"
				+ thread.getName() + " 异常退出：\n", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
