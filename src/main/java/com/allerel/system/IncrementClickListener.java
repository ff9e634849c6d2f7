/*
 * Steps the text field up by one per click, capped at the owner's maxValue and floored at 1, and
 * moves the seek bar to match.
 */
package com.allerel.system;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

final class IncrementClickListener implements View.OnClickListener {
	private KlineDaysPopup owner;
	private final EditText valueText;
	private final SeekBar seekBar;

	IncrementClickListener(KlineDaysPopup parent, EditText txt,
			SeekBar seek) {
		owner = parent;
		valueText = txt;
		seekBar = seek;
	}

	public final void onClick(View v) {
		String strValue = valueText.getText().toString();
		int val;
		if (strValue.equals("")) {
			val = seekBar.getProgress();
		} else {
			val = Integer.parseInt(strValue);
		}

		// 递增值
		val++;
		if (val > owner.maxValue) {
			val = owner.maxValue;
		}
		// The floor runs after the cap, so even a maxValue of 0 or less still yields 1.
		if (val <= 0) {
			val = 1;
		}
		valueText.setText("" + val);

		seekBar.setProgress(val);
	}
}
