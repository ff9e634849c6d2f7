/*
 * Builds one list row per entry of the setup popup's defaultNames, each with a checkbox and up and
 * down buttons. Each row's three widgets take that row's code from setup.codes as their view id,
 * so the shared listeners can tell which entry was clicked. The checkbox is ticked when the code
 * appears in setup.selectedCodes. Rows are recycled through a BlockViewHolder kept in the view's
 * tag.
 */
package com.allerel.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.allerel.R;

final class BlockSetupAdapter extends BaseAdapter {
	final TaxiTitleSetupPopup setup;
	/**
	 * One checkbox listener instance serves every row; it relies on the checkbox id set in getView
	 * to know the row.
	 */
	private android.view.View.OnClickListener checkListener = new CheckboxFilterListener(this);
	private LayoutInflater inflater;
	
	public BlockSetupAdapter(TaxiTitleSetupPopup setup, Context context)
	{
		this.setup = setup;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The row count follows defaultNames, but getView reads codes[i], so codes must hold at
		// least as many entries.
		return setup.defaultNames.length;
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		BlockViewHolder blockviewholder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_blocksetup, null);
			blockviewholder = new BlockViewHolder(this);
			blockviewholder.checkBox = (CheckBox) view
					.findViewById(R.id.cbsetupblock);
			blockviewholder.upButton = (Button) view
					.findViewById(R.id.set_up);
			blockviewholder.downButton = (Button) view
					.findViewById(R.id.set_down);
			view.setTag(blockviewholder);
		} else {
			blockviewholder = (BlockViewHolder) view.getTag();
		}
		// The label is looked up by code, not by position. For example, codes[0] = 3 gives row 0
		// the ids 3 and the text defaultNames[3].
		byte code = setup.codes[i];
		blockviewholder.upButton.setId(code);
		blockviewholder.downButton.setId(code);
		blockviewholder.checkBox.setId(code);
		blockviewholder.checkBox.setText(setup.defaultNames[code]);
		byte selectedCodes[] = setup.selectedCodes;
		int count = selectedCodes.length;
		// The checked state is cleared first because a recycled view still holds the previous
		// row's state; the loop stops at the first matching code.
		blockviewholder.checkBox.setChecked(false);
		for (int index = 0; index < count; index++) {
			if (code != selectedCodes[index])
				continue;
			blockviewholder.checkBox.setChecked(true);
			blockviewholder.checkBox.setEnabled(true);
			break;
		}
		blockviewholder.checkBox.setFocusable(false);
		blockviewholder.checkBox.setOnClickListener(checkListener);
		// Fresh up and down listeners are attached on every bind, including for recycled rows.
		blockviewholder.upButton.setOnClickListener(new SecondActionListener(this));
		blockviewholder.downButton.setOnClickListener(new FirstActionListener(this));
		return view;
	}
}
