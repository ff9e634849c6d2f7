/*
 * Shows string rows page by page through a GridTable: row 0 of its cells holds the headers and the
 * later rows hold the current page. setData copies the data and refreshRows writes one page into
 * the cells, while init and setHeaders rebuild the grid through buildColumns. On touch-down a
 * QuoteRefreshTask timer starts at 150 ms. On release the table turns a page if the drag left a
 * vertical offset beyond 120 pixels, selects a row on a tap, or passes a drag to an AutoScrollTask
 * on the same timer field, with touches blocked until settleScroll. Redraws are posted through
 * requestRedraw.
 */
package com.allerel.userview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.GridTable;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.R;
import com.allerel.AppConfig;
import com.allerel.ScreenMetrics;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Timer;

// 表
public class JQuoteListTable extends View implements
		DialogInterface.OnClickListener, View.OnTouchListener
{
	/**
	 * Replaced by each buildColumns call, so cells filled before a rebuild are no longer the ones
	 * drawn.
	 */
	GridTable table;
	private TextMeasure textMeasure;
	private Paint paint;

	private int tableWidth;
	private String[] headers = null;
	/**
	 * The full data set, one String[] per row with headers.length entries, or null when there is
	 * no data; a page is a slice of visibleRows - 1 of these rows.
	 */
	private String[][] rows = null;

	private Handler handler = new Handler( );
	private Runnable redrawTask = null;
	/**
	 * Shared by the touch-down task and the fling task; cancelScrollTimer and stopTimer both
	 * cancel whatever it is running.
	 */
	private Timer scrollTimer;

	public int[] columnWidths;
	private int rowHeight = 25;
	/**
	 * Counts grid rows including the header, so each page shows visibleRows - 1 data rows.
	 */
	public int visibleRows = 0;// 可见行数
	/**
	 * An index into table.cells, not into rows; 1 is the first data row of the current page
	 * because 0 is the header.
	 */
	public int selectedRow = 1;// 选中行
	public int pageIndex = 0;
	/**
	 * downX and downY start as the touch-down point, and scrollByDrag then moves them to the last
	 * scrolled position.
	 */
	int downX, downY, currentX, currentY, prevX, prevY, lastX, lastY;
	boolean dragging = false;
	private boolean moved = false;
	/**
	 * 0 until scrollByDrag picks an axis, then 1 for horizontal or 2 for vertical; finishScroll
	 * sets it back to 0.
	 */
	int scrollDirection = 0;
	boolean touchEnabled = true;
	/**
	 * Hold the grid's scroll offsets read at touch-up, and these decide paging.
	 */
	int velocityX = 0;
	int velocityY = 0;
	private QuoteRefreshTask dragTask;
	private AutoScrollTask flingTask;

	boolean scrollForward = false;
	int headerOffset = 0;

	public JQuoteListTable( Context context, AttributeSet attributeset )
	{
		super( context, attributeset );
		Resources res = context.getResources( );
		tableWidth = (int)res.getDimension( R.dimen.warn_width );
		redrawTask = new QuoteListInvalidateTask( this );
		// Builds the default grid here, so onDraw has a table before any data arrives.
		init( );
	}

	// 刷新
	private void refreshRows( int i )
	{
		// The column count comes from the headers, or from the first data row when data exists.
		int cols = headers.length;
		int rowLen = 0;

		if( rows != null )
		{
			rowLen = rows.length;
			cols = rows[ 0 ].length;
		}

		// When there are fewer rows than a page holds, the grid is rebuilt first, replacing cells
		// filled by a fuller page; with no data rowLen is 0 and only this rebuild happens.
		if( rowLen < ( visibleRows - 1 ) )
		{
			buildColumns( );
		}

		for( int r = 1; r < rowLen + 1; r++ )
		{
			if( r > visibleRows )
			{
				break;
			}
			if( table.cells.length <= r )
			{
				break;
			}
			// 赋值
			if( ( r - 1 + ( visibleRows - 1 ) * i ) < rowLen )
			{
				// Grid row r of page i shows data row r - 1 + (visibleRows - 1) * i; with
				// visibleRows 10 and page 2, grid row 1 shows rows[18].
				String[] row = rows[ r - 1 + ( visibleRows - 1 ) * i ];
				for( int c = 0; c < cols; c++ )
				{
					// Each cell is reset to black and the selected row is painted gray again right
					// after, so when r equals selectedRow the gray wins.
					table.cells[ r ][ c ].label.setBackground( 0xff000000 );

					table.cells[ selectedRow ][ c ].label
							.setBackground( 0xff414141 );

					table.cells[ r ][ c ].label.setTextColor( 0xff666666 );

					// Zero values written with up to four decimals are shown as a dash.
					if( row[ c ].equals( "0.0" ) || row[ c ].equals( "0" )
							|| row[ c ].equals( "0.00" )
							|| row[ c ].equals( "0.000" )
							|| row[ c ].equals( "0.0000" ) )
					{
						table.cells[ r ][ c ].label.setText( "-" );
					}
					else
					{
						table.cells[ r ][ c ].label.setText( row[ c ] );
					}

					if( c == 0 )
					{
						table.cells[ r ][ c ].label
								.setAlign( TextPainter.FLAG_LEFT );
					}

				}
			}
		}
		requestRedraw( );
	}

	// 颜色改变
	private void highlightRow( int s, int e )
	{
		// Turns row s back to black and paints row e gray. An e past the last grid row falls back
		// to the header row 0, and the column count is taken from row s.
		int size = table.cells.length;
		if( e > size - 1 )
		{
			e = 0;
		}

		if( s >= size - 1 && e >= size - 1 )
		{
			return;
		}

		int rs = table.cells[ s ].length;
		for( int c = 0; c < rs; c++ )
		{
			table.cells[ s ][ c ].label.setBackground( 0xff000000 );
			table.cells[ e ][ c ].label.setBackground( 0xff414141 );
		}
	}

	// 拖动时按位移滚动表格
	void scrollByDrag( )
	{
		// Measures the movement since the previous call, not since touch-down, because the end of
		// this method moves downX and downY to the current point; down at y 100 and now at 130
		// scrolls by -30 with code 20 and makes 130 the new start.
		lastX = currentX;
		prevX = downX;
		lastY = currentY;
		prevY = downY;
		if( table != null )
		{
			int dx = lastX - prevX;
			int dy = lastY - prevY;
			// The axis is fixed on the first movement of a drag: a larger vertical change picks 2,
			// otherwise 1, ties included.
			if( scrollDirection == 0 )
			{
				if( Math.abs( dy ) > Math.abs( dx ) )
				{
					scrollDirection = 2;
				}
				else
				{
					scrollDirection = 1;
				}
			}
			if( scrollDirection == 2 )
			{
				if( dy > 0 )
				{
					table.scroll( 20, -dy );
				}
				if( dy < 0 )
				{
					table.scroll( 19, -dy );
				}
			}
			// Horizontal steps of 5 pixels or less do not scroll.
			if( scrollDirection == 1 && Math.abs( dx ) > 5 )
			{
				if( dx > 0 )
				{
					scrollForward = false;
					table.scroll( 21, -dx );
				}
				if( dx < 0 )
				{
					scrollForward = true;
					table.scroll( 22, -dx );
				}
			}
			prevX = lastX;
			downX = lastX;
			prevY = lastY;
			downY = lastY;
		}
	}

	/**
	 * Called by AutoScrollTask after its last tick: the next drag picks its axis again.
	 */
	static void finishScroll( JQuoteListTable table )
	{
		table.scrollDirection = 0;
	}

	/**
	 * Called by AutoScrollTask after its last tick: touches are taken again.
	 */
	static void settleScroll( JQuoteListTable table )
	{
		table.touchEnabled = true;
	}

	private void buildColumns( )
	{
		// Splits the width less 4 into columns. unit is a fifth of it, so columnCount starts at 5
		// and is held between 4 and the header count; a width of 500 gives w 496 and p 99, and
		// column 0 gets 100, holding the 1-pixel remainder.
		int w = tableWidth;
		w -= 4;
		Paint paint = new Paint( );
		paint.setAntiAlias( true );
		paint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.NORMAL ) );
		paint.setTextSize( 26.0f );// 设置字体大小
		int unit = w / 5;
		// 默认表头
		if( headers == null )
		{
			headers = new String[] { "时间", "名称", "当前价格", "触发原因", "状态" };
		}

		columnWidths = new int[ headers.length ];
		int 	columnCount = w / unit;
		if( columnCount < 4 )
		{
			columnCount = 4;
		}
		if( columnCount > headers.length )
		{
			columnCount = headers.length;
		}

		int p = w / columnCount;
		int l = w - columnCount * p;
		int s = p + l;
		for( int i = 1; i < headers.length; i++ )
		{
			columnWidths[ i ] = p;
			// Only a grid with at least 10 headers has a column 9, and it gets five thirds of the
			// normal width.
			if( i == 9 )
			{
				columnWidths[ i ] = p * 5 / 3;
			}
		}
		columnWidths[ 0 ] = s;
		// The row count comes from AppConfig.textHeight over a fixed 380-pixel height: textHeight
		// 20 gives rowUnit 380 / 30 = 12, visibleRows (int)9.6 = 9 and rowHeight 42.
		ScreenMetrics.rowUnit = 380 / ( AppConfig.textHeight + AppConfig.textHeight / 2 );
		visibleRows = (int)( ScreenMetrics.rowUnit * 0.8 );
		rowHeight = 380 / visibleRows;
		table = new GridTable( visibleRows, headers.length, columnWidths, rowHeight, columnWidths[ 0 ], rowHeight, w, 
				760, w, 380, 0,
				AppConfig.textHeight, columnCount );

		table.setFixedHeader( true );

		for( int c = 0; c < headers.length; c++ )// 表头
		{
			table.cells[ 0 ][ c ].label.setTextColor( 0xff1a1a1a );
			table.cells[ 0 ][ c ].label.setText( headers[ c ] );
		}
		table.cells[ 0 ][ 0 ].label.setAlign( TextPainter.FLAG_LEFT );

		// When data exists, a selection beyond the new page size is moved back to the first data
		// row.
		if( ( rows != null ) && ( selectedRow >= visibleRows ) )
		{
			selectedRow = 1;
		}

	}

	// 定时器
	private void cancelScrollTimer( )
	{
		// Synchronized on the view, like stopTimer, so the two never cancel and clear the shared
		// timer at the same time.
		synchronized( this )
		{
			if( scrollTimer != null )
			{
				scrollTimer.cancel( );
				scrollTimer = null;
				dragTask = null;
			}
		}
	}

	public final void init( )
	{
		setFocusable( true );
		paint = new Paint( );
		paint.setAntiAlias( true );
		paint.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.NORMAL ) );
		paint.setTextSize( 20.0f );
		textMeasure = new TextMeasure( paint.getTypeface( ), 20 );
		TextMeasure.applyToPaint( textMeasure, paint );

		buildColumns( ); // 设置表头
	}

	public final void setData( ArrayList list )
	{
		// Each list element must be a String[] with at least headers.length entries, and only the
		// first headers.length are copied. An empty list leaves rows null, so refreshRows rebuilds
		// an empty grid.
		rows = null;
		selectedRow = 1;
		if( list.size( ) > 0 )
		{
			int[] dims = { list.size( ), headers.length };
			rows = (String[][])Array.newInstance( String.class, dims );// 高、宽
			for( int r = 0; r < list.size( ); r++ )
			{
				for( int c = 0; c < headers.length; c++ )
				{
					rows[ r ][ c ] = ( (String[])list.get( r ) )[ c ];
				}
			}
		}
		pageIndex = 0;
		refreshRows( pageIndex );
		requestRedraw( );
	}

	public final void setHeaders( String[] table )
	{
		rows = null;
		// init rebuilds the grid for the new header count; existing data is cleared rather than
		// refitted.
		headers = table;
		init( );
		requestRedraw( );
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

	public final void requestRedraw( )
	{
		// Posts redrawTask to the handler made with the view, so a timer thread can also ask for a
		// redraw.
		handler.post( redrawTask );
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		table.draw( canvas, paint, null, null );
	}

	@Override
	public boolean onTouch( View v, MotionEvent event )
	{
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		int touchX = (int)event.getX( );// 横坐标
		int touchY = (int)event.getY( );// 纵坐标
		int action = event.getAction( );

		// Every action is ignored while touchEnabled is false, that is while a fling runs; a
		// redraw is still requested below.
		switch( action )
		{
		// 下落
			case MotionEvent.ACTION_DOWN:
				if( !touchEnabled )
					break;
				downX = touchX;
				downY = touchY;
				// 停止定时器
				cancelScrollTimer( );
				// 初始化计时器
				scrollTimer = new Timer( );
				// 取得新的计时器任务
				dragTask = new QuoteRefreshTask( this );
				// 向计时器中加入任务
				scrollTimer.schedule( dragTask, 0, 150 );
				break;
			// 抬起
			case MotionEvent.ACTION_UP:
				if( !touchEnabled )
					break;
				// 取消计时器
				cancelScrollTimer( );

				// stop drag
				dragging = false;

				velocityX = table.getOffsetX( );
				velocityY = table.getOffsetY( );
				if( moved )
				{
					// A vertical offset beyond 120 pixels turns the page: a positive offset goes
					// to the next page, otherwise to the previous one.
					if( Math.abs( velocityY ) > 120 )
					{
						if( velocityY > 0 )
						{
							int num = 0;
							// num counts the data rows from this page on, and the next page exists
							// only if num >= visibleRows; 30 rows with visibleRows 10 allow pages
							// 0 to 3, and page 3 shows rows 27 to 29.
							if( rows != null )
								num = rows.length - pageIndex * ( visibleRows - 1 );
							if( visibleRows - num <= 0 )// 能下翻
							{
								pageIndex++;
								selectedRow = 1;
								// Data cells are blanked and unchecked before refreshRows, so a
								// short last page shows no leftover rows.
								for( int r = 1; r < visibleRows; r++ )
								{
									for( int c = 0; c < headers.length; c++ )
									{
										table.cells[ r ][ c ].label.setText( "" );
										table.cells[ r ][ c ].label.setBackground( 0xff000000 );
										if( c == 0 )
											table.cells[ r ][ c ].label.setCheckable( false );
									}
								}
								refreshRows( pageIndex );
							}
						}
						else if( pageIndex >= 0 )
						{// velocityY <=0
							// Going back from page 0 stays on page 0 but still clears and refills
							// it.
							pageIndex--;
							if( pageIndex < 0 )
							{
								pageIndex = 0;
							}
							selectedRow = 1;
							for( int r = 1; r < visibleRows; r++ )
							{
								for( int c = 0; c < headers.length; c++ )
								{
									table.cells[ r ][ c ].label.setText( "" );
									table.cells[ r ][ c ].label.setBackground( 0xff000000 );
									if( c == 0 )
										table.cells[ r ][ c ].label.setCheckable( false );
								}
							}
							refreshRows( pageIndex );
						}
					}
					// 定时器清除
					if( ( scrollDirection == 1 ) || ( scrollDirection == 2 ) )
					{
						// Touches stay off until AutoScrollTask's last tick turns them on again.
						touchEnabled = false;
						stopTimer( );

						scrollTimer = new Timer( );
						flingTask = new AutoScrollTask( this );
						scrollTimer.schedule( flingTask, 0, 100 );
					}
				}

				if( !( moved ) )// 转换颜色
				{
					// A tap picks the grid row under it: with rowHeight 42, y 100 gives row 2. The
					// header, rows past the grid and rows past this page's data are rejected.
					int newIndex = ( touchY / rowHeight );
					int oldIndex = selectedRow;
					if( newIndex > visibleRows - 1 )
						break;
					if( newIndex < 0 )
						break;

					int len = 0;
					if( rows != null )
						len = rows.length - pageIndex * ( visibleRows - 1 );
					if( newIndex > len )
						break;
					if( newIndex == 0 )
						break;

					if( oldIndex != newIndex )// 可以改变
					{
						selectedRow = newIndex;
						highlightRow( oldIndex, selectedRow );
						requestRedraw( );
					}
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
				currentX = touchX;
				currentY = touchY;

				int dx = currentX - downX;
				int dy = currentY - downY;

				// A move counts as a drag only beyond 5 pixels on either axis from downX and
				// downY, which scrollByDrag keeps moving.
				if( ( Math.abs( dy ) > 5 ) || ( Math.abs( dx ) > 5 ) )
				{
					dragging = true;
					moved = true;
				}

				break;
		}

		requestRedraw( );

		// Returns the base View's result instead of always consuming the event.
		return super.onTouchEvent( event );
	}
}
