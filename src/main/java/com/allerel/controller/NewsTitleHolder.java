/*
 * Caches one news row's two text views and is stored as that row view's tag.
 */
package com.allerel.controller;

import android.widget.TextView;

final class NewsTitleHolder  
{ 
	private NewsTitleAdapter owner;
	TextView timeView;
	TextView contentView;
	
	NewsTitleHolder(NewsTitleAdapter adapter) {
		owner = adapter;
	}
}
