/*
 * Draws the button's content shifted up by one text size.
 */
package com.allerel.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton extends Button
{
	public ImageTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setClickable(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The upward shift equals the current text size in pixels.
		canvas.translate(0.0F, -(int)(getTextSize()));
		super.onDraw(canvas);
	}
}
