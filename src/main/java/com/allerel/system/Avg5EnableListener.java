/*
 * Keeps the fifth average-period field editable only while its checkbox in SystemSetupPopup is
 * ticked, by mirroring the checked state.
 */
package com.allerel.system;

import android.widget.CompoundButton;

final class Avg5EnableListener implements CompoundButton.OnCheckedChangeListener {
	
	private SystemSetupPopup owner;
	
	Avg5EnableListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.avg5Field.setEnabled(checked);
	}
	
}
