/*
 * Closes the change-password popup on click through the owner's popup controller.
 */
package com.allerel.system;

import android.view.View;

final class PopupCloseClickListener implements View.OnClickListener {
	private ChangeLoginPasswordPopup owner;

	PopupCloseClickListener(ChangeLoginPasswordPopup parent) {
		owner = parent;
	}

	public final void onClick(View v) {
		owner.popupController.dismiss();
	}
}
