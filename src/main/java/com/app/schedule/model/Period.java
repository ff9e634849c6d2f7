package com.app.schedule.model;

/**
 * DataSet streams start, then end.
 */
public final class Period {
	public String start;
	
	public String end;
}
