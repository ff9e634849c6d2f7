package com.allerel.userview;

/**
 * Called by JPadPriceView on a second tap within 350 ms, to switch the display mode.
 */
public interface ModeListener
{
	void onModeChange();
}
