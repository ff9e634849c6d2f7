/*
 * Shows a PopupMenu whose inflated content has up and down arrows and a height-limited scroller.
 * showAnchored places the menu above or below the anchor, whichever side has more room, and clamps
 * it horizontally to the screen. It shrinks the scroller when the menu does not fit and points the
 * visible arrow at the anchor's center. showAt instead places the menu at an offset from the
 * anchor with no arrows. Both paths call prepareWindow, restore the scroller height, measure the
 * content and choose an animation before showing.
 */
package com.allerel.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnodor.FloatRect;
import com.allerel.R;

import java.util.ArrayList;

public final class TrackPopupMenu extends PopupMenu
{
	private static final int ANIM_GROW_FROM_LEFT = 1;
	private static final int ANIM_GROW_FROM_RIGHT = 2;
	private static final int ANIM_GROW_FROM_CENTER = 3;
	private static final int ANIM_REFLECT = 4;
	private static final int ANIM_AUTO = 5;

	private ArrayList items = new ArrayList();
	private final View menuView;	
	private final ImageView arrowDown;
	private final ImageView arrowUp;
	private final Context context;
	private ViewGroup tracksContainer;
	
	private LinearLayout scroller;	
	private final LayoutInflater inflater;	

	private int animationMode;
	/**
	 * The scroller height from the layout, captured once. Each show restores it, because
	 * showAnchored may have shrunk it on an earlier call.
	 */
	private final int scrollerHeight;
	
	public TrackPopupMenu(View anchor, View content)
	{
		super(anchor);         
		context = anchor.getContext();
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		menuView = content;
		
		arrowDown = (ImageView) menuView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) menuView.findViewById(R.id.arrow_up);
		
		setContentView(content);
		
		tracksContainer = (ViewGroup) menuView.findViewById(R.id.tracks);
		scroller = (LinearLayout) menuView.findViewById(R.id.scroller);
		scrollerHeight = scroller.getLayoutParams().height;
		
		// The constructor sets automatic selection. No other shown code changes this mode.
		animationMode = ANIM_AUTO;
	}
	
	private void applyAnimationStyle(int display_w, int requestedX, boolean onTop)
	{
		// Shifts the position left by half the up arrow's width. The ANIM_AUTO branch compares the
		// result against quarters of the screen.
		int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;
		
		switch (animationMode)
		{		
		case ANIM_GROW_FROM_LEFT:
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;			
		case ANIM_GROW_FROM_RIGHT: 
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;			
		case ANIM_GROW_FROM_CENTER: 
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;			
		case ANIM_REFLECT: 
			popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);			
			break;			
		case ANIM_AUTO: 
			// For example, at width 480 a value up to 120 picks left, 121 to 359 picks center, and
			// 360 or more picks right. onTop chooses between the PopUp and PopDown styles.
			if (arrowPos <= display_w / 4)
			{
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} 
			else if (arrowPos > display_w / 4 && arrowPos < 3 * (display_w / 4)) {
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} 
			else
			{
				popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}
	
	/**
	 * Shows at the top-left corner of the given rectangle, in the anchor's coordinates, with both
	 * arrows hidden; the animation is still chosen from the anchor's center, using the upward style.
	 */
	public final void showAt(FloatRect point)
	{
		prepareWindow();
		// Undoes any scroller clamping left by an earlier showAnchored.
		scroller.getLayoutParams().height = scrollerHeight;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = 
			new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		
		// The animation follows the anchor's center and always uses the upward style, because the
		// menu is not placed relative to the anchor's sides.
		applyAnimationStyle(screenWidth, anchorRect.centerX(), true);
		
		arrowUp.setVisibility(View.GONE);
		arrowDown.setVisibility(View.GONE);
				
		popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY,location[0] + (int) point.left,location[1] + (int) point.top);
	}
	
	public final void showAnchored()
	{
		prepareWindow();

		int xPos, yPos;
		scroller.getLayoutParams().height = scrollerHeight;
		
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = 
			new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		menuView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The measured size must be read after the measure call above.
		int rootHeight = menuView.getMeasuredHeight();
		int rootWidth = menuView.getMeasuredWidth();
		
		int screenWidth = windowManager.getDefaultDisplay().getWidth();		
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
	
		// When the menu would run past the right edge, its right side is aligned with the anchor's
		// right side. For example, screen 480, anchor left 400 width 60 and menu 200 give xPos
		// 260.
		if ((rootWidth+anchorRect.left)>screenWidth)
		{
			xPos =  anchorRect.left-(rootWidth-anchor.getWidth());
		} 
		else
		{
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		// center over the anchor when there is room on both sides
		if((anchorRect.centerX() > rootWidth/2) && (screenWidth-anchorRect.centerX() > rootWidth/2))
		{
			// Centering wins only when half the menu fits on each side of the anchor's center. In
			// the example above the centre is 430 and 480 - 430 = 50 is not over 100, so xPos
			// stays 260.
			xPos = anchorRect.left - (rootWidth/2 - anchorRect.width()/2);
		}
		
		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		
		// The menu goes on the side with more room. Ties place it below.
		boolean onTop = (dyTop > dyBottom) ? true : false;
			
		if (onTop)
		{
			if (rootHeight > dyTop) 
			{
				// When it does not fit above, the menu is pinned 15 px from the top and the
				// scroller is cut to the space above minus the anchor's height.
				yPos = 15;				
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				l.height = dyTop - anchor.getHeight();
			} 
			else 
			{
				// For example, anchor top 600 and menu height 300 give yPos 300, so the menu ends
				// at the anchor's top.
				yPos = anchorRect.top - rootHeight;
			}
		} 
		else 
		{
			yPos = anchorRect.bottom;
				
			if (rootHeight>dyBottom) {
				ViewGroup.LayoutParams l = scroller.getLayoutParams();
				// Below the anchor, only the scroller's height is cut to the space left, and yPos
				// stays at the anchor's bottom.
				l.height = dyBottom;
			}  
		}
		
		// The anchor's center measured within the menu. In the example it is 430 - 260 = 170.
		int arrowPos = anchorRect.centerX()-xPos;

		int arrowWidth = arrowUp.getMeasuredWidth();
		
		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// Above the anchor the down arrow shows, pointing at it, and below the anchor the up arrow
		// shows.
		View showArrow = ( onTop == true ) ? arrowDown : arrowUp;
		final View hideArrow = ( onTop == true ) ? arrowUp : arrowDown;
		
		showArrow.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
		
		// Centers the arrow on arrowPos. The up arrow's width is used for both arrows, so with
		// width 20 the margin is 160.
		param.leftMargin = arrowPos - arrowWidth/2;
		
		// INVISIBLE keeps the hidden arrow's space in the layout, unlike the GONE used in showAt.
		hideArrow.setVisibility(View.INVISIBLE);
		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}
}
