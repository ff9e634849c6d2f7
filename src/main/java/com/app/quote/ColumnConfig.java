/*
 * Holds process-wide settings as mutable static fields, a table of 32 column titles for a quote
 * list, and ten getters that each return one column layout as indexes into that table. Every
 * getter builds a new byte array whose slot 0 is 0, the name column, followed by the other columns
 * in display order. A caller may therefore change the array it receives without affecting later
 * calls. The static fields are shared by all code in the process; InfoListLoader reads showChart
 * to decide whether to copy the session's current stock before checking for news.
 */
package com.app.quote;

public final class ColumnConfig {
	public static boolean useCache = false;
	public static boolean showDetail = false;
	public static boolean showChart = false;
	public static boolean debugMode = false;
	public static boolean loggedIn = false, isLandscape = false;
	public static boolean hasTargetCode = false;
	/**
	 * No initializer, so it is null until assigned; hasTargetCode is a separate flag and is not
	 * derived from it.
	 */
	public static String targetCode;
	public static int pageRows = 10, pageHeight = 241, pageWidth = 440;
	/**
	 * Exactly 32 titles at indexes 0 to 31, and every value in the layouts below is an index here.
	 * Inserting or removing a title shifts every layout that names a later index.
	 */
	public static String[] columnTitles = { "品种名称", "最新", "涨跌", "买价", "卖价",
			"买量", "卖量", "总量", "持仓", "结算", "开盘", "最高", "最低", "昨结", "现手", "涨幅%",
			"代码", "时间", "振幅%", "金额", "仓差", "开仓", "平仓", "单开", "单平", "单增", "量比",
			"内盘", "外盘", "委比%", "委差", "昨收" };

	/**
	 * Returns 18 entries: the name column followed by the 17 indexes listed beside this line. The
	 * content is identical to getColumnOrderE, yet each call still yields its own array.
	 */
	public static byte[] getColumnOrderA() { //orderID：1，2，3，4，5，6，7，14，8，20，9，10，11，12，13，15，16
		byte[] columnA = new byte[18];
		columnA[0] = 0;
		columnA[1] = 1;
		columnA[2] = 2;
		columnA[3] = 3;
		columnA[4] = 4;	
		columnA[5] = 5;
		columnA[6] = 6;
		columnA[7] = 7;
		columnA[8] = 14;
		columnA[9] = 8;
		columnA[10] = 20;
		columnA[11] = 9;
		columnA[12] = 10;
		columnA[13] = 11;
		columnA[14] = 12;
		columnA[15] = 13;
		columnA[16] = 15;
		columnA[17] = 16;
		return columnA;
	}

	/**
	 * Returns 20 entries, with index 15 placed right after the name. These 20 entries are reused
	 * unchanged as the opening of getColumnOrderG.
	 */
	public static byte[] getColumnOrderB() { //15, 1, 2, 3, 4, 7, 14, 10, 31, 11, 12, 19, 18, 26, 9, 29, 27, 28, 16
		byte[] columnB = new byte[20];
		columnB[0] = 0;
		columnB[1] = 15;
		columnB[2] = 1;
		columnB[3] = 2;
		columnB[4] = 3;
		columnB[5] = 4;
		columnB[6] = 7;
		columnB[7] = 14;
		columnB[8] = 10;
		columnB[9] = 31;
		columnB[10] = 11;
		columnB[11] = 12;
		columnB[12] = 19;
		columnB[13] = 18;
		columnB[14] = 26;
		columnB[15] = 9;
		columnB[16] = 29;
		columnB[17] = 27;
		columnB[18] = 28;
		columnB[19] = 16;
		return columnB;
	}
	
	/**
	 * Returns 15 entries, which match the first 15 entries of getColumnOrderH; that method then
	 * appends the remaining columns.
	 */
	public static byte[] getColumnOrderC() { //15, 1, 2, 3, 4, 7, 19, 10, 31, 11, 12, 18, 9, 16
		byte[] columnC = new byte[15];
		columnC[0] = 0;
		columnC[1] = 15;
		columnC[2] = 1;
		columnC[3] = 2;
		columnC[4] = 3;
		columnC[5] = 4;
		columnC[6] = 7;
		columnC[7] = 19;
		columnC[8] = 10;
		columnC[9] = 31;
		columnC[10] = 11;
		columnC[11] = 12;
		columnC[12] = 18;
		columnC[13] = 9;
		columnC[14] = 16;
		return columnC;
	}

