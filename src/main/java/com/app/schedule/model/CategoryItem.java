package com.app.schedule.model;

/**
 * One item of a Category; DataSet streams code, name, then value.
 */
public final class CategoryItem {
	public String code;
	
	public String name;
	
	public String value;
}
