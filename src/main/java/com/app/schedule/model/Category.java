package com.app.schedule.model;

/**
 * DataSet streams name, then id, then items.
 */
public final class Category {
	public String id;
	
	public String name;
	
	public CategoryItem[] items;
}
