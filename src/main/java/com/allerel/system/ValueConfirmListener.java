/*
 * Checks the number typed in the KlineDaysPopup dialog and, when accepted, sets it as the session
 * page limit, selects the period from dayCodes[index] and saves both. The popup controller is
 * dismissed in every case.
 */
package com.allerel.system;

import android.content.DialogInterface;
import android.widget.EditText;

import com.allerel.ToastHelper;

import java.lang.reflect.Field;

// listener for setting
final class ValueConfirmListener implements
		DialogInterface.OnClickListener {
	private KlineDaysPopup owner;
	private final EditText valueText;
	private final int index;

	ValueConfirmListener(KlineDaysPopup parent,
			EditText txt, int i) {
		owner = parent;
		valueText = txt;
		index = i;
	}

	public final void onClick(DialogInterface dialog,
			int whichButton) {
		boolean result = false;
		String text = valueText.getText().toString();
		int days = (!text.equals("")) ? Integer.parseInt(text) : 0;

		if (text.equals("")) {
			ToastHelper.showMessage("请输入要设置的值！");
		} else if (text.startsWith("0")) {
			ToastHelper.showMessage("请输入正确的值");
		} else if (days > owner.maxValue) {
			ToastHelper.showMessage("最大值为" + owner.maxValue);
		} else if (days <= 0) {
			ToastHelper.showMessage("最小值为1");
		} else {
			ToastHelper.showMessage(owner.hint);

			KlineDaysPopup.selectedLabel = (valueText.getText().toString() );
			days = Integer.parseInt(KlineDaysPopup.selectedLabel);
			owner.session.setPageLimit(days);

			// Listeners are notified only when the days differ from owner.currentDays, but the
			// trend view is redrawn every time.
			if (days != owner.currentDays
					&& owner.trendView.listener != null) {
				owner.trendView.listener.notifyChanged();
			}
			owner.trendView.requestRedraw();

			int markertype = owner.dayCodes[index];
			owner.session.selectKlinePeriod(markertype);

			owner.klineData.klineConfig.save(days, markertype);

			result = true;
		}

		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// result goes into the dialog superclass's mShowing flag right before dismiss, so a
			// rejected value leaves the flag false.
			field.set(dialog, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.dialog.dismiss();
		owner.popupController.dismiss();
	}
}
