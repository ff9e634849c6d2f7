/*
 * Keeps the first average-period field editable only while its checkbox in SystemSetupPopup is
 * ticked, by mirroring the checked state.
 */
package com.allerel.system;

import android.widget.CompoundButton;

final class Avg1EnableListener implements CompoundButton.OnCheckedChangeListener {
	
	private SystemSetupPopup owner;
	
	Avg1EnableListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.avg1Field.setEnabled(checked);
	}
	
}
