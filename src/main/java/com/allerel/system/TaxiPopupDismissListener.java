/*
 * Sends code 112 through ToastHelper whenever the TaxiPopup it is registered on is dismissed.
 */
package com.allerel.system;

import android.widget.PopupWindow;

import com.allerel.ToastHelper;

final class TaxiPopupDismissListener implements PopupWindow.OnDismissListener {
	private TaxiPopup popup;

	TaxiPopupDismissListener(TaxiPopup parent) {
		popup = parent;
	}

	public final void onDismiss() {
		ToastHelper.sendCode(112);
	}
}
