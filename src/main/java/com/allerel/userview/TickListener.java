/*
 * Callback interface with one no-argument tick method.
 */
package com.allerel.userview;

public interface TickListener
{
	void onTick( );
}
