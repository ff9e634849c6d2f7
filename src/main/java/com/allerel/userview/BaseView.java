/*
 * Abstract base for the app's custom-drawn views. It sets up a shared anti-aliased paint and text
 * metrics from the user's font setting. It turns raw touches and D-pad or volume keys into
 * abstract press, move, release and navigation calls, and it schedules redraws by posting an
 * InvalidateViewTask to a Handler. Both constructors set the collaborators to null and then call
 * init, which publishes the text height and size to AppConfig and attaches the shared
 * TradeSession. Subclasses create the drawers they use and store the canvas during onDraw.
 */
package com.allerel.userview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.app.quote.Account;
import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.calnodor.FloatRect;
import com.calnodor.TextMeasure;
import com.allerel.AppConfig;

/**
 * 基本绘图显示类 Base Painting Display View Class
 */
public abstract class BaseView extends View implements DialogInterface.OnClickListener,
		View.OnTouchListener {
	public Paint paint;
	public Canvas canvas;
	private static int defaultSize = 80;

	public TaxisTouchHandler touchHandler;
	public TrendChartRenderer panel;
	public TrendChartPainter helper;
	public TradeDetailPainter priceDrawer;
	public IndicatorPainter detailDrawer;
	private String[] message;
	private int state;
	public TradeSession market;
	private TextMeasure font;
	private Context context;
	private GestureDetector gestureDetector;
	public FloatRect layoutCache;
	public int offset;
	private Handler handler;

	private Runnable task;

	public BaseView(Context context) {
		super(context);
		this.touchHandler = null;
		this.panel = null;
		this.helper = null;
		this.priceDrawer = null;
		this.detailDrawer = null;
		this.message = null;
		this.state = 0;
		this.market = null;
		this.font = null;
		this.context = null;
		this.gestureDetector = null;
		this.layoutCache = null;
		// The no-argument Handler binds to the looper of the thread that constructs the view,
		// normally the UI thread.
		this.handler = new Handler();
		
		this.task = new InvalidateViewTask(this);
		this.init(context);
		
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchHandler = null;
		this.panel = null;
		this.helper = null;
		this.priceDrawer = null;
		this.detailDrawer = null;
		this.message = null;
		this.state = 0;
		this.market = null;
		this.font = null;
		this.context = null;
		this.gestureDetector = null;
		this.layoutCache = null;
		this.handler = new Handler();
		
		this.task = new InvalidateViewTask(this);
		this.init(context);
	}

	/**
	 * Posts the invalidate task instead of invalidating directly, so this can be called from
	 * another thread while the redraw runs on the handler's thread. Each call posts the task
	 * again.
	 */
	public final void requestRedraw() {

		handler.post(task);

	}

	private void init(Context context) {

		this.setFocusable(true);
		Account user = AppState.config;
		
		// 绘图辅助变量
		this.paint = new Paint();
		this.paint.setAntiAlias(true);

		this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// 显示字号
		try{
			// fontSize values 0, 1, 2 and 3 map to text sizes 18, 12, 14 and 26. Other values set
			// no size in this block, and an exception falls back to size 26.
			if (user.settings.fontSize == 0)
				this.font = new TextMeasure(paint.getTypeface(), 18);
			else if (user.settings.fontSize == 1)
				this.font = new TextMeasure(paint.getTypeface(), 12);
			else if (user.settings.fontSize == 2)
				this.font = new TextMeasure(paint.getTypeface(), 14);
			else if (user.settings.fontSize == 3)
				this.font = new TextMeasure(paint.getTypeface(), 26);
		}catch(Exception ex){
			ex.printStackTrace(); 
			this.font = new TextMeasure(paint.getTypeface(), 26);
		}
		// fontMode 1 overrides the user's choice with size 18, because this check runs after the
		// settings block.
		if ((int)AppConfig.fontMode == 1) 
			this.font = new TextMeasure(paint.getTypeface(), 18);
		TextMeasure.applyToPaint(this.font, this.paint);
		// These are static AppConfig fields, so the view built most recently sets the text height
		// that the row and page counts in the subclasses divide by.
		AppConfig.textHeight = this.font.getHeight();
		AppConfig.textSize = this.font.getSize();

		this.context = context;

		// Both constructors set market to null first, so this always attaches the shared
		// TradeSession instance.
		if (this.market == null)
			this.market = TradeSession.getInstance();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Returns the spec's size for AT_MOST and EXACTLY, so a view allowed at most 300px takes all
	 * 300. UNSPECIFIED, as inside a scrolling parent, throws.
	 */
	public static int measureSize(int measureSpec) {
		int resultSize;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			resultSize = specSize;
			break;
		default:
			throw new RuntimeException("View cannot have UNSPECIFIED dimensions");
		}
		return resultSize;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Coordinates are truncated to ints before they reach the subclass handlers.
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onPress(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			onRelease(x, y);
			break;
		default:
			break;
		}
		// Every event is consumed and triggers a redraw, including actions such as cancel that
		// reach no handler.
		this.requestRedraw();
		return true;
	}

	public abstract void onPress(int x, int y);

	public abstract void onMove(int x, int y);

	public abstract void onRelease(int x, int y);

	public abstract void moveUp();

	public abstract void moveDown();

	public abstract void moveLeft();

	public abstract void moveRight();

	public abstract void select();

	public abstract void volumeUp();

	/**
	 * Keys are ignored until a session is attached, and any key code not listed does nothing.
	 */
	public final void handleKey(int keyCode) {
		if (this.market != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				moveUp();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				moveDown();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				moveLeft();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				moveRight();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				select();
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				volumeUp();
				break;
			default:
				break;
			}
		}
	}

}
