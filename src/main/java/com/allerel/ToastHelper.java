/*
 * Static entry points that forward codes and messages to one shared ActivityInterface.
 */
package com.allerel;

public final class ToastHelper
{
	public static boolean enabled = true;
	
	/**
	 * Must be assigned before any method below is called, since each dereferences it directly.
	 */
	public static ActivityInterface activityInterface = null;
	
	public static void sendCode(int code)
	{
		activityInterface.postMessageCode(code);
	}
	
	public static void showMessage(String message)
	{
		activityInterface.showText(message);
	}
	
	public static void showMessageAt(String message, int arg)
	{
		activityInterface.setMessage2(message, arg);
	}
}
