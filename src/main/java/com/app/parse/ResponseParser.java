package com.app.parse;

import java.util.Vector;

/**
 * 资讯应答（1000-1002、1150）的表格解析。文本由以 '\u0001' 结尾的字段组成，可含多张表，
 * 与 TradeSession.requestInfoIndex 等请求的写法相同：列数 n、两个保留字段、n 个列名，
 * 然后是每行 n 个值；一个空字段（或文本结束）结束一张表，所以行的第一个值不能为空。
 * 表按出现的次序编号（section），从 0 开始。
 */
public final class ResponseParser {
	private String text;
	/** 每张表是 Object[]{String[] 列名, Vector 行(String[])} */
	private Vector tables = null;

	public ResponseParser(String text) {
		this.text = text == null ? "" : text;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 切割文本为表 */
	public final void parse() {
		tables = new Vector();
		String[] fields = text.split("\u0001", -1);
		int pos = 0;
		while (pos < fields.length) {
			int cols = toInt(fields[pos]);
			if (cols <= 0) {
				break;
			}
			pos += 3;
			String[] names = new String[cols];
			for (int i = 0; i < cols; i++) {
				names[i] = pos < fields.length ? fields[pos++] : "";
			}
			Vector rows = new Vector();
			while (pos < fields.length && !fields[pos].equals("")) {
				String[] row = new String[cols];
				for (int i = 0; i < cols; i++) {
					row[i] = pos < fields.length ? fields[pos++] : "";
				}
				rows.addElement(row);
			}
			pos++;
			tables.addElement(new Object[] { names, rows });
		}
	}

	/** 最后一张表（数据表）的行数 */
	public final int getCount() {
		if (tables == null) {
			parse();
		}
		if (tables.size() == 0) {
			return 0;
		}
		return ((Vector) ((Object[]) tables.lastElement())[1]).size();
	}

	/** 第 0 张表第 0 行的值 */
	public final String get(String key) {
		return get(key, 0, 0);
	}

	/** 第 section 张表第 row 行 key 列的值；没有时返回 "" */
	public final String get(String key, int row, int section) {
		if (tables == null) {
			parse();
		}
		if (section < 0 || section >= tables.size()) {
			return "";
		}
		Object[] table = (Object[]) tables.elementAt(section);
		String[] names = (String[]) table[0];
		Vector rows = (Vector) table[1];
		if (row < 0 || row >= rows.size()) {
			return "";
		}
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(key)) {
				return ((String[]) rows.elementAt(row))[i];
			}
		}
		return "";
	}
}
