package com.allerel.userview;

/**
 * Single callback used to ask for the next page of rows.
 */
public interface RedrawListener
{
	void autoSubmit();
}
