/*
 * Opens the phone dialer with the renewal number filled in when the view is tapped.
 */
package com.allerel.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RenewClickListener implements View.OnClickListener
{
    private JMarketTaxi taxi;
	private final String phoneNumber;

	RenewClickListener(JMarketTaxi taxi, String number)
	{
		super();
		this.taxi = taxi;
		this.phoneNumber = number;
	}

    @Override
    public final void onClick(View p1)
    {
    	Uri phoneUri = Uri.parse("tel:" + this.phoneNumber);
    	// ACTION_DIAL only fills in the number; the user still has to place the call.
    	Intent localIntent = new Intent("android.intent.action.DIAL", phoneUri);

    	taxi.startActivity(localIntent);
    }

}
