package com.allerel.userview;

/**
 * Told by the K-line settings when the chart's period values have changed.
 */
public interface TrendViewListener
{
	void notifyChanged();
}
