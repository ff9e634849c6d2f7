/*
 * Key and value string pair whose fields start out null.
 */
package com.app.schedule.model;

public final class Settings {
	public String key = null;
	
	public String value = null;
}
