/*
 * Draws the session quote panel's table with the paint's text size set to 17, and only when the
 * table exists. Any exception is printed as a stack trace and then dropped.
 */
package com.allerel.userview;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.quote.TradeSession;

public final class IndicatorPainter
{

    private TradeSession model;
    
    public IndicatorPainter(TradeSession tradeSession)
    {
        model = tradeSession;
    }
    
    public final void draw(Canvas canvas, Paint paint)
    {
       try {
    	   paint.setTextSize(17F);
    	   if(model.quotePanel.getTable() != null){
               model.quotePanel.getTable().draw(canvas, paint, null, null);
           }
       } catch(Exception exception) {
            exception.printStackTrace();
       }
    }
}
