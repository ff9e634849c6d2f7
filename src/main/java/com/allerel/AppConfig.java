package com.allerel;

import com.calnodor.TextMeasure;

/**
 * Display and layout values shared by the views, the tables and the sessions. The views write
 * the sizes they measure; the fields no view writes hold the values the layouts start from.
 */
public final class AppConfig {

	// 屏幕
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 1.0f;

	// 字体：BaseView 按字号设置写入 (字号 26 的行高约 30)
	public static double fontMode = 0;
	public static int textHeight = 30;
	public static int textSize = 26;
	// 走势图、K线图的文字大小
	public static int fontHeight = 20;
	public static int lineHeight = 20;

	// 行情列表 (JPadTaxisView 写入宽高和每页行数)
	public static int width = 0;
	public static int height = 0;
	public static int tableHeight = 0;
	public static int pageSize = 10;
	// 每页请求的行数
	public static int rowLimit = 20;
	public static int visibleColumns = 3;
	// 单次请求的最大个数
	public static int maxCount = 30;
	public static int visibleLimit = 20;

	// 报价面板 (JPadPriceView)
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int rowCount = 1;
	public static boolean compact = false;
	public static int leftMargin = 0;

	// 明细表 (TradeTableBuilder)
	public static boolean wide = false;
	public static int halfWindow = 10;
	public static int rowHeight = 440;
	public static int priceWidth = 0;
	public static int totalWidth = 0;

	// 交易与页面状态
	public static int mode = 0;
	public static int currentPage = 1;
	public static int maxTradeCount = 0;
	public static boolean priceMode = false;
	public static boolean quickVisible = false;
	public static boolean selfSelectMode = false;
	public static boolean silentLogin = false;
	public static boolean syncSelection = false;
	public static boolean tradeReconnecting = false;

	/**
	 * Width of the text in pixels with the shared measuring paint.
	 */
	public static int textWidth(String text) {
		return TextMeasure.measureWidth(text);
	}
}
