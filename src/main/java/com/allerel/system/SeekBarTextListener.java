/*
 * Mirrors the seek bar position into the text field, keeping the value at least 1 when a drag
 * starts or ends.
 */
package com.allerel.system;

import android.widget.EditText;
import android.widget.SeekBar;

// define a listener that updates the EditText when the SeekBar is
// dragged
final class SeekBarTextListener implements
		SeekBar.OnSeekBarChangeListener {
	private KlineDaysPopup owner;
	private final EditText valueText;

	SeekBarTextListener(KlineDaysPopup parent,
			EditText txt) {
		owner = parent;
		valueText = txt;
	}

	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		// Raw progress is shown during a drag, so 0 can appear until the drag ends.
		valueText.setText("" + progress);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		final int progress = seekBar.getProgress();
		valueText
				.setText(
						"" + (progress <= 0 ? 1 : progress));
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		progress = (progress <= 0) ? 1 : progress;
		// When the bar ends at 0 this moves it to 1, keeping bar and text in agreement.
		seekBar.setProgress(progress);
		valueText
				.setText(
						"" + progress);
	}
}
