package com.app.schedule.model;

/**
 * One item of a Category; DataSet streams id, name, then value.
 */
public final class CategoryItem {
	public String id;
	
	public String name;
	
	public String value;
}
