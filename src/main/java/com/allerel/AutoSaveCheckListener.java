/*
 * Makes an unchecked remember-password box also clear auto-login, so auto-login is never left on
 * without saved credentials.
 */
package com.allerel;

import android.widget.CompoundButton;

final class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener // 记住密码
{
	private JMain activity;
	
	AutoSaveCheckListener(JMain activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton arg0, boolean checked)
	{
		if (! checked)
			activity.autoLoginBox.setChecked(false);
	}
}
