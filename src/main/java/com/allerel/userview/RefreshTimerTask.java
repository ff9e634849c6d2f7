package com.allerel.userview;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. dragging is checked on every tick, so clearing it pauses
 * scrolling without cancelling the task.
 */
final class RefreshTimerTask extends TimerTask
{

    private JTradeTableInfo table;
    
    RefreshTimerTask(JTradeTableInfo tradeTableInfo)
    {
        table = tradeTableInfo;
    }
    
    @Override
    public final void run()
    {
        if(table.dragging)
        {
            // Scroll first, then redraw, so the redraw sees the new offsets.
            table.scrollByDrag();
            table.requestRedraw();
        }
    }
}
