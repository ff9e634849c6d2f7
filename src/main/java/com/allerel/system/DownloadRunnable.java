package com.allerel.system;

import android.util.Log;

final class DownloadRunnable implements Runnable {
	/** The activity that started the download. */
	private UpgradeDownloading activity;

	/**
	 * The class constructor.
	 * 
	 * @param act
	 *            The owning activity.
	 */
	DownloadRunnable(UpgradeDownloading act) {
		activity = act;
	}

	public final void run() {
		// The download is skipped if the thread is already interrupted. Thread.interrupted also
		// clears that flag.
		if (!Thread.interrupted()) {
			Log.i(activity.logTag, "url=" + activity.url);
			Log.i(activity.logTag, "fileName=" + activity.fileName);
			UpgradeDownloading
					.initDownload(activity);
			UpgradeDownloading.downloadFile(
					activity, activity.url);
		}
	}
}
