/*
 * Persists one DataSet per Account in the "SAVEBLOCK129" preferences file, as a string made by
 * Account.encode from the set's serialized bytes. load always replaces dataSet with a new instance
 * and fills it only when the decoded bytes are non-empty. save stores an empty string when dataSet
 * is null. The block fields are only reset by the constructor.
 */
package com.app.quote;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.schedule.model.DataSet;

// SaveBlock - 保存块配置管理类
public final class SaveBlockStore {
	// 所属账户
	private Account owner;
	// SharedPreferences键名
	private String prefName; // "SAVEBLOCK129"

	// 认证返回的日程数据
	public DataSet dataSet;

	@SuppressWarnings("unused")
	private int blockIndex;

	@SuppressWarnings("unused")
	private int blockSize;

	@SuppressWarnings("unused")
	private int blockCount;

	@SuppressWarnings("unused")
	private String[] blockNames;

	@SuppressWarnings("unused")
	private String[] blockValues;

	@SuppressWarnings("unused")
	private int[] blockOffsets;

	@SuppressWarnings("unused")
	private int[] blockLengths;

	/**
	 * Only dataSet is read and written by load and save. The block arrays stay null, so any
	 * future reader must check before indexing.
	 */
	public SaveBlockStore(Account parent) {
		owner = parent;
		prefName = "SAVEBLOCK129";
		blockIndex = 0;
		blockSize = 0;
		blockCount = 0;
		blockNames = null;
		blockValues = null;
		blockOffsets = null;
		blockLengths = null;
	}

	/** 加载日程数据；未保存过时为空的DataSet */
	public final void load() {
		SharedPreferences sp = owner.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		dataSet = new DataSet();
		byte[] data = Account.decode(sp.getString("dataSet", ""));
		// Deserialization is skipped when zero bytes are decoded, leaving the fresh DataSet
		// unfilled.
		if (data.length > 0) {
			dataSet.deserialize(new DataInputStream(new ByteArrayInputStream(data)));
		}
	}

	/** 保存日程数据 */
	public final void save() {
		SharedPreferences.Editor editor = owner.context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		// If save runs before load while dataSet is still null, the stored data is replaced by an
		// empty string.
		editor.putString("dataSet", dataSet == null ? "" : Account.encode(dataSet.serialize()));
		editor.commit();
	}
}
