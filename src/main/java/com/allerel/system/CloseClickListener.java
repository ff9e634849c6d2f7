/*
 * Closes the about popup when clicked by dismissing the owner's shared popup controller.
 */
package com.allerel.system;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private AboutPopup owner;

	CloseClickListener(AboutPopup parent) {
		owner = parent;
	}

	public final void onClick(View v) {
		owner.popupController.dismiss();
	}
}
