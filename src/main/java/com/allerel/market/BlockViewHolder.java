package com.allerel.market;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * Caches one setup row's checkbox and up and down buttons so getView can skip the findViewById
 * lookups.
 */
final class BlockViewHolder {
	CheckBox checkBox;
	Button upButton;
	Button downButton;
	private BlockSetupAdapter owner;

	BlockViewHolder(BlockSetupAdapter adapter) {
		owner = adapter;
	}
}
