/*
 * String fields of one rule record; mode starts as "0" unless set.
 */
package com.app.schedule.model;

public final class Rule {
	/** Name */
	public String name;
	
	/** Label */
	public String label;	
	
	public String start;
	
	public String end;
	
	public String days;
	
	public String mode = "0";
}
