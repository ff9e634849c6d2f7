/*
 * A LinearLayout that only keeps the Context it was created with and adds nothing else.
 */
package com.allerel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout {

	private Context context;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


}
