package com.allerel.system;

import android.widget.TextView;

/**
 * Holds a TextView for KlineCycleAdapter2. The owner reference is never read here.
 */
final class TextViewHolder {
	private KlineCycleAdapter2 owner;
	TextView textView;

	TextViewHolder(KlineCycleAdapter2 parent) {
		owner = parent;
	}
}
