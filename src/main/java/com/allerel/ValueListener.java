/*
 * Callback that receives the new int value when one changes.
 */
package com.allerel;

public interface ValueListener
{
	public void onValueChanged(int value);
}
