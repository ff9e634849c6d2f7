/*
 * Plain holder pairing a string id with its text.
 */
package com.app.schedule.model;

public final class Label {
	public String id;
	
	public String text;
}
