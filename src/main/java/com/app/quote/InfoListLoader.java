/*
 * Sends information-list and item requests through a TradeSession and turns the replies given to
 * handleResponse into PageData pages, reporting progress with ToastHelper.sendCode. A 1001 reply
 * carries a list: rows of class 1 build the category list infoPage plus one empty page per
 * category, class 2 rows fill the selected page, and other rows set lastContent. currentIndex
 * picks the page: -1 before any selection, 99 for allInfoPage, otherwise an index into pages.
 * Because of this, selectPage or selectAllMode must run before selectItem or loadMore. A 1002
 * reply carries one item's content, and checkNewData pairs with it through a single stored key
 * flag.
 */
package com.app.quote;

import com.app.parse.ResponseParser;
import com.net.packet.Header;
import com.net.packet.ItemInfo;
import com.net.packet.PageData;
import com.net.packet.QueryRequest;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InfoListLoader {
	
	/**
	 * Not set in this class; handleResponse prints the time elapsed since it for each 1000, 1001
	 * and 1002 reply.
	 */
	public static long loadStartTime;	 
	private static long loadEndTime;

	private TradeSession requester;
	public PageData infoPage, pendingPage;
	private PageData currentPage, allInfoPage;
	/**
	 * Holds one PageData per category entry in infoPage, indexed by currentIndex; it receives
	 * empty pages when the category list arrives.
	 */
	private List pages = new ArrayList();

	private String lastContent;
	private boolean hasMore, loadingMore = false;
	/**
	 * -1 before any page is chosen, 99 for allInfoPage, otherwise an index into pages.
	 */
	private int currentIndex = -1;

	public int selectedPosition = -1;

	private int pageSize = 20, currentCount = 0, lastIndex = -1; //定义每页的item个数
	public int fetchedCount = 0;

	private static Object syncLock = new Object();
	private int newsId = 0; //存储资讯ID
	private String newsContent = ""; //存储资讯内容
	private boolean newsRead = false;

	private String pendingMessage = "";
	/**
	 * putFlag clears this map on every call, so it holds at most one key: the last code checked or
	 * answered.
	 */
	private HashMap flagsByKey = new HashMap(); //flag映射-HashMap
	private boolean hasError = false;
	public boolean allowOverflow = false;
	/**
	 * Set to the full code by checkNewData and used as the flag key when a 1002 reply has no Code
	 * field. It is cleared after each such reply.
	 */
	private String pendingKey = ""; //等待key

	/**
	 * Empty text counts as 0. Non-numeric text throws NumberFormatException, which handleResponse
	 * catches and reports as code 87.
	 */
	private static int toInt(String s) {
		return Integer.parseInt(s.equals("") || s.equals(null) ? "0" : s);
	}

	private static byte[] readBody(DataInputStream is, int len) throws IOException {
		if (len < 0)
			throw new IOException("invalid body length: " + len);
		// Initial capacity is capped at 8192 so a large declared length does not preallocate that
		// much memory before any data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		// Reads in chunks of at most 8192 bytes and stops at end of stream, so the result may be
		// shorter than len. For example, len 20000 reads 8192, then 8192, then 3616.
		while (remaining > 0) {
			int n = is.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				break;
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public InfoListLoader(TradeSession session) {
		requester = session;

		infoPage = new PageData();
		allInfoPage = new PageData();
		pages = new ArrayList();
	}

	/**
	 * Sorts rows by ChildDataType, stored in ItemInfo.bottom, into pages; the class of the last
	 * row decides which follow-up runs and which code is sent. The result is always false.
	 */
	private boolean parseInfoList(ResponseParser parser, int nRow) { //解析列表
		String[] heads = { "InfoIndex", "BeginPos", "TotalCount" };
		String[] infos = { "InfoIndex", "DataType", "InfoType",
				"ChildDataType", "Content", "UpdateTime" };

		// Picks the page that class 2 rows are appended to: a new unsaved page when nothing is
		// selected, allInfoPage in mode 99, otherwise the selected category's page.
		if (currentIndex == -1)
			currentPage = new PageData();
		else {
			if (currentIndex == 99) //所有资讯
				currentPage = allInfoPage;
			else
				currentPage = (PageData) pages.get(currentIndex);
		}

		// Created fresh for every reply, so pendingPage holds only this batch and its size shows
		// whether a full batch of 20 arrived.
		pendingPage = new PageData();
		PageData tmp = new PageData();

		int nInfoIndex = toInt(parser.get(heads[0]));
		int nBeginPos = toInt(parser.get(heads[1]));
		String strTotalCount = parser.get(heads[2]);
		int nTotalCount = toInt(strTotalCount);

		int flag = -1; //标识数据状态

		if (!strTotalCount.equals("0")) { //有返回行
			ItemInfo theInfo;
			signed: {
				for (int i = 0; i < nRow; i++) { //解析数据
					theInfo = new ItemInfo();
					// InfoIndex goes to left, DataType to top, InfoType to right, ChildDataType to
					// bottom, Content to name and UpdateTime to description. The rest of the class
					// reads item ids from left and the load-more test from top.
					theInfo.left = toInt(parser.get(infos[0], i, 1));
					theInfo.top = toInt(parser.get(infos[1], i, 1));
					theInfo.right = toInt(parser.get(infos[2], i, 1));
					theInfo.bottom = toInt(parser.get(infos[3], i, 1));
					theInfo.name = parser.get(infos[4], i, 1);
					theInfo.description = parser.get(infos[5], i, 1);

					// Class 1 rows are category entries; they go into infoPage, or into
					// allInfoPage when currentIndex is 99.
					if (theInfo.bottom == 1) {
						if (currentIndex != 99) {
							infoPage.beginPos = nBeginPos;
							infoPage.infoIndex = nInfoIndex;
							infoPage.totalCount = nTotalCount;
							infoPage.items.add(theInfo);
						} else {
							currentPage.beginPos = nBeginPos;
							currentPage.infoIndex = nInfoIndex;
							currentPage.totalCount = nTotalCount;
							currentPage.items.add(theInfo);
						}
						flag = 1;
					} else {
						if (theInfo.bottom == 2) {
							pendingPage.beginPos = nBeginPos;
							pendingPage.infoIndex = nInfoIndex;
							pendingPage.totalCount = nTotalCount;
							pendingPage.items.add(theInfo);

							currentPage.beginPos = nBeginPos;
							currentPage.infoIndex = nInfoIndex;
							currentPage.totalCount = nTotalCount;
							currentPage.items.add(theInfo);
							flag = 2;
						} else {
							tmp.beginPos = nBeginPos;
							tmp.infoIndex = nInfoIndex;
							tmp.totalCount = nTotalCount;
							tmp.items.add(theInfo);
							flag = 0;
						}
					}
				}

				// flag holds only the class of the last row, so a mixed reply is handled by its
				// final row. Each break signed skips the branches after the one taken.
				if (nRow > 0) { //添加数据
					if (flag == 2) {
						if (currentIndex != 99)
							pages.set(currentIndex,currentPage);
						else
							allInfoPage = currentPage;

						// More can be loaded while the page holds under 200 items and this batch
						// filled its 20 slots. For example, 60 stored items with 20 new gives
						// true, while 15 new gives false.
						if (currentPage.items.size() < 200
								&& pendingPage.items.size() >= 20)
							hasMore = true;
						else
							hasMore = false;

						// loadingMore separates an appended batch (code 22) from a first load
						// (code 23).
						if (loadingMore) {
							ToastHelper.sendCode(22);
							break signed;
						}
						ToastHelper.sendCode(23);
						break signed;
					}
					if (flag == 1) {
						PageData pd;
						// Appends one empty page per category so that pages lines up with infoPage
						// by index; selectPage later tells unloaded pages apart by their
						// infoIndex.
						for (int i = 0; i < infoPage.items.size(); i++) {
							pd = new PageData();
							pages.add(pd);
						}
						ToastHelper
								.sendCode(805);
						break signed;
					}
					// Any other class keeps the first row's Content for getLastContent and sends
					// code 39.
					lastContent = ((ItemInfo) tmp.items.get(0)).name;
					ToastHelper.sendCode(39);
				}
			}
		} else {
			hasMore = false;
			ToastHelper.sendCode(898);
		}

		return false;
	}

	/**
	 * Copies every id in the session's favouriteIds into the news state and saves it. An empty
	 * list leaves the stored ids untouched.
	 */
	private void saveReadIds() { //保存已读ids
		int len = requester.favouriteIds.size();

		if (len > 0) {
			AppState.config.newsState.newsReadIndex = new int[len];

			for (int i = 0; i < len; i++)
				AppState.config.newsState.newsReadIndex[i] = ((Integer) requester.favouriteIds
						.get(i)).intValue();

			AppState.config.newsState.save();
		}
	}

	public final void ensureConnected() {
		if (!requester.requestInfo()) {
			ToastHelper.sendCode(805);
		}
	}

	public final void selectPage(int index) { //选择页
		selectedPosition = -1;

		ToastHelper.sendCode(86);

		loadingMore = false;
		currentIndex = index;

		// With no pages yet, currentPage keeps its previous value; otherwise index must lie within
		// pages.
		if (pages.size() > 0)
			currentPage = (PageData) pages.get(currentIndex);

		if (currentPage == null) {
			ToastHelper.sendCode(87);
		} else {
			// A page whose infoIndex is not -1 is shown from memory with no request. Otherwise it
			// requests the first 20 items of the category whose id sits in infoPage's item at
			// index.
			if (currentPage.infoIndex != -1) {
				if (currentPage.items.size() >= 200)
					hasMore = false;
				else
					hasMore = true;
				ToastHelper.sendCode(23);
			} else {
				int pageID = ((ItemInfo) infoPage.items.get(index)).left;
				requester.requestInfoIndex(pageID, 0, 20);
			}
		}
	}

	/**
	 * Clears before putting, so the map keeps only the newest key; an empty key leaves the map
	 * empty.
	 */
	public final void putFlag(String key, Boolean val) {
		flagsByKey.clear();

		if (!key.equals(""))
			flagsByKey.put(key, val);
	}

	public final boolean handleResponse(DataInputStream is, Header header) {
		boolean handled = true;
		// Takes the larger of the two header lengths, and every branch subtracts 15 before reading
		// the body.
		int len = header.length > header.rawLength ? header.length
				: header.rawLength;

		try {
			if (header.command.code == 1000) {
				loadEndTime = System.currentTimeMillis();
				System.out.println("Con Use Time==资讯列表"
						+ (loadEndTime - loadStartTime));
				len = len - 15;

				byte[] bodyBytes = readBody(is, len);

				String s = NumberFormatter.toText(bodyBytes); //解析
				ResponseParser parser = new ResponseParser(s);
			} else if (header.command.code == 1001) {
				loadEndTime = System.currentTimeMillis();
				System.out.println("Con Use Time==资讯信息"
						+ (loadEndTime - loadStartTime));
				len = len - 15;

				byte[] bodyBytes1 = readBody(is, len);

				String s1 = NumberFormatter.toText(bodyBytes1); //解析
				ResponseParser parser1 = new ResponseParser(s1);

				int nRow = parser1.getCount();
				parser1.parse(); //切割

				// Every list reply also persists favouriteIds through saveReadIds, including ids
				// added by selectItem since the previous reply.
				parseInfoList(parser1, nRow); //解析信息列表
				saveReadIds(); //保存已读ids
			} else if (header.command.code == 1002) {

				loadEndTime = System.currentTimeMillis();
				System.out.println("Con Use Time==" + (loadEndTime - loadStartTime));
				final int PACK_BODY_LEN = 15; //包体长度
				len = len - PACK_BODY_LEN;

				byte[] bodyBytes2 = readBody(is, len);

				String s2 = NumberFormatter.toText(bodyBytes2); //解析
				System.out.println("news---->" + s2);
				ResponseParser parser1 = new ResponseParser(s2);

				String str = parser1.get("InfoIndex", 0, header.command.packageId);
				System.out.println("packageID-->" + header.command.packageId);

				String s3 = parser1.get("Content", 0, 0);
				String s4 = parser1.get("Code", 0, 0);

				System.out.println("sssdasds--->" + str);
				int n = toInt(str);

				// Content counts as read only when it is non-empty and its InfoIndex is non-zero.
				// Otherwise the previous id and content stay, but newsRead becomes false.
				if (!s3.equals("") && n != 0) {
					newsId = n;
					newsContent = s3;
					newsRead = true;
				} else {
					newsRead = false;
				}

				// Stores the outcome under the reply's Code, or under the full code checkNewData
				// last sent, so the next checkNewData for that instrument can find it.
				putFlag(s4.equals("") ? pendingKey : s4, Boolean
						.valueOf(newsRead));
				pendingKey = "";
			} else if (header.command.code == 1150) { //错误信息
				len = len - 15;
				byte[] b = readBody(is, len);

				String s5 = NumberFormatter.toText(b);
				System.out.println(s5);
				ResponseParser errParser = new ResponseParser(s5);
				StringBuffer sb = new StringBuffer();
				String err = errParser.get("ErrMsg");

				sb.append("\n").append("错误信息:").append(err);
				ToastHelper.sendCode(87);
				ToastHelper.showMessage(sb.toString());
				System.out.println(sb.toString());
			}
		} catch (Exception e) {
			ToastHelper.sendCode(87);
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, so it serves a single reply and callers must not
			// read from it afterwards.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return handled;
	}

	public final String getLastContent() {
		return lastContent;
	}

	public final void selectItem(int index) { //选择item
		ToastHelper.sendCode(86);

		// The index is checked against the page size unless allowOverflow is set, and
		// allowOverflow resets after one use. currentCount keeps that size for loadMore's 200-item
		// limit.
		if (currentPage == null || currentPage.items == null) {
			ToastHelper.sendCode(87);
		} else {
			currentCount = currentPage.items.size();
			if (index >= currentCount && !allowOverflow) {
				ToastHelper.sendCode(87);
			} else {
				allowOverflow = false;
				selectedPosition = index; //记录当前位置
				if (currentIndex != 99)
					currentPage = (PageData) pages.get(currentIndex);
				else
					currentPage = allInfoPage;

				if (currentPage.items.size() > 0) {
					int orderNo = ((ItemInfo) currentPage.items.get(index)).left; //资讯ID
					// Requests the item's content from position 0 with a count of 10000000. The id
					// is added to favouriteIds only once, since contains autoboxes orderNo to
					// compare it with the stored Integers.
					requester.requestInfoIndex(orderNo, 0, 10000000);
					if (!requester.favouriteIds.contains(orderNo))
						requester.favouriteIds.add(Integer.valueOf(orderNo)); // 添加到已读数组 - 记忆键值不重复
				}
			}
		}
	}

	public final void clearContent() {
		lastContent = null;
	}

	public final void resetAllInfo() {
		allInfoPage = new PageData();
	}

	public final PageData getCurrentPage() { //当前页
		return currentPage;
	}

	public final boolean hasMoreItems() { //还有更多数据
		return hasMore;
	}

	public final void selectAllMode() { //所有资讯模式
		selectedPosition = -1;
		currentIndex = 99;
	}

	public final boolean loadMore() { //加载更多数据
		ToastHelper.sendCode(86);

		// Makes the next list reply send code 22 instead of 23.
		loadingMore = true;

		if (currentIndex != 99)
			currentPage = (PageData) pages.get(currentIndex);
		else
			currentPage = allInfoPage;

		// A request is sent only when the first item's DataType (top) is at most 1; otherwise
		// nothing is sent but true is still returned.
		int firstID = ((ItemInfo) currentPage.items.get(0)).top;
		if (firstID <= 1) {
			int nBeginPos = currentPage.beginPos;
			// The limit uses currentCount from the last selectItem call, not the page's current
			// size.
			if (currentCount >= 200) { //存储上限
				ToastHelper.sendCode(87);
				ToastHelper.showMessage("已没有相关数据！");
				return false;
			}
			// The next window starts 20 after the page's stored beginPos: beginPos 40 requests 20
			// items from 60.
			requester.requestInfoIndex(currentPage.infoIndex, nBeginPos
					+ 20, 20);
		}

		return true;
	}

	public final String getNewsContent() {
		return newsContent;
	}

	public final int getNewsId() {
		return newsId;
	}

	public final boolean isNewsRead() {
		return newsRead;
	}

	public final String getPendingMessage() {
		return pendingMessage;
	}

	public final boolean checkNewData() { //检测新记录
		boolean newData = false;
		boolean flag = true;

		QueryRequest theData = requester.currentItemNow();
		// Returns true and sends no request when no item is current or the newsAll setting is not
		// 1.
		if (theData == null || AppState.config.settings.newsAll != 1) {
			return true;
		} else {
			if (ColumnConfig.showChart)
				theData.copyFrom(requester.currentStock);

			String market = String.valueOf(theData.key.market).trim();
			String code = NumberFormatter.toText(theData.key.code)
					.trim();
			String name = NumberFormatter.toText(theData.name).trim();
			String tradeCode = NumberFormatter.toText(theData.tradeCode).trim();

			String key, tmp;

			pendingKey = code;
			// Markets 3000 to 3003 key on the code's first four characters, while other markets
			// drop the last character. For example, code X12345 gives X123 in the first case and
			// X1234 in the second.
			if (market.equals("3000") || market.equals("3001") || market.equals("3002")
					|| market.equals("3003")) {
				key = code.substring(0, 4);
			} else {
				tmp = code.trim();
				key = tmp.substring(0, tmp.length() - 1);
			}

			String mkey = "";

			// Because putFlag leaves at most one entry, this yields that entry's key, or "" when
			// the map is empty.
			Iterator iter = flagsByKey.keySet().iterator(); //取最后一个key
			while(iter.hasNext()){
				mkey = (String) iter.next();
			}

			// contains lets a stored full code match this shorter key. A stored X12345 contains
			// X1234, so no new request is sent and its saved flag is reused.
			if (!mkey.contains(key)) {
				newData = true;
			}

			if (!newData) {
				flag = ((Boolean) flagsByKey.get(mkey)).booleanValue();
			}

			if (newData) {
				requester.requestAlertInfo(market, code, name, tradeCode);
			}

			// Replaces the stored key with this shorter key, so an immediate repeat of the same
			// check still matches itself.
			putFlag(key, Boolean.valueOf(flag));
			return newData;
		}
	}

}
