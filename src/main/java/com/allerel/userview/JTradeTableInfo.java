/*
 * Shows the trade table built by a TradeHandler. At construction it takes the shared model from
 * JMarketTaxi.instance, rebuilds it and fills it. Measuring and resizing write the view size and
 * the page row count into static ScreenMetrics and AppConfig fields. On touch-down a 150 ms
 * RefreshTimerTask starts. On release, a drag whose vertical offset exceeds 120 pixels calls a
 * listener, a drag hands off to TradeScrollTask with touches blocked, and a tap selects a row.
 * TradeScrollTask reads and resets the scroll fields directly.
 */
package com.allerel.userview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.GridTable;
import com.app.trade.TradeHandler;
import com.calnodor.FloatRect;
import com.calnodor.TextMeasure;
import com.allerel.AppConfig;
import com.allerel.ScreenMetrics;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;

import java.util.Timer;

/**
 * Table view over the trade model shared through JMarketTaxi.instance. Page turns are passed to
 * stepBackListener and autoSubmitListener.
 */
public class JTradeTableInfo extends View implements
		DialogInterface.OnClickListener, View.OnTouchListener
{
	/**
	 * Called from the constructor only when ScreenMetrics.pageRows exceeds the model's headerRows
	 * - 1.
	 */
	public ActionListener refreshListener;
	public DownAction stepBackListener;
	public RedrawListener autoSubmitListener;
	
	/**
	 * Shared by the touch-down RefreshTimerTask and the TradeScrollTask fling; cancelScrollTimer
	 * and stopTimer both cancel it.
	 */
	private Timer scrollTimer;
	private RefreshTimerTask scrollTask;
	private TradeScrollTask flingTask;
	
	private Paint paint = null;
	private Canvas canvas = null;
	private TextMeasure textMeasure = null;
	private FloatRect bounds = null;
	private Handler handler = new Handler( );
	private Runnable redrawTask = null;
	TradeHandler tableModel = null;
	
	boolean dragging = false;
	int downX, downY, curX, curY, lastX, lastY, prevX, prevY;
	/**
	 * Tick counter for TradeScrollTask: ticks 0 to 3 each move a fifth, tick 4 moves the rest, and
	 * then it is reset to 0.
	 */
	int scrollStep = 0;
	/**
	 * The grid's scroll offsets at release: flingY decides paging, and both drive TradeScrollTask.
	 */
	int flingX = 0;
	int flingY = 0;
	private boolean moved = false;
	/**
	 * True after a leftward horizontal drag step; TradeScrollTask then scrolls with code 22
	 * instead of 21.
	 */
	boolean scrollingUp = false;
	boolean scrollingDown = false;
	/**
	 * 0 until scrollByDrag fixes the axis (1 horizontal, 2 vertical); TradeScrollTask sets it back
	 * to 0 after its last tick.
	 */
	int scrollAxis = 0;
	/**
	 * False during a fling so that touch actions are ignored; TradeScrollTask sets it back to
	 * true.
	 */
	boolean touchEnabled = true;
	
	public JTradeTableInfo( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		
		redrawTask = new InvalidateTradeTableTask( this );
		
		setFocusable( true );
		
		paint = new Paint( );
		paint.setAntiAlias( true );
		paint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.NORMAL ) );
		
		textMeasure = new TextMeasure( paint.getTypeface( ), 20 );
		TextMeasure.applyToPaint( textMeasure, paint );
		bounds = new FloatRect( 0, 0, 0, 0 );
		
		if( JMarketTaxi.instance != null )
		{
			tableModel = JMarketTaxi.instance.tradeModelHandler;
			// The header row count is read before initTable rebuilds the table.
			int n = tableModel.headerRows - 1;
			tableModel.tablePanel = null;
			tableModel.initTable( );
			
			// A selection past one page of ScreenMetrics.pageRows data rows goes back to the first
			// data row.
			if( tableModel.selectedRow >= ScreenMetrics.pageRows + 1 )
			{
				tableModel.selectedRow = 1;
			}
			
			// Fill errors are only printed, so construction goes on with whatever the table holds.
			try
			{
				tableModel.fillTable( JMarketTaxi.instance.tradeMode );
			}
			catch( Exception e )
			{
				e.printStackTrace( );
			}
			
			if( ScreenMetrics.pageRows > n )
			{
				if( refreshListener != null )
					refreshListener.onRefresh( );
			}
		}
	}
	
	/**
	 * Static, so every instance writes the same global metrics. pageRows counts rows of 1.5 text
	 * heights: height 600 with textHeight 20 gives 600 / 30 = 20, and AppConfig.visibleLimit
	 * copies it.
	 */
	private static void setViewSize( int w, int h )
	{
		ScreenMetrics.screenWidth = w;
		ScreenMetrics.screenHeight = h;
		ScreenMetrics.pageRows = h
				/ ( AppConfig.textHeight + AppConfig.textHeight / 2 );
		AppConfig.visibleLimit = ScreenMetrics.pageRows;
	}
	
	/**
	 * Row s goes back to black and row e turns gray; an e past the grid falls back to the header
	 * row 0.
	 */
	private void highlightRow( int s, int e )
	{
		GridTable table = tableModel.getTablePanel( );
		int size = table.cells.length;
		if( e > size - 1 )
		{
			e = 0;
		}
		
		if( s >= size - 1 && e >= size - 1 )
		{
			return;
		}
		
		int n = table.cells[ s ].length;
		for( int i = 0; i < n; i++ )
		{
			table.cells[ s ][ i ].label.setBackground( 0xff000000 );
			table.cells[ e ][ i ].label.setBackground( 0xff414141 );
		}
	}
	
	private void cancelScrollTimer( )
	{
		synchronized( this )
		{
			if( scrollTimer != null )
			{
				scrollTimer.cancel( );
				scrollTimer = null;
				scrollTask = null;
			}
		}
	}
	
	// 拖动时按位移滚动表格
	void scrollByDrag( )
	{
		// Measures the movement since the last call, then moves the start point to the current
		// one; the axis is fixed on the first call, and it is vertical when the vertical change is
		// larger.
		lastX = curX;
		prevX = downX;
		lastY = curY;
		prevY = downY;
		GridTable table = tableModel.getTablePanel( );
		if( table != null )
		{
			int dx = lastX - prevX;
			int dy = lastY - prevY;
			if( scrollAxis == 0 )
			{
				if( Math.abs( dy ) > Math.abs( dx ) )
				{
					scrollAxis = 2;
				}
				else
				{
					scrollAxis = 1;
				}
			}
			if( scrollAxis == 2 )
			{
				if( dy > 0 )
				{
					scrollingDown = true;
					table.scroll( 20, -dy );
				}
				if( dy < 0 )
				{
					scrollingDown = false;
					table.scroll( 19, -dy );
				}
			}
			// Horizontal steps of 5 pixels or less do not scroll; the direction is kept in
			// scrollingUp for TradeScrollTask.
			if( scrollAxis == 1 && Math.abs( dx ) > 5 )
			{
				if( dx > 0 )
				{
					scrollingUp = false;
					table.scroll( 21, -dx );
				}
				if( dx < 0 )
				{
					scrollingUp = true;
					table.scroll( 22, -dx );
				}
			}
			prevX = lastX;
			downX = lastX;
			prevY = lastY;
			downY = lastY;
		}
	}
	
	public final void requestRedraw( )
	{
		handler.post( redrawTask );
	}
	
	/**
	 * Replaces the model taken in the constructor; every draw and touch reads this field.
	 */
	public final void setModel( TradeHandler model )
	{
		tableModel = model;
	}
	
	public final void stopTimer( )
	{
		synchronized( this )
		{
			if( scrollTimer != null )
			{
				scrollTimer.cancel( );
				scrollTimer = null;
				flingTask = null;
			}
		}
	}
	
	@Override
	public void onClick( DialogInterface arg0, int arg1 )
	{
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		this.canvas = canvas;
		// Nothing is drawn until the model has a grid; tableDirty chooses the four-argument draw.
		GridTable panel = tableModel.getTablePanel( );
		if( panel != null )
		{
			if( tableModel.tableDirty )
			{
				panel.draw( canvas, paint, null, null );
			}
			else
			{
				panel.draw( canvas, paint );
			}
		}
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		int w = 500;
		int h = 500;
		
		int widthMode = MeasureSpec.getMode( widthMeasureSpec );
		int widthSize = MeasureSpec.getSize( widthMeasureSpec );
		
		// AT_MOST and EXACTLY take the given size, and an UNSPECIFIED width or height keeps 500.
		if( ( widthMode == MeasureSpec.AT_MOST )
				|| ( widthMode == MeasureSpec.EXACTLY ) )
		{
			w = widthSize;
		}
		else
		{
			w = 500;
		}
		
		int heightMode = MeasureSpec.getMode( heightMeasureSpec );
		int heightSize = MeasureSpec.getSize( heightMeasureSpec );
		
		if( heightMode == MeasureSpec.AT_MOST )
		{
			h = heightSize;
		}
		else if( heightMode == MeasureSpec.EXACTLY )
		{
			h = heightSize;
		}
		
		setMeasuredDimension( w, h );
		// Measuring already updates the global page size, before onSizeChanged stores it again.
		setViewSize( w, h );
	}
	
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		setViewSize( w, h );
		
		// Code 100 is sent only after the new size has been stored.
		ToastHelper.sendCode( 100 );
	}
	
	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		return false;
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		int x = (int)event.getX( );
		int y = (int)event.getY( );
		int action = event.getAction( );
		// Each action is ignored while touchEnabled is false; a redraw is requested and the event
		// consumed in every case.
		switch( action )
		{
			case MotionEvent.ACTION_DOWN:
				if( !touchEnabled )
					break;
				downX = x;
				downY = y;
				
				cancelScrollTimer( );
				
				scrollTimer = new Timer( );
				scrollTask = new RefreshTimerTask( this );
				scrollTimer.schedule( scrollTask, 0, 150 );
				
				break;
			case MotionEvent.ACTION_UP:
				if( !touchEnabled )
					break;
				cancelScrollTimer( );
				
				dragging = false;
				
				GridTable panel = tableModel.getTablePanel( );
				// The offsets left by the drag decide paging. More than 120 pixels down calls
				// stepBackListener, more than 120 up calls autoSubmitListener.
				flingX = panel.getOffsetX( );
				flingY = panel.getOffsetY( );
				
				if( moved )
				{
					if( Math.abs( flingY ) > 120 )//滚动场景
					{
						if( flingY > 0 )
						{
							if( stepBackListener != null )
								stepBackListener.stepBack( );
						}
						else
						{
							if( autoSubmitListener != null )
								autoSubmitListener.autoSubmit( );
						}
					}
					
					// Any drag that fixed an axis starts TradeScrollTask every 100 ms, with
					// touches blocked until its fifth tick.
					if( scrollAxis == 1 || scrollAxis == 2 )
					{
						touchEnabled = false;
						stopTimer( );
						
						scrollTimer = new Timer( );
						flingTask = new TradeScrollTask( this );
						scrollTimer.schedule( flingTask, 0, 100 );
					}
				}
				
				if( !moved )
				{// 改变选中行
					int oldIndex = tableModel.selectedRow;
					// The tapped row is y / rowHeight, so rowHeight 40 and y 90 give row 2. The
					// header row 0, rows past headerRows - 1 and rows past the content length are
					// rejected.
					int newIndex = ( y / tableModel.rowHeight );
					if( newIndex > ( tableModel.headerRows - 1 ) )//行数
						break;
					if( newIndex < 0 )
						break;
					
					int size = 0;
					if( tableModel.tableContent != null )
						size = tableModel.tableContent.length;
					if( newIndex > size )
						break;
					if( newIndex == 0 )
						break;
					
					tableModel.selectedRow = newIndex;
					// In trade mode 4 a tap toggles the check on column 0 when that cell is
					// checkable; in any other mode it calls prepareClose instead.
					if( JMarketTaxi.instance.tradeMode == 4 )//表格中选中
					{
						if( tableModel.tablePanel.cells[ tableModel.selectedRow ][ 0 ].label.isCheckable( ) )
						{
							tableModel.tablePanel.cells[ tableModel.selectedRow ][ 0 ].label.setChecked( !( tableModel.tablePanel.cells[ tableModel.selectedRow ][ 0 ].label.isChecked( ) ) );
						}
					}
					else
					{
						JMarketTaxi.instance.prepareClose( );
					}
					
					tableModel.selectedRow = newIndex;
					highlightRow( oldIndex, tableModel.selectedRow );//选中行变灰
					
					requestRedraw( );
				}
				moved = false;
				break;
			
			case MotionEvent.ACTION_CANCEL:
				if( !touchEnabled )
					break;
				cancelScrollTimer( );
				dragging = false;
				moved = false;
				break;
			
			case MotionEvent.ACTION_MOVE:
				if( !touchEnabled )
					break;
				curX = x;
				curY = y;
				
				int dx = curX - downX;
				int dy = curY - downY;
				
				// A drag starts only beyond 5 pixels on either axis from the last scrolled point.
				if( ( Math.abs( dy ) > 5 ) || ( Math.abs( dx ) > 5 ) )
				{
					dragging = true;
					moved = true;
				}
				
				break;
		}
		
		requestRedraw( );
		
		// Always consumes the event, unlike JQuoteListTable, which returns the base result.
		return true;
	}
	
}
