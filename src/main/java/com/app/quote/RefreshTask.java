/*
 * Timer task for TrendCache that runs only while the owning session's subGroup is 33792. It raises
 * dataCount to the number of slots ScheduleCalc counts between the open and close minutes, and
 * fills the new slots with copies of the last stored point. When the series grows it replaces the
 * cache's timer; during trading time the new timer uses the same 120000 ms delay.
 */
package com.app.quote;

import com.app.schedule.util.ScheduleCalc;
import com.allerel.ToastHelper;

import java.util.Timer;
import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	private TrendCache owner;
	
	RefreshTask(TrendCache cache)
	{
		this.owner = cache;
	}
		
	@Override
	public final void run()
	{
		if (owner.owner.subGroup == 33792)
		{
			System.out.println("增加走势...");
			int count = ScheduleCalc.countInRange(owner.session, owner.openMinute, owner.closeMinute, owner.owner.inTradingTime, owner.settings.value);
			if (count > owner.dataCount)
			{
				int j;
				synchronized (owner)
				{
					if (owner.timer != null)
					{
						owner.timer.cancel();
						owner.timer = null;
						owner.task = null;
					}
					j = count - 1;
				}

				// Example: with dataCount 5 and count 8, slot 4 is copied into slots 7, 6 and 5,
				// and any index past the array length is skipped.
				for (; j >= owner.dataCount; j--)
				{
					if (owner.trendData.times.length > j)
					{
						owner.trendData.times[j] = owner.trendData.times[owner.dataCount - 1];
						owner.trendData.xs[j] = owner.trendData.xs[owner.dataCount - 1];
						owner.trendData.ys[j] = owner.trendData.ys[owner.dataCount - 1];
						owner.trendData.values[j] = owner.trendData.values[owner.dataCount - 1];
					}
				}

				owner.dataCount = count;

				if ((owner.owner.inTradingTime) && (owner.timer == null))
				{
					owner.timer = new Timer();
					owner.task = new RefreshTask(owner);
					owner.timer.schedule(owner.task, 120000, 1000);
				}
			}
			ToastHelper.sendCode(6);
		}
	}
}
