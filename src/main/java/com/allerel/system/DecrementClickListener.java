/*
 * Steps the text field down by one per click, floored at 1, and moves the seek bar to match.
 */
package com.allerel.system;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

final class DecrementClickListener implements View.OnClickListener {
	private KlineDaysPopup owner;
	private final EditText valueText;
	private final SeekBar seekBar;

	DecrementClickListener(KlineDaysPopup parent, EditText txt,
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

		// 递减值
		val--;
		// Example: "1" drops to 0 and is lifted back to 1; an empty field starts from the seek bar
		// position.
		if (val <= 0) {
			val = 1;
		}
		valueText.setText("" + val);
		seekBar.setProgress(val);
	}
}
