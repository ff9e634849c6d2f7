/*
 * On each broadcast received, records a reboot flag in private preferences, then starts the
 * suspend service.
 */
package com.allerel.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class RebootDeviceReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
    	Log.e("广播广播广播","==reboot zscf==");
		SharedPreferences settings = context.getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("DeviceReboot", true);
    	// commit writes synchronously, so the flag is stored before the service starts.
    	editor.commit();
		
		context.startService(new Intent(context, SuspendService.class));
	}
}
