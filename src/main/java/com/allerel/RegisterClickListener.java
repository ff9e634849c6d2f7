/*
 * Click handler that opens the registration activity, JQuoteRegeist, from the login activity with
 * a left-push transition.
 */
package com.allerel;

import android.content.Intent;
import android.view.View;

import com.allerel.system.JQuoteRegeist;

/**
 * Opens JQuoteRegeist only when the specialcustom string is "1"; otherwise the click does nothing.
 */
final class RegisterClickListener implements View.OnClickListener
{
	private JMain activity;

	RegisterClickListener(JMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();  
		// Any specialcustom value other than "1" makes the click do nothing.
		if((activity.getString(R.string.specialcustom).toString()).equals("1"))
		{
			intent.setClass(activity, JQuoteRegeist.class);  
	        activity.startActivity(intent);
	        // The transition is overridden right after startActivity so it applies to this launch.
	        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
