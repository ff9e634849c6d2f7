package com.app.schedule.model;

/**
 * DataSet writes code first, then value.
 */
public final class FunctionEntry 
{
	/** Code */
	public String code;
	
	/** Value */
	public String value;
}
