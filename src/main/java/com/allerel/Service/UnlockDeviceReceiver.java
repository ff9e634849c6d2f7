/*
 * Starts the suspend service on each broadcast, writing no preference flag.
 */
package com.allerel.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UnlockDeviceReceiver extends BroadcastReceiver {

	 public void onReceive(Context context, Intent intent) {
    	 Log.e("广播广播广播","===unlock boot zscf===");
		 // Repeated starts reuse one running service instance.
		 context.startService(new Intent(context, SuspendService.class));
		 }
}
