package com.app.data;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.net.packet.ServerMessage;

/**
 * The pushed messages and alerts that have not been shown yet, kept in an SQLite table on the
 * device. Lists come newest first. save() is called once the messages have been shown and
 * removes them.
 */
public final class Repository {

	private static final String DB_NAME = "message.db";
	private static final String TABLE = "message";

	private static Repository instance = null;

	private SQLiteDatabase db;

	private Repository(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, info_id INTEGER,"
				+ " titles TEXT, content TEXT, create_time TEXT, info_type TEXT)");
	}

	public static synchronized Repository getInstance(Context context) {
		if (instance == null) {
			instance = new Repository(context.getApplicationContext());
		}
		return instance;
	}

	/** 保存一条消息 */
	public synchronized void save(ServerMessage message) {
		ContentValues values = new ContentValues();
		values.put("type", message.type);
		values.put("info_id", message.infoId);
		values.put("titles", message.titles);
		values.put("content", message.content);
		values.put("create_time", message.createTime);
		values.put("info_type", message.infoType);
		db.insert(TABLE, null, values);
	}

	/** 全部未显示的消息，最新的在前 */
	public synchronized List<ServerMessage> getMessages() {
		return read(db.query(TABLE, null, null, null, null, null, "id DESC"));
	}

	/**
	 * The messages whose column (info_type, info_id, ...) holds the given value, newest first.
	 */
	public synchronized List<ServerMessage> query(String column, Object value) {
		return read(db.query(TABLE, null, column + " = ?", new String[] { String.valueOf(value) },
				null, null, "id DESC"));
	}

	/** 消息已显示，从表中删除 */
	public synchronized void save() {
		db.delete(TABLE, null, null);
	}

	private static List<ServerMessage> read(Cursor cursor) {
		List<ServerMessage> list = new ArrayList<ServerMessage>();
		try {
			while (cursor.moveToNext()) {
				list.add(new ServerMessage(cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getInt(cursor.getColumnIndex("info_id")),
						cursor.getString(cursor.getColumnIndex("titles")),
						cursor.getString(cursor.getColumnIndex("content")),
						cursor.getString(cursor.getColumnIndex("create_time")),
						cursor.getString(cursor.getColumnIndex("info_type"))));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
