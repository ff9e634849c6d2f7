package com.allerel.controller;

import android.widget.TextView;

/**
 * Keeps a trade row's nine text views so findViewById runs only once per inflated row.
 */
final class TradeRowHolder
{
	private TradeRowAdapter owner;
	TextView cell1;
	TextView cell2;
	TextView cell3;
	TextView cell4;
	TextView cell5;
	TextView cell6;
	TextView cell7;
	TextView cell8;
	TextView cell9;
	
	TradeRowHolder(TradeRowAdapter adapter) {
		owner = adapter;
	}
}
