/*
 * Wraps a PopupWindow tied to an anchor view. setContentView must be called before prepareWindow,
 * which throws otherwise. prepareWindow then sets the size, background and touch flags before a
 * subclass shows the window. A DismissTouchListener closes the window on outside touches.
 */
package com.allerel.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupMenu
{
	private Drawable background = null;	

	protected final View anchor;	
	protected final PopupWindow popupWindow;
	protected final WindowManager windowManager;
	private View contentView;
	
	public PopupMenu(View anchor)
	{
		this.anchor = anchor;
		popupWindow = new PopupWindow(anchor.getContext());
		
		// The interceptor reads popupWindow back through this owner to dismiss it.
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));

		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	protected final void prepareWindow()
	{
		if (contentView == null)
		{
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		
		// When no background is given, an empty BitmapDrawable is used instead.
		if (background == null) {	
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Outside touches are turned on so that ACTION_OUTSIDE events reach the interceptor.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}
	
	public final void setContentView(View root)
	{
		contentView = root;
		popupWindow.setContentView(contentView);
	}

	public final void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
	    popupWindow.setOnDismissListener(listener);
	}
	
	public final void dismiss() {
	    popupWindow.dismiss();
	}
	
	public final boolean isShowing() {
	    return popupWindow.isShowing();
	}
}
