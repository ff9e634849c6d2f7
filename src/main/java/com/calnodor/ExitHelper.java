package com.calnodor;

/**
 * Tracks the user's work on the chart. Each crosshair step or zoom marks the chart busy for a
 * short while, during which no history is requested; leaving for another screen or dialog ends
 * it at once.
 */
public final class ExitHelper {

	// 最后一次操作后保持忙碌的时间（毫秒）
	private static final long BUSY_MILLIS = 1000L;

	// 最后一次操作的时间，0 表示没有进行中的操作
	private static long lastActionTime = 0L;

	public static void init() {
		lastActionTime = 0L;
	}

	public static void onUserAction() {
		lastActionTime = System.currentTimeMillis();
	}

	public static boolean isBusy() {
		return lastActionTime != 0L
				&& System.currentTimeMillis() - lastActionTime < BUSY_MILLIS;
	}

	/**
	 * Ends the busy period before another screen or dialog is opened.
	 */
	public static void prepareTransition() {
		lastActionTime = 0L;
	}
}
