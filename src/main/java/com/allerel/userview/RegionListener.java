/*
 * Callback interface that receives a FloatRect region through onRegion.
 */
package com.allerel.userview;

import com.calnodor.FloatRect;

public interface RegionListener {
	
	public void onRegion(FloatRect rect);
}
