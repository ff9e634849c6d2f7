/*
 * Stops the running upgrade download and closes the UpgradeDownloading screen when clicked.
 */
package com.allerel.system;

import android.view.View;

final class UpgradeCancelClickListener implements View.OnClickListener {
	private UpgradeDownloading activity;

	UpgradeCancelClickListener(UpgradeDownloading parent) {
		activity = parent;
	}

	public final void onClick(View v) {
		UpgradeDownloading.stopDownload(activity);
		activity.finish();
	}
}
