/*
 * Draws trade detail prices through a TradeDetailPainter and turns taps into a two-tap toggle. A
 * first press clears running and starts a PriceRefreshThread. A second press that comes before
 * stop resets the flag switches the mode through animator and refreshes the tick view.
 * onSizeChanged publishes the view size and a row count to AppConfig.
 */
package com.allerel.userview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketView;

public class JPadPriceView extends BaseView {
	public ModeListener animator;
	/**
	 * true means no first tap is pending, so the next press starts a new two-tap window.
	 */
	boolean running = true;

	public JPadPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	/**
	 * Ends the 350 ms window after a first tap, so the next tap starts a new one.
	 */
	static void stop(JPadPriceView view) {
		view.running = true;
	}

	/**
	 * Falls back to the market view's session when none is set, then refreshes the detail data
	 * and sends code 6.
	 */
	public final void refreshData() {
		if (this.market == null)
			this.market = JMarketView.instance.session;
		if (priceDrawer == null) {
			priceDrawer = new TradeDetailPainter(this.market);
		}
		// The tick view refresh is skipped when the session has no tick view.
		if (market.tickView != null)
			market.tickView.refresh();
		this.market.refreshDetail();
		ToastHelper.sendCode(6);
	}

	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;

		try {
			super.onDraw(canvas);
			Paint paint = this.paint;
			if (priceDrawer == null) {
				priceDrawer = new TradeDetailPainter(market);
			}

			priceDrawer.draw(canvas, paint);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the full size each spec offers.
		setMeasuredDimension(measureSize(widthMeasureSpec),
				measureSize(heightMeasureSpec));
	}

	/**
	 * 动态行数调整
	 */
	@SuppressWarnings("static-access")
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		AppConfig.offsetY = h;
		AppConfig.offsetX = w;
		// In compact mode offsetX is the width left after subtracting AppConfig.width, which
		// JPadTaxisView sets when it is measured.
		if (AppConfig.compact)
			AppConfig.offsetX = w - AppConfig.width;

		// Each row is textHeight plus half of it, using integer division. With textHeight 20 a row
		// is 30px, so h = 400 gives 13 rows, and a height below one row is raised to 1 afterwards.
		AppConfig.rowCount = (h)
				/ (AppConfig.textHeight + AppConfig.textHeight / 2);

		this.market.tickView.refresh();

		if (AppConfig.rowCount <= 0)
			AppConfig.rowCount = 1;
	}

	/**
	 * Returning false on ACTION_DOWN means this view gets no further events of that gesture. This
	 * override also bypasses BaseView's press handling and its redraw.
	 */
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (running) {
				running = false;
				new PriceRefreshThread(this).start();
			} else {
				running = true;
				this.animator.onModeChange();
				market.tickView.refresh();
			}
		} 
		return false;
	}

}
