/*
 * Plain holder of four strings: id, kind, name and data.
 */
package com.app.schedule.model;

public final class Detail {
	public String id;
	
	public String kind;
	
	public String name;
	
	public String data;
}
