package com.allerel.userview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.app.quote.ColumnConfig;
import com.net.packet.QueryRequest;
import com.calnodor.FloatRect;
import com.allerel.ScreenMetrics;
import com.allerel.ToastHelper;

/**
 * View that shows either a trend chart drawn by helper or a quote chart drawn by panel, chosen by
 * the high byte of market.viewMode.
 */
public class JPadTrendView extends BaseView
{
	public TrendViewListener listener;
	
	public JPadTrendView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		
		layoutCache = new FloatRect( 0, 0, 0, 0 );
	}
	
	@Override
	public final void onPress( int x, int y )
	{
		// Masking with 0x0ff00 drops the low byte, so flags kept there never change the branch.
		// Both case values have an empty low byte. Any other mode ignores the input.
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				helper.onTouchDown( x, y );
				break;
			case 35072:
				panel.onTouchDown( x, y );
				break;
		}
	}
	
	@Override
	public final void moveLeft( )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				helper.moveNext( );
				break;
			case 35072:
				panel.stepBack( );
				break;
		}
	}
	
	@Override
	public final void onMove( int x, int y )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				helper.updateCrosshair( x, y );
				break;
			case 35072:
				panel.onTouchMove( x, y );
				break;
		}
	}
	
	@Override
	public final void moveRight( )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				helper.movePrevious( );
				break;
			case 35072:
				panel.stepForward( );
				break;
		}
	}
	
	
	/**
	 * The mode is switched before panel is built or reset. A failed loadQuote only raises code 87
	 * and leaves the quote mode in place.
	 */
	public final void enterQuoteMode( int flag )
	{
		ToastHelper.sendCode( 86 );
		market.clearState( );
		market.viewMode = 35072;

		if( panel == null )
		{
			panel = new TrendChartRenderer( market, this );
		}
		
		panel.reset( );

		if( !market.loadQuote( flag ) )
		{
			ToastHelper.sendCode( 87 );
		}

	}


	@Override
	public final void onRelease( int x, int y )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				helper.onTouchUp( x, y );
				break;
			case 35072:
				panel.onTouch( x, y );
				break;
		}
	}
	
	@Override
	public final void moveUp( )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				break;
			case 35072:
				panel.onZoomIn( );
				break;
		}
	}
	
	@Override
	public final void moveDown( )
	{
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				break;
			case 35072:
				panel.onZoomOut( );
				break;
		}
	}
	
	@Override
	public final void select( )
	{
	}
	
	@Override
	public final void volumeUp( )
	{
	}
	
	/**
	 * Returns true when the trend chart is started and false when the quote chart is entered.
	 * Without the chart option, one request per item is built first, capped at
	 * ScreenMetrics.maxCount: 50 items with a cap of 30 give 30 requests.
	 */
	public final boolean chooseTrendMode( )
	{
		System.out.println( "选择走势 K线" );
		int cnt = market.data.getCount( );
		if( cnt >= ScreenMetrics.maxCount )
		{
			cnt = ScreenMetrics.maxCount;
		}
		
		if( !ColumnConfig.showChart )
		{
			market.requests = new QueryRequest[ cnt ];
			
			for( int i = 0; i < cnt; i++ )
			{
				market.requests[ i ] = new QueryRequest( );
				market.requests[ i ].setData( market.data.items[ i ] );
			}
		}
		
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				startTrend( );
				
				return true;
			case 35072:
				enterQuoteMode( ColumnConfig.pageRows );
				break;
			default:
				startTrend( );
				return true;
		}
		
		return false;
	}
	
	public final void startTrend( )
	{
		market.viewMode = 33792;

		market.clearState( );
		market.resetLayout( );
		// helper is created once. Later starts reuse it and only redo its layout.
		if( helper == null )
		{
			helper = new TrendChartPainter( market, this );
		}
		else
		{
			helper.initLayout( );
		}
		System.out.println( "==走势start==" );
		ToastHelper.sendCode( 86 );
		market.refreshData( );
		
		ToastHelper.sendCode( 6 );
	}
	
	public final void startQuoteView( )
	{
		market.clearState( );
		market.viewMode = 35072;

		if( panel == null )
		{
			panel = new TrendChartRenderer( market, this );
		}
		panel.reset( );
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		this.canvas = canvas;
		
		super.onDraw( canvas );

		Paint paint = this.paint;
		switch( market.viewMode & 0x0ff00 )
		{
			case 33792:
				// Painters are also created here on demand, so drawing works even when the mode
				// was set without startTrend or startQuoteView.
				if( helper == null )
				{
					helper = new TrendChartPainter( market, this );
				}
				helper.draw( canvas, paint );
				break;
			case 35072:
				if( panel == null )
				{
					panel = new TrendChartRenderer( market, this );
					panel.reset( );
				}
				panel.draw( canvas, paint );
				break;
		}
	}
	
	// 重新规划布局 view size改变时调用 
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh );
		
		// A 6-pixel strip on the right is kept out of the layout, so an 800-wide view lays out
		// 794.
		layoutCache = new FloatRect( 0, 0, w - 6, h );
		
		// A failure while refreshing the quote chart marks it not ready instead of escaping from
		// the size callback.
		try
		{
			switch( market.viewMode & 0x0ff00 )
			{
				case 33792:
					if( helper != null )
					{
						helper.initLayout( );
					}
					break;
				case 35072:
					market.quoteChart.ready = true;
					if( panel != null )
					{
						panel.reset( );
					}
					market.quoteChart.refresh( market.quoteChart.layout, true );
					market.quoteChart.update( );
					break;
			}
		}
		catch( Exception e )
		{
			market.quoteChart.ready = false;
			e.printStackTrace( );
		}
	}
}
