/*
 * Draws the indicator detail panel for the current stock through an IndicatorPainter and sizes its
 * own height by the market layer of that stock. BaseView's touch and key callbacks do nothing
 * here. refresh reinitializes the session's panel and recomputes the height. onSizeChanged
 * rebuilds the painter and reapplies the height, and onDraw creates the painter only if it is
 * still missing.
 */
package com.allerel.userview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.quote.TradeSession;
import com.net.packet.MapInfo;
import com.net.packet.TimeTable;
import com.calnodor.TextMeasure;

public class JPadDetailView extends BaseView {
	private Context context;

	public JPadDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public final void onPress(int x, int y) {
		
	}

	@Override
	public final void moveLeft() {

	}

	@Override
	public final void onMove(int x, int y) {
		
	}

	@Override
	public final void moveRight() {

	}

	@Override
	public final void onRelease(int x, int y) {
		
	}

	@Override
	public final void moveUp() {

	}

	@Override
	public final void moveDown() {

	}

	@Override
	public final void select() {

	}

	@Override
	public final void volumeUp() {

	}

	public final void refresh() {
		market.initPanel();		 
		updateHeight();
	}

	private int calcHeight(){
		int h =  0; 
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));		
		paint.setTextSize(26); 
		// The measured width of "dd" at text size 26 is used as the unit for one line of height.
		int lineheight = TextMeasure.measureWidthWithPaint("dd", paint);
		if (market.currentStock!=null){
			MapInfo info = TimeTable.getInstance().findByKey(market.currentStock.key.market); 
			if (info!=null ){
				// Layers 0, 2, 3, 5 and 8 to 11 get 8 lines, and layers 1, 4, 6 and 7 get 14. With
				// a unit of 30px that is 240px or 420px. Any other layer, a market with no entry,
				// or no current stock gives height 0.
				switch(info.layer){
					case 0: case 2: case 3: case 5: case 8: case 9: case 10: case 11:
						h=lineheight*8; 
						break;
					case 4: case 6: case 1: case 7:
					h=lineheight*14; 
						break;	
				}
			}
		}
		return  h;
	}
	
	public final void updateHeight() {
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// This needs existing layout params, which the view has once it is placed in a parent
		// layout.
		params.height= calcHeight(); 
		this.setLayoutParams(params); 
		
	}

	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;

		try {
			super.onDraw(canvas);
			Paint paint = this.paint;
			if (detailDrawer == null)
				this.detailDrawer = new IndicatorPainter(market);

			detailDrawer.draw(canvas, paint);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The height from the framework is replaced by calcHeight, and the old width is passed to
		// the superclass as the new width.
		h = calcHeight(); 
		super.onSizeChanged(oldw, h, oldw, oldh);
		if (market == null)
			this.market = TradeSession.getInstance();
		
		// A new painter replaces any earlier one on every size change.
		detailDrawer = new IndicatorPainter (market);
		// setLayoutParams requests another layout. This settles once calcHeight yields the height
		// the view already has, because the size then stops changing.
		updateHeight();
		
	}

}
