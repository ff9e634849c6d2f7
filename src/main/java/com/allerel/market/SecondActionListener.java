/*
 * Stores the clicked view in setup.selectedButton and then calls setup.moveUp, so the field is
 * already set when moveUp runs.
 */
package com.allerel.market;

import android.view.View;

final class SecondActionListener implements View.OnClickListener {
		
	private BlockSetupAdapter holder;
	
	SecondActionListener(BlockSetupAdapter holder) {
		this.holder = holder;
	}
		
	@Override
	public void onClick(View v) {
		this.holder.setup.selectedButton = v;
		this.holder.setup.moveUp();
	}
}
