package com.allerel;

import android.widget.CompoundButton;

final class UncheckListener implements CompoundButton.OnCheckedChangeListener // 记住密码
{
	private JMain activity;
	
	UncheckListener(JMain activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton arg0, boolean checked)
	{
		// Clearing remember-password also clears auto-login; checking it changes nothing else.
		if (! checked)
			activity.autoLoginBox.setChecked(false);
	}
}
