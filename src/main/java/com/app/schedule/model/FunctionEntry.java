package com.app.schedule.model;

/**
 * One function the account may use, from the auth reply; code "010" is trading.
 */
public final class FunctionEntry {
	public String code;
}
