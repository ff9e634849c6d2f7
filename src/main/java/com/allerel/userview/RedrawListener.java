package com.allerel.userview;

/**
 * Single callback used to ask a view to repaint.
 */
public interface RedrawListener
{
	void redraw();
}
