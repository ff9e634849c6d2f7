/*
 * Keeps the fourth average-period field editable only while its checkbox in SystemSetupPopup is
 * ticked, by mirroring the checked state.
 */
package com.allerel.system;

import android.widget.CompoundButton;

final class Avg4EnableListener implements CompoundButton.OnCheckedChangeListener {
	
	private SystemSetupPopup owner;
	
	Avg4EnableListener(SystemSetupPopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.avg4Field.setEnabled(checked);
	}
	
}
