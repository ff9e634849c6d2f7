package com.app.schedule.model;

/**
 * Both fields start null and nothing here checks them.
 */
public final class Settings {
	public String host = null;
	
	public String token = null;
}
