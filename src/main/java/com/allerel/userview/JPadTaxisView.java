/*
 * Draws and drives the ranking table through a TaxisTouchHandler. Touches and D-pad moves go to
 * the handler, select refreshes the menu, and the volume key ticks the right panel. selectIndex
 * switches the ranking tab and restarts paging. Measuring and resizing publish the table size and
 * page size to static AppConfig fields. initData creates the handler on the first or a changed
 * layout, and onDraw or selectIndex create it if it is still missing.
 */
package com.allerel.userview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.app.quote.TradeSession;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;

public class JPadTaxisView extends BaseView {
	public Refreshable menu;
	public TickListener rightPanel;
	private boolean initialized = false;

	public JPadTaxisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.market == null)
			this.market = TradeSession.getInstance();
	}

	public JPadTaxisView(Context context) {
		super(context);
	}

	/**
	 * pageSize uses the same row height of 1.5 times textHeight as JPadPriceView. With textHeight
	 * 20 and h 600, 20 rows fit.
	 */
	private static void setViewSize(int w, int h) {

		
		AppConfig.width = w;
		AppConfig.height = h;
		AppConfig.tableHeight = h;
		AppConfig.pageSize = AppConfig.height
				/ (AppConfig.textHeight + AppConfig.textHeight / 2);
	}

	/**
	 * Turn -2 clears the change percentage; any other value must be a valid index into tabs.
	 */
	public final void selectIndex(int turn) {
		// Linked codes are cleared and the group is set to 34816 before the rank market changes.
		// The kline view is hidden only when a panel is present.
		this.market.clearLinkedCodes();
		if (this.panel != null)
			market.klineView.visible = false;

		market.groupCode = 34816;
		if (turn == -2)
			market.rankMarket = 0;
		else
			market.rankMarket = this.market.tabs[turn].market;

		// Paging restarts at page 0. An existing handler is refreshed rather than rebuilt, so its
		// other state is kept.
		market.quoteTable.pageNo=0;
		if (this.touchHandler == null)
			this.touchHandler = new TaxisTouchHandler(market, this);
		else
			this.touchHandler.refreshState();

		
		// Code 86 is sent only when selectTab returns true.
		if(this.market.selectTab(turn))
			ToastHelper.sendCode(86);
				
	}

	@Override
	public final void onPress(int x, int y) {
		this.touchHandler.onTouchDown(x, y);
	}

	@Override
	public final void moveLeft() {
		this.touchHandler.scrollLeft();
	}

	@Override
	public final void onMove(int x, int y) {
		this.touchHandler.onTouchMove((float) x, (float) y);
	}

	@Override
	public final void moveRight() {
		this.touchHandler.scrollRight();
	}

	@Override
	public final void onRelease(int x, int y) {
		this.touchHandler.onTouchUp(x, y);
	}

	@Override
	public final void moveUp() {
		// The handler steps back first, and nothing is requested unless it reports ready. Then
		// either a rank page is requested or, if the page number has gone below zero, code 87 is
		// sent.
		this.touchHandler.prevPage();
		if (this.touchHandler.ready) {
			if (market.quoteTable.pageNo >= 0)
				market.requestRankPage();
			else
				ToastHelper.sendCode(87);
		}
	}

	@Override
	public final void moveDown() {
		// Unlike moveUp, this leaves any page request to the handler.
		this.touchHandler.nextPage();
	}

	@Override
	public final void select() {
		if (this.menu != null)
			this.menu.refresh();
	}

	@Override
	public final void volumeUp() {
		if (this.rightPanel != null)
			this.rightPanel.onTick();
	}

	public final void initData() {
		touchHandler = new TaxisTouchHandler(market, this);
		initialized = true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		// Measuring also publishes the size, so AppConfig holds it before onSizeChanged writes it
		// again.
		setViewSize(width, height);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setViewSize( w, h); 
		
	
	}

	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		try {
			super.onDraw(canvas);
			Paint paint = this.paint;
			
			// This covers a draw that happens before the first layout has created the handler.
			if (touchHandler == null)
				this.touchHandler = new TaxisTouchHandler(market, this);

			this.touchHandler.draw(canvas, paint);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,

	int bottom) {

		super.onLayout(changed, left, top, right, bottom); 
		// Rebuilds the touch handler only when the frame changed (the first pass, a resize), so its
		// rows follow the new size while a plain relayout keeps the handler and its state.
		if (changed || !initialized)
			initData();
	
	}

}
