/*
 * Stores the clicked view in setup.selectedButton and then calls setup.moveDown, so the field is
 * already set when moveDown runs.
 */
package com.allerel.market;

import android.view.View;

final class FirstActionListener implements View.OnClickListener {

	private BlockSetupAdapter holder;
	
	FirstActionListener(BlockSetupAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		this.holder.setup.selectedButton = v;
		this.holder.setup.moveDown();
	}
}
