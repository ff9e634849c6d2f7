package com.app.quote;

// SaveBlock - 保存块配置管理类
public final class SaveBlockStore {
	// 所属账户
	@SuppressWarnings("unused")
	private Account owner;
	// SharedPreferences键名
	@SuppressWarnings("unused")
	private String prefName; // "SAVEBLOCK129"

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
	 * No method here reads or writes storage. The arrays stay null, so any future reader must
	 * check before indexing.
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

}
