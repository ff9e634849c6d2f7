/*
 * Handles a button on the KlineDaysPopup dialog by sending code 114 through ToastHelper and then
 * forcing the dialog closed.
 */
package com.allerel.system;

import android.content.DialogInterface;

import com.allerel.ToastHelper;

import java.lang.reflect.Field;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	private KlineDaysPopup owner;

	DialogDismissListener(KlineDaysPopup parent) {
		owner = parent;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		try {
			ToastHelper.sendCode(114);
			// The flag is looked up on the dialog's superclass; any failure is printed and skips
			// the dismiss.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// mark the dialog as showing so that dismiss() really closes it
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