	/**
	 * Returns 11 entries and puts indexes 3 and 4 before 2. It is the prefix of getColumnOrderI.
	 */
	public static byte[] getColumnOrderD() { //1, 3, 4, 2, 10, 31, 11, 12, 15, 16
		byte[] columnD = new byte[11];
		columnD[0] = 0;
		columnD[1] = 1;
		columnD[2] = 3;
		columnD[3] = 4;
		columnD[4] = 2;
		columnD[5] = 10;
		columnD[6] = 31;
		columnD[7] = 11;
		columnD[8] = 12;
		columnD[9] = 15;
		columnD[10] = 16;
		return columnD;
	}

	/**
	 * Returns the same 18 entries as getColumnOrderA. The first 18 entries of getColumnOrderF and
	 * getColumnOrderJ also match it.
	 */
	public static byte[] getColumnOrderE() { //1, 2, 3, 4, 5, 6, 7, 14, 8, 20, 9, 10, 11, 12, 13, 15, 16
		byte[] columnE = new byte[18];
		columnE[0] = 0;
		columnE[1] = 1;
		columnE[2] = 2;
		columnE[3] = 3;
		columnE[4] = 4;
		columnE[5] = 5;
		columnE[6] = 6;
		columnE[7] = 7;
		columnE[8] = 14;
		columnE[9] = 8;
		columnE[10] = 20;
		columnE[11] = 9;
		columnE[12] = 10;
		columnE[13] = 11;
		columnE[14] = 12;
		columnE[15] = 13;
		columnE[16] = 15;
		columnE[17] = 16;
		return columnE;
	}

	/**
	 * Returns 32 entries covering every index from 0 to 31 exactly once, so it is a full
	 * permutation of columnTitles. From slot 18 on it adds 31, then 17 to 30 except 20, which
	 * already sits at slot 10.
	 */
	public static byte[] getColumnOrderF() { //1, 2, 3, 4, 5, 6, 7, 14, 8, 20, 9, 10, 11, 12, 13, 15, 16, 31, 17, 18, 19, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30
		byte[] columnF = new byte[32];
		columnF[0] = 0;
		columnF[1] = 1;
		columnF[2] = 2;
		columnF[3] = 3;
		columnF[4] = 4;
		columnF[5] = 5;
		columnF[6] = 6;
		columnF[7] = 7;
		columnF[8] = 14;
		columnF[9] = 8;
		columnF[10] = 20;
		columnF[11] = 9;
		columnF[12] = 10;
		columnF[13] = 11;
		columnF[14] = 12;
		columnF[15] = 13;
		columnF[16] = 15;
		columnF[17] = 16;
		columnF[18] = 31;
		columnF[19] = 17;
		columnF[20] = 18;
		columnF[21] = 19;
		columnF[22] = 21;
		columnF[23] = 22;
		columnF[24] = 23;
		columnF[25] = 24;
		columnF[26] = 25;
		columnF[27] = 26;
		columnF[28] = 27;
		columnF[29] = 28;
		columnF[30] = 29;
		columnF[31] = 30;
		return columnF;
	}

	/**
	 * Full permutation of the 32 indexes: the 20 entries of getColumnOrderB, then the 12 indexes B
	 * leaves out, ending with 13.
	 */
	public static byte[] getColumnOrderG() { //15, 1, 2, 3, 4, 7, 14, 10, 31, 11, 12, 19, 18, 26, 9, 29, 27, 28, 16, 5, 6, 8, 17, 20, 21, 22, 23, 24, 25, 30, 13
		byte[] columnG = new byte[32];
		columnG[0] = 0;
		columnG[1] = 15;
		columnG[2] = 1;
		columnG[3] = 2;
		columnG[4] = 3;
		columnG[5] = 4;
		columnG[6] = 7;
		columnG[7] = 14;
		columnG[8] = 10;
		columnG[9] = 31;
		columnG[10] = 11;
		columnG[11] = 12;
		columnG[12] = 19;
		columnG[13] = 18;
		columnG[14] = 26;
		columnG[15] = 9;
		columnG[16] = 29;
		columnG[17] = 27;
		columnG[18] = 28;
		columnG[19] = 16;
		columnG[20] = 5;
		columnG[21] = 6;
		columnG[22] = 8;
		columnG[23] = 17;
		columnG[24] = 20;
		columnG[25] = 21;
		columnG[26] = 22;
		columnG[27] = 23;
		columnG[28] = 24;
		columnG[29] = 25;
		columnG[30] = 30;
		columnG[31] = 13;
		return columnG;
	}


