package com.allerel.market;

import android.widget.TextView;

/**
 * Caches the name and value TextViews of one InfoAdapter row.
 */
final class TaxiItemHolder {
	TextView nameView;
	TextView valueView;
	private InfoAdapter owner;

	TaxiItemHolder(InfoAdapter infoadapter) {
		owner = infoadapter;
	}
}
