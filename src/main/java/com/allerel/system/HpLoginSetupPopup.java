/*
 * Shows an anchored popup whose checkbox reflects the stored no-hint setting, copying that setting
 * into AppState.noHintSaved before any change can happen.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.app.quote.Account;
import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class HpLoginSetupPopup extends PopupPanel {
	Account account = null;
	private View popupView;
	CheckBox loginCheck;
	private CheckBox noHintCheck;

	public final void show(View anchor, Context con, CheckBox checkBox) {
		loginCheck = checkBox;
		popupView = LayoutInflater.from(con.getApplicationContext()).inflate(
				R.layout.layout_hploginsetup, null);
		popupController = new TrackPopupMenu(anchor, popupView);

		noHintCheck = (CheckBox) popupView.findViewById(R.id.cbnothint);

		account = AppState.config;
		// Settings are reloaded first so the checkbox reflects the stored flag; a flag of 0 means
		// checked.
		account.settings.load();
		if (account.settings.noHintFlag == 0) {
			AppState.noHintSaved = true;
			noHintCheck.setChecked(true);
		} else {
			AppState.noHintSaved = false;
			noHintCheck.setChecked(false);
		}
		// The listener is attached after the initial setChecked so setting the starting state does
		// not fire it.
		noHintCheck.setOnCheckedChangeListener(new TradeCheckListener(this));

		popupController.showAnchored();
	}
}
