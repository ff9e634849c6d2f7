/*
 * Enumerates four view modes: TAXI, TREND, KLINE and PRICE.
 */
package com.allerel.market;

public enum ViewMode {
	TAXI, TREND, KLINE, PRICE
}
