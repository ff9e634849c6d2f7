/*
 * Keeps the seek bar in step with the number typed in the dialog field, acting only in
 * onTextChanged; the other two callbacks are empty.
 */
package com.allerel.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

final class ProgressTextWatcher implements TextWatcher {
    private final EditText editText;
    private KlineDaysPopup owner;
    private final SeekBar seekBar;

    ProgressTextWatcher(KlineDaysPopup owner, EditText editText, SeekBar seekBar) {
        this.owner = owner;
        this.editText = editText;
        this.seekBar = seekBar;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String days = this.editText.getText().toString();
            // Empty or non-numeric text throws NumberFormatException, and the bar drops to 0.
            // SeekBar clamps values above its max, so 500 against a max of 365 shows as 365.
            this.seekBar.setProgress(Integer.parseInt(days));
            // Keeps the cursor at the end of the text after each edit.
            this.editText.setSelection(days.length());
        } catch (Exception e) {
            this.seekBar.setProgress(0);
        }
    }
}
