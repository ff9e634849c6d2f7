/*
 * Holds two ints for one Account in the "Reminder" preferences file. load replaces both from
 * storage, with 0 for missing keys, and save writes both with a synchronous commit.
 */
package com.app.quote;

import android.content.SharedPreferences;

/** 提醒设置存储类，用于保存用户的提醒首日和是否不再提醒 */
public final class ReminderStore {

	// 提醒首日
	public int day;

	// 是否今日不再提醒标志
	public int shown;
	// 所属账户
	final Account owner;

	/**
	 * Both values stay 0 until load runs.
	 */
	public ReminderStore(Account parent) {
		owner = parent;
		day = 0;
		shown = 0;
	}

	/** 加载提醒设置 */
	public final void load() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				"Reminder", 0);
		day = sp.getInt("iReminderDay", 0);
		shown = sp.getInt("iNoMoreRemindToday", 0);
	}

	/** 保存提醒设置 */
	public final void save() {
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				"Reminder", 0);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("iReminderDay", day);
		editor.putInt("iNoMoreRemindToday", shown);

		editor.commit();
	}
}
