package com.app.quote;

/** K线图当前周期：selectKlinePeriod 写入，刷新时按它重新请求K线 */
public final class ChartState {
	/** 周期下标，KlineController.toPeriodCode 的参数 */
	public static int period = 0;
}
