/*
 * Single-method interface whose implementers update themselves when refresh is called.
 */
package com.allerel.userview;

public interface Refreshable {
	
	public void refresh();
}
