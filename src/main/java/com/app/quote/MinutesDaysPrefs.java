/*
 * Keeps two integers, days and cycleType, in the private preference file MinutesDays; load fills
 * the fields, while save stores its arguments and leaves the fields unchanged.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;

public final class MinutesDaysPrefs {
	private Account context;
	public int days;
	public int cycleType;
	
	public MinutesDaysPrefs(Account app)
	{
		context = app;
		days = 0;
		cycleType = 0;
	}
	
	public final void load()
	{
		SharedPreferences preferences = context.context.getSharedPreferences("MinutesDays", Context.MODE_PRIVATE);
		days = preferences.getInt("lastMinutesDays", 0);
		cycleType = preferences.getInt("lastMinDaySet", 0);
	}

	public final void save(int daycount, int slots) {
		SharedPreferences.Editor editor = context.context.getSharedPreferences(
				"MinutesDays", 0).edit();
		editor.putInt("lastMinutesDays", daycount);
		editor.putInt("lastMinDaySet", slots);
		editor.commit();
	}

}