	/**
	 * Full permutation: the 15 entries of getColumnOrderC, followed by the 17 indexes C omits,
	 * again ending with 13.
	 */
	public static byte[] getColumnOrderH() { //15, 1, 2, 3, 4, 7, 19, 10, 31, 11, 12, 18, 9, 16, 5, 6, 8, 14, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 13
		byte[] columnH = new byte[32];
		columnH[0] = 0;
		columnH[1] = 15;
		columnH[2] = 1;
		columnH[3] = 2;
		columnH[4] = 3;
		columnH[5] = 4;
		columnH[6] = 7;
		columnH[7] = 19;
		columnH[8] = 10;
		columnH[9] = 31;
		columnH[10] = 11;
		columnH[11] = 12;
		columnH[12] = 18;
		columnH[13] = 9;
		columnH[14] = 16;
		columnH[15] = 5;
		columnH[16] = 6;
		columnH[17] = 8;
		columnH[18] = 14;
		columnH[19] = 17;
		columnH[20] = 20;
		columnH[21] = 21;
		columnH[22] = 22;
		columnH[23] = 23;
		columnH[24] = 24;
		columnH[25] = 25;
		columnH[26] = 26;
		columnH[27] = 27;
		columnH[28] = 28;
		columnH[29] = 29;
		columnH[30] = 30;
		columnH[31] = 13;
		return columnH;
	}

	/**
	 * Full permutation: the 11 entries of getColumnOrderD, then the 21 missing indexes in
	 * ascending order, except that 13 is moved to the end.
	 */
	public static byte[] getColumnOrderI() { //1, 3, 4, 2, 10, 31, 11, 12, 15, 16, 5, 6, 7, 8, 9, 14, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 13
		byte[] columnI = new byte[32];
		columnI[0] = 0;
		columnI[1] = 1;
		columnI[2] = 3;
		columnI[3] = 4;
		columnI[4] = 2;
		columnI[5] = 10;
		columnI[6] = 31;
		columnI[7] = 11;
		columnI[8] = 12;
		columnI[9] = 15;
		columnI[10] = 16;
		columnI[11] = 5;
		columnI[12] = 6;
		columnI[13] = 7;
		columnI[14] = 8;
		columnI[15] = 9;
		columnI[16] = 14;
		columnI[17] = 17;
		columnI[18] = 18;
		columnI[19] = 19;
		columnI[20] = 20;
		columnI[21] = 21;
		columnI[22] = 22;
		columnI[23] = 23;
		columnI[24] = 24;
		columnI[25] = 25;
		columnI[26] = 26;
		columnI[27] = 27;
		columnI[28] = 28;
		columnI[29] = 29;
		columnI[30] = 30;
		columnI[31] = 13;
		return columnI;
	}

	/**
	 * Full permutation that shares its first 18 entries with getColumnOrderF. The only difference
	 * is that 19, 18 and 31 come before 17, where F has 31, 17, 18, 19.
	 */
	public static byte[] getColumnOrderJ() { //1, 2, 3, 4, 5, 6, 7, 14, 8, 20, 9, 10, 11, 12, 13, 15, 16, 19, 18, 31, 17, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30
		byte[] columnJ = new byte[32];
		columnJ[0] = 0;
		columnJ[1] = 1;
		columnJ[2] = 2;
		columnJ[3] = 3;
		columnJ[4] = 4;
		columnJ[5] = 5;
		columnJ[6] = 6;
		columnJ[7] = 7;
		columnJ[8] = 14;
		columnJ[9] = 8;
		columnJ[10] = 20;
		columnJ[11] = 9;
		columnJ[12] = 10;
		columnJ[13] = 11;
		columnJ[14] = 12;
		columnJ[15] = 13;
		columnJ[16] = 15;
		columnJ[17] = 16;
		columnJ[18] = 19;
		columnJ[19] = 18;
		columnJ[20] = 31;
		columnJ[21] = 17;
		columnJ[22] = 21;
		columnJ[23] = 22;
		columnJ[24] = 23;
		columnJ[25] = 24;
		columnJ[26] = 25;
		columnJ[27] = 26;
		columnJ[28] = 27;
		columnJ[29] = 28;
		columnJ[30] = 29;
		columnJ[31] = 30;
		return columnJ;
	}
}
