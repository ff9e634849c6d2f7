/*
 * On click, replaces the shared SystemSetupPopup.activePopup with a new ResetPopup and shows it
 * with the owner's anchor view, context and handler.
 */
package com.allerel.system;

import android.view.View;

final class OpenPopupListener implements View.OnClickListener {
	
	private SystemSetupPopup owner;
	
	OpenPopupListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		SystemSetupPopup.activePopup = new ResetPopup();
		SystemSetupPopup.activePopup.show(owner.anchorView, owner.context, owner.handler);
	}
}
