/*
 * Dismisses the owning token popup through its popup controller when the close view is clicked.
 */
package com.allerel.system;

import android.view.View;

final class TokenCloseClickListener implements View.OnClickListener {
	private TokenPopup owner;

	TokenCloseClickListener(TokenPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.popupController.dismiss();
	}

}
