/*
 * Settles the JTradeTableInfo grid after a drag over five timer ticks, reading and updating the
 * view's package fields directly. Ticks 0 to 3 each move a fifth of the distance and tick 4 moves
 * the remainder. After that it stops the timer, clears scrollStep and scrollAxis, and enables
 * touch again.
 */
package com.allerel.userview;

import com.app.GridTable;

import java.util.TimerTask;

final class TradeScrollTask extends TimerTask
{
	private JTradeTableInfo view;
	
	TradeScrollTask( JTradeTableInfo owner )
	{
		this( owner, ( byte )0 );
	}
	
	private TradeScrollTask( JTradeTableInfo owner, byte unused )
	{
		super( );
		
		view = owner;
	}
	
	@Override
	public final void run( )
	{
		GridTable panel = view.tableModel.getTablePanel( );
		if( panel != null )
		{
			switch( view.scrollAxis )
			{
				case 1:
					if( view.scrollingUp )
					{
						// After a leftward drag the grid moves on by the part of a column not yet
						// scrolled: a column width of 100 and flingX 128 give 72, moved as 14, 14,
						// 14, 14 and 16.
						int offset = view.flingX % view.tableModel.columnWidths[ 1 ];
						offset = view.tableModel.columnWidths[ 1 ] - offset;
						if( view.scrollStep == 4 )
						{
							offset -= offset / 5 * 4;
							panel.scroll( 22, offset );
						}
						else
						{
							panel.scroll( 22, offset / 5 );
						}
						
						view.requestRedraw( );
					}else
					{
						// Otherwise the partial-column remainder itself is scrolled back with code
						// 21.
						int offset = view.flingX % view.tableModel.columnWidths[ 1 ];
						if( view.scrollStep == 4 )
						{
							offset -= offset / 5 * 4;
							panel.scroll( 21, -offset );
						}
						else
						{
							panel.scroll( 21, -( offset / 5 ) );
						}
						
						view.requestRedraw( );
					}
					
					break;
				case 2:
					if( view.flingY < 0 )
					{
						// Vertical settling moves by the size of flingY in fifths, and the last
						// tick clamps the grid if its offset has crossed zero.
						int distance = Math.abs( view.flingY );
						if( view.scrollStep == 4 )
						{
							distance -= distance / 5 * 4;
							panel.scroll( 19, distance );
							
							if( panel.getOffsetY( ) > 0 )
								panel.clampScroll( );
						}
						else
						{
							panel.scroll( 19, distance / 5 );
						}
						
						view.requestRedraw( );
					}else
					{
						int distance = Math.abs( view.flingY );
						if( view.scrollStep == 4 )
						{
							distance -= distance / 5 * 4;
							panel.scroll( 20, -distance );
							
							if( panel.getOffsetY( ) < 0 )
								panel.clampScroll( );
						}
						else
						{
							panel.scroll( 20, -( distance / 5 ) );
						}
						
						view.requestRedraw( );
					}
					
					break;
				
				default:
					break;
			}
			
			JTradeTableInfo inner = view;
			inner.scrollStep = inner.scrollStep + 1;
			
			if( view.scrollStep > 4 )
			{
				view.stopTimer( );
				view.scrollStep = 0;
				view.scrollAxis = 0;
				view.touchEnabled = true;
			}
		}
	}
}
