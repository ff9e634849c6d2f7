package com.allerel.userview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.app.quote.ColumnConfig;
import com.net.packet.QueryRequest;
import com.calnodor.FloatRect;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;

/**
 * View that shows either a trend chart drawn by helper or a quote chart drawn by panel, chosen by
 * the high byte of market.subGroup.
 */
public class JPadTrendView extends BaseView
{
	public TrendViewListener listener;
	public RegionListener trendModel;
	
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
		switch( market.subGroup & 0x0ff00 )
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
		switch( market.subGroup & 0x0ff00 )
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
		switch( market.subGroup & 0x0ff00 )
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
		switch( market.subGroup & 0x0ff00 )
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
	 * The mode is switched before panel is built or reset. A failed selectKlinePeriod only raises code 87
	 * and leaves the quote mode in place.
	 */
	public final void setChartType( int flag )
	{
		ToastHelper.sendCode( 86 );
		market.clearCaches( );
		market.subGroup = 35072;

		if( panel == null )
		{
			panel = new TrendChartRenderer( market, this );
		}
		
		panel.reset( );

		if( !market.selectKlinePeriod( flag ) )
		{
			ToastHelper.sendCode( 87 );
		}

	}


	@Override
	public final void onRelease( int x, int y )
	{
		switch( market.subGroup & 0x0ff00 )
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
		switch( market.subGroup & 0x0ff00 )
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
		switch( market.subGroup & 0x0ff00 )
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
	 * AppConfig.maxCount: 50 items with a cap of 30 give 30 requests.
	 */
	public final boolean chooseTrendMode( )
	{
		System.out.println( "选择走势 K线" );
		int cnt = market.quoteTable.getCount( );
		if( cnt >= AppConfig.maxCount )
		{
			cnt = AppConfig.maxCount;
		}
		
		if( !ColumnConfig.showChart )
		{
			market.stockChoices = new QueryRequest[ cnt ];
			
			for( int i = 0; i < cnt; i++ )
			{
				market.stockChoices[ i ] = new QueryRequest( );
				market.stockChoices[ i ].copyFrom( market.quoteTable.quoteItems[ i ] );
			}
		}
		
		switch( market.subGroup & 0x0ff00 )
		{
			case 33792:
				resetChart( );
				
				return true;
			case 35072:
				setChartType( ColumnConfig.pageRows );
				break;
			default:
				resetChart( );
				return true;
		}
		
		return false;
	}
	
	public final void resetChart( )
	{
		market.subGroup = 33792;

		market.clearCaches( );
		market.initTrend( );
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
		market.requestTrendData( );
		
		ToastHelper.sendCode( 6 );
	}
	
	public final void startQuoteView( )
	{
		market.clearCaches( );
		market.subGroup = 35072;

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
		switch( market.subGroup & 0x0ff00 )
		{
			case 33792:
				// Painters are also created here on demand, so drawing works even when the mode
				// was set without resetChart or startQuoteView.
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
			switch( market.subGroup & 0x0ff00 )
			{
				case 33792:
					if( helper != null )
					{
						helper.initLayout( );
					}
					break;
				case 35072:
					market.klineView.hasSaved = true;
					if( panel != null )
					{
						panel.reset( );
					}
					market.klineView.updateWindow( market.klineView.dataCount, true );
					market.klineView.recalcRange( );
					break;
			}
		}
		catch( Exception e )
		{
			market.klineView.hasSaved = false;
			e.printStackTrace( );
		}
	}
}
