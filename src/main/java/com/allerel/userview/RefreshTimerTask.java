package com.allerel.userview;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. refreshEnabled is checked on every tick, so clearing it pauses
 * refreshing without cancelling the task.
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
        if(table.refreshEnabled)
        {
            // Data first, then layout, then redraw, so the redraw sees the new layout.
            table.refreshData();
            table.refreshLayout();
            table.requestRedraw();
        }
    }
}
