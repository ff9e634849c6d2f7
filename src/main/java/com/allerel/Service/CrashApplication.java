/*
 * Installs the crash handler with the application context when the process starts.
 */
package com.allerel.Service;

import android.app.Application;

public class CrashApplication  extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(getApplicationContext());
	}
}
