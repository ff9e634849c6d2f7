/*
 * Keeps setup.selectedCodes in step with filter checkboxes, using each checkbox's view id as the
 * code it stands for; every click bumps setup.changeCount, even when the selection ends up
 * unchanged.
 */
package com.allerel.market;

import android.view.View;
import android.widget.CheckBox;

import com.allerel.ToastHelper;

final class CheckboxFilterListener implements View.OnClickListener {
	
	private BlockSetupAdapter holder;

	CheckboxFilterListener(BlockSetupAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		this.holder.setup.changeCount++;
		try {
			int codeId = v.getId();
			CheckBox check = (CheckBox) v;
			// Id 0 cannot be turned off: its checkbox is re-checked and a toast is shown instead.
			if (codeId == 0) {
				check.setChecked(true);
				ToastHelper.showMessage("品种名称不提供设置！");
			} else {
				boolean checked = check.isChecked();
				int size = this.holder.setup.selectedCodes.length;
				// 更新状态大小
				byte[] states = new byte[checked ? size + 1 : size - 1];
				int i, index = 0;
				// Checking appends the code at the end, e.g. [3,5] plus id 7 gives [3,5,7];
				// unchecking copies every other code in order, e.g. [3,5,7] minus 5 gives [3,7].
				if (checked) {
					for (i = 0; i < size; i++) {
						states[index++] = this.holder.setup.selectedCodes[i];
					}
					states[states.length - 1] = (byte) codeId;
				} else {
					for (i = 0; i < size; i++) {
						if (this.holder.setup.selectedCodes[i] != codeId) {
							states[index++] = this.holder.setup.selectedCodes[i];
						}
					}
				}
				this.holder.setup.selectedCodes = states;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
