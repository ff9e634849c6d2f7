/*
 * Applies download progress and outcome messages to the UpgradeDownloading screen. The what code
 * picks the case, arg1 carries the percent or failure reason, and success and failure both end by
 * calling stopDownload.
 */
package com.allerel.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.allerel.R;

final class DownloadHandler extends Handler {
	/** The activity this handler updates. */
	private UpgradeDownloading activity;

	/**
	 * The class constructor.
	 * 
	 * @param act
	 *            The owning activity.
	 */
	DownloadHandler(UpgradeDownloading act) {
		activity = act;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// While progress arrives the percent text is not clickable; failure makes it clickable
			// again.
			activity.progressText.setClickable(false);
			activity.progressBar2.setProgress(msg.arg1);
			activity.titleHintView.setVisibility(TextView.INVISIBLE);
			activity.progressText.setText(msg.arg1 + "%");
			break;
		case 2:
			Log.e(activity.logTag, "下载成功");
			activity.titleHintView.setText(activity
					.getString(R.string.download_success));
			activity.progressText.setText("100%");
			activity.progressBar2.setProgress(100);
			// The finished file is handed to the package installer as a new task before the
			// download is stopped and the screen closed.
			Uri uri = Uri.fromFile(activity.apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			UpgradeDownloading
					.stopDownload(activity);
			activity.finish();
			break;
		case 3:
			Log.e(activity.logTag, "下载暂停");
			break;
		case -1:
			Log.e(activity.logTag, "下载失败");
			activity.progressText.setClickable(true);
			activity.titleHintView.setVisibility(TextView.VISIBLE);
			// Reasons -2 and -3 both show the network-check message; any other reason leaves the
			// hint text as it was.
			if (msg.arg1 == -2) {
				activity.titleHintView.setText(activity
						.getString(R.string.download_fail_checknet));
			} else if (msg.arg1 == -3) {
				activity.titleHintView
						.setText(R.string.download_fail_checknet);
			}

			UpgradeDownloading
					.stopDownload(activity);
			break;
		default:
			activity.finish();
		}
	}
}
