/*
 * Closes the registration activity when the dialog button this listener is attached to is pressed,
 * whatever the button index is.
 */
package com.allerel.system;

import android.content.DialogInterface;

final class RegisterCancelClickListener implements DialogInterface.OnClickListener {
	private JQuoteRegeist activity;

	RegisterCancelClickListener(JQuoteRegeist activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
