/*
 * Key and value string pair, stored in DataSet's entries section.
 */
package com.app.schedule.model;

public final class Entry 
{
	/** Key */
	public String key;
	
	/** Value */
	public String value;
}
