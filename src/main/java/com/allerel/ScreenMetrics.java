package com.allerel;

/**
 * Sizes measured at start-up on the login screen, and the size and row count of the trade table
 * (JTradeTableInfo writes them, TradeHandler lays its table out from them).
 */
public final class ScreenMetrics {

	// 交易表格的宽、高和行数
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int pageRows = 0;

	// 启动时的屏幕尺寸
	public static int portWidth = 0;
	public static int portHeight = 0;
	public static int landWidth = 0;
	public static int landHeight = 0;
	public static int listWidth = 0;
	public static int listHeight = 0;

	// 按字高计算的列数、行数
	public static int largeColumns = 0;
	public static int smallColumns = 0;
	public static int rowUnit = 0;
}
