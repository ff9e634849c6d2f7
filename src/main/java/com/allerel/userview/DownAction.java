package com.allerel.userview;

/**
 * Called by JTradeTableInfo when a drag on the table ends more than 120 px down.
 */
public interface DownAction
{
	void stepBack();
}
