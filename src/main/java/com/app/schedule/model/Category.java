/*
 * Plain record for a coded, titled group of items; DataSet reads and writes it.
 */
package com.app.schedule.model;

public final class Category {
	public String code;
	
	public String title;
	
	public CategoryItem[] items;
}
