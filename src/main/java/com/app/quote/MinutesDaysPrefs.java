package com.app.quote;

import android.content.SharedPreferences;

public final class MinutesDaysPrefs {
	private Account context;
	public int lastMinutesDays;
	public int lastMinDaySet;
	
	public MinutesDaysPrefs(Account app)
	{
		context = app;
		lastMinutesDays = 0;
		lastMinDaySet = 0;
	}
	
	public final void load()
	{
		SharedPreferences preferences = context.appContext.getSharedPreferences("MinutesDays", 0);
		lastMinutesDays = preferences.getInt("lastMinutesDays", 0);
		lastMinDaySet = preferences.getInt("lastMinDaySet", 0);
	}

	public final void save(int daycount, int slots) {
		SharedPreferences.Editor editor = context.appContext.getSharedPreferences(
				"MinutesDays", 0).edit();
		editor.putInt("lastMinutesDays", daycount);
		editor.putInt("lastMinDaySet", slots);
		editor.commit();
	}

}
