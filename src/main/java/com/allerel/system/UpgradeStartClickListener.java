/*
 * Starts the upgrade on click by calling prepareDownload on the owning activity.
 */
package com.allerel.system;

import android.view.View;

final class UpgradeStartClickListener implements View.OnClickListener {
	private UpgradeDownloading activity;

	UpgradeStartClickListener(UpgradeDownloading parent) {
		activity = parent;
	}

	public final void onClick(View v) {
		activity.prepareDownload();
	}
}
