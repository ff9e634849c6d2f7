/*
 * Makes a checked auto-login box also check remember-password; unchecking it leaves
 * remember-password as it is.
 */
package com.allerel;

import android.widget.CompoundButton;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener // 一键登录
{
	private JMain activity;
	
	AutoLoginCheckListener(JMain activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton arg0, boolean checked)
	{
		// Only the checking direction is mirrored here; the reverse link lives in
		// AutoSaveCheckListener.
		if (checked)
			activity.autoSaveBox.setChecked(true);
	}
}
