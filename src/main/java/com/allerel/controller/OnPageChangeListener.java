/*
 * Callback that receives the index of the page a pager has settled on.
 */
package com.allerel.controller;

public interface OnPageChangeListener
{
	void onPageSelected(int newIndex);
}
