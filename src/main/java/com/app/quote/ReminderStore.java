package com.app.quote;

import android.content.SharedPreferences;

/** 提醒设置存储类，用于保存用户的提醒首日和是否不再提醒 */
public final class ReminderStore {

	// 提醒首日
	public int reminderDay;

	// 是否今日不再提醒标志
	public int noMoreRemindToday;
	// 所属账户
	final Account owner;

	public ReminderStore(Account parent) {
		owner = parent;
		reminderDay = 0;
		noMoreRemindToday = 0;
	}

	/** 保存提醒设置 */
	public final void saveState() {
		// Only saves. The fields start at 0, and nothing here reads the "Reminder" file back.
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				"Reminder", 0);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("iReminderDay", reminderDay);
		editor.putInt("iNoMoreRemindToday", noMoreRemindToday);

		editor.commit();
	}
}
