package com.allerel.system;

import android.widget.TextView;

/**
 * Holds a TextView for KlineDaysAdapter. The owner reference is never read here.
 */
final class TextViewHolder {
	private KlineDaysAdapter owner;
	TextView textView;

	TextViewHolder(KlineDaysAdapter parent) {
		owner = parent;
	}
}
