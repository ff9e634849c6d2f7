/*
 * Holds five on/off flags for the price moving-average lines and stores them in a private
 * SharedPreferences file, along with the five periods kept in the static array Account.maPeriods.
 * load overwrites both from storage, and save writes both back. The flags and the periods must
 * therefore be changed together and saved afterwards.
 */
package com.app.quote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 均线设置：五条均线是否显示，周期存放在 Account.maPeriods 中，与开关一起保存。
 */
public final class MovingAveragePrefs {
	private Account owner;
	private String prefName; // "MA129"

	public int avg1Enabled;
	public int avg2Enabled;
	public int avg3Enabled;
	public int avg4Enabled;
	public int avg5Enabled;

	public MovingAveragePrefs(Account parent) {
		owner = parent;
		prefName = "MA129";
		// These defaults match load's fallbacks (on, on, on, off, off), so the first three lines
		// show even before anything is saved.
		avg1Enabled = 1;
		avg2Enabled = 1;
		avg3Enabled = 1;
		avg4Enabled = 0;
		avg5Enabled = 0;
	}

	public final void load() {
		SharedPreferences sp = owner.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		avg1Enabled = sp.getInt("avg1Enabled", 1);
		avg2Enabled = sp.getInt("avg2Enabled", 1);
		avg3Enabled = sp.getInt("avg3Enabled", 1);
		avg4Enabled = sp.getInt("avg4Enabled", 0);
		avg5Enabled = sp.getInt("avg5Enabled", 0);
		// Writes into a static array shared across the program; it must have at least five slots.
		Account.maPeriods[0] = sp.getInt("avg1Period", 5);
		Account.maPeriods[1] = sp.getInt("avg2Period", 10);
		Account.maPeriods[2] = sp.getInt("avg3Period", 20);
		Account.maPeriods[3] = sp.getInt("avg4Period", 40);
		Account.maPeriods[4] = sp.getInt("avg5Period", 60);
	}

	public final void save() {
		SharedPreferences.Editor editor = owner.context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putInt("avg1Enabled", avg1Enabled);
		editor.putInt("avg2Enabled", avg2Enabled);
		editor.putInt("avg3Enabled", avg3Enabled);
		editor.putInt("avg4Enabled", avg4Enabled);
		editor.putInt("avg5Enabled", avg5Enabled);
		editor.putInt("avg1Period", Account.maPeriods[0]);
		editor.putInt("avg2Period", Account.maPeriods[1]);
		editor.putInt("avg3Period", Account.maPeriods[2]);
		editor.putInt("avg4Period", Account.maPeriods[3]);
		editor.putInt("avg5Period", Account.maPeriods[4]);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}
}
