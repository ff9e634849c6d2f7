/*
 * Draws the grid of the session's tickView table builder after setting the paint's text size to
 * 17, and does nothing when there is no grid. The builder is captured once in the constructor, so
 * a later reassignment of model.tickView is not seen. Exceptions are printed with a fixed message.
 */
package com.allerel.userview;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.quote.TradeSession;
import com.app.quote.TradeTableBuilder;

public final class TradeDetailPainter
{
    private TradeSession model;
    private TradeTableBuilder tableBuilder;
    
    public TradeDetailPainter(TradeSession tradeSession)
    {
        model = null;
        tableBuilder = null;
        model = tradeSession;
        tableBuilder = model.tickView;
    }
    
    public final void draw(Canvas canvas, Paint paint)
    {
    	try {
            paint.setTextSize(17F);
            if(tableBuilder.getGrid() != null)
            {
                tableBuilder.getGrid().draw(canvas, paint, null, null);
            }
    	}catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("成交明细出错");
        }
    }
}
