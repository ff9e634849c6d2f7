/*
 * Each click opens a new HpLoginSetupPopup anchored at the clicked view and keeps it in
 * JMain.serverSelectPopup, where onConfigurationChanged checks whether it is showing.
 */
package com.allerel;

import android.view.View;

import com.allerel.system.HpLoginSetupPopup;

final class SetupClickListener implements View.OnClickListener {
	
	private JMain activity;

	SetupClickListener(JMain mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.serverSelectPopup = new HpLoginSetupPopup();
		activity.serverSelectPopup.show(view, activity, activity.noHintBox);
	}

}
