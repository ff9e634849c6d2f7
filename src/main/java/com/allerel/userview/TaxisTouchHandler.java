/*
 * Touch and key handler for a paged quote grid built from a TradeSession's QuoteTable. The
 * constructor rebuilds the grid layout while keeping the absolute first-row position. After that,
 * onTouchDown starts a HoldTask every 150 ms and onTouchMove flags a swipe past 15 px. onTouchUp
 * then either turns the page and runs a ScrollTask every 100 ms with input blocked, or handles a
 * header sort tap or a row selection. Page turns clear the cells and request new rows by one of
 * three routes, chosen from requestKind and the group code; both tasks share one timer field.
 */
package com.allerel.userview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.app.GridTable;
import com.app.quote.ColumnConfig;
import com.app.quote.QuoteTable;
import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.calnodor.FloatPoint;
import com.calnodor.FloatRect;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;
import com.allerel.market.JMarketView;

import java.util.Timer;

/**
 * The touch handler for implement coordinates view touch logic. this class
 * include all behavior for the coordinates view tapping ,moving ,page up
 * ,down
 */
public final class TaxisTouchHandler {

	/**
	 * 基础表格界面实例
	 */
	QuoteTable state = null;
	/**
	 * 动刷新数据的界面
	 */
	JPadTaxisView view = null;

	/**
	 * downX/downY hold the reference point for the next drag step: they are set on touch-down and
	 * advanced by applyDrag to each processed point. curX/curY hold the latest move position.
	 */
	float downX, downY, curX, curY, prevX, prevY, lastX, lastY;

	private TradeSession source = null;
	private ScrollTask scrollTask;
	private int mode = 0;
	private HoldTask holdTask;
	public boolean ready = false;
	private boolean busy = false;
	/**
	 * byte. 缓冲区
	 */
	private byte[] buffer = null;
	private boolean scrolling = false;
	/**
	 * High byte of groupCode (groupCode & 0xff00) last seen, or 0 before the constructor records
	 * it; refreshState resets paging when the live value differs.
	 */
	private int pageType = 0;
	boolean moved = false;
	int anchor = 0;
	int scrollX = 0;
	int scrollY = 0;

	/**
	 * Set once a move strays more than 15 px from the down point and cleared at the end of
	 * onTouchUp; it chooses between swipe handling and tap handling.
	 */
	private boolean swiping = false;
	boolean leftward = false;
	/**
	 * 轴,2 表示的是上下
	 */
	int axis = 0;
	/**
	 * Cleared while the post-swipe ScrollTask runs; the touch methods ignore input until it is set
	 * again.
	 */
	boolean interactive = true;
	/**
	 * One timer shared by HoldTask and ScrollTask; each cancel method cancels whatever it is
	 * running, under the same lock, and clears only its own task field.
	 */
	private Timer timer;

	/**
	 * 根据tradeSession 来构造
	 * 
	 * @param source
	 *            收到的数据
	 * @param view
	 *            返回的界面
	 */
	public TaxisTouchHandler(TradeSession source, JPadTaxisView view) {
		this.view = view;
		this.source = source;

		this.state = source.quoteTable;
		// iCount is the row stride of one page: rowsPerPage, or the selected row when
		// JMarketTaxi.configChanging is set outside group 0x7000 and a row is selected.
		int iCount = 0;
		iCount = state.rowsPerPage;
		if ((source.groupCode & 0xff00) != 0x7000) {
			if (JMarketTaxi.configChanging) {

				if (state.selectedRow != -1) {
					iCount = state.selectedRow;
				}
			}
		}
		int iCurrentPageNo = state.pageNo, iSoFar = 0;
		// Absolute index of the first shown row before the relayout; e.g. stride 11, pageNo 2 and
		// offset 3 give 23, which with AppConfig.pageSize 8 becomes pageNo 2, offset 7 below.
		iSoFar = (iCount - 1) * iCurrentPageNo + state.offset;
		Log.e("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", "iCount--->" + iSoFar);
		// 以上是为了翻页前后定位

		state.initLayout();

		// The grid is dropped here; draw and handleTap return early while state.table is null.
		state.table = null;
		// A highlighted row past the new page size falls back to row 1, the first row below header
		// row 0.
		if (state.highlightRow >= AppConfig.pageSize + 1) {
			state.highlightRow = 1;
		}

		state.setMode(state.mode);
		state.fillCells();
		// Skipped when pageSize is 0 to avoid dividing by zero, leaving pageNo and offset as they
		// were.
		if (AppConfig.pageSize != 0) {
			state.pageNo = iSoFar / AppConfig.pageSize;
			state.offset = iSoFar % AppConfig.pageSize;
		}
		Log.e("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", "iSurplusNumber--->"
				+ state.offset);
		// Always true here, since the field starts at 0; this records the group so refreshState
		// can detect a later change.
		if (pageType == 0) {
			pageType = source.groupCode & 0xff00;
		}
	}

	/**
	 * Clears the sort mark and right-aligns each header cell from column 1 on, leaving column 0
	 * untouched; it iterates columnTypes.length, so the header row needs at least that many cells.
	 */
	private void resetRow(GridTable grid) {
		int columnCount = state.columnTypes.length;
		for (int c = 1; c < columnCount; c++) {
			grid.cells[0][c].label.setSortMarked(false);
			grid.cells[0][c].label.setAlign(TextPainter.FLAG_RIGHT);
		}
	}

	/**
	 * Handles a tap on the header row: a column header sets or flips server-side sorting, while
	 * the corner cell or an unmappable column returns to default order. Each request resets to
	 * page 0, and a true result from the session shows message code 0x56.
	 */
	private void handleTap(float x, float y) {
		GridTable grid = state.table;
		if (grid == null) {
			return;
		}

		boolean saved = false;
		// saved records that a sorted state existed before this tap; the cache is flushed below
		// only in that case.
		if (state.dirty) {
			state.saveState();
			saved = true;
		}

		// 点击标题时对标题的处理
		FloatRect headerRect = state.table.cells[0][0].bounds();
		FloatRect swap2 = new FloatRect(headerRect.left, headerRect.top,
				headerRect.right, headerRect.bottom);
		if (!swap2.contains(new FloatPoint(x, y))) { 
			int columnCount;
			int offset = 0;
			boolean hit;
			float tstamp, pause, point_x, point_y, position;

			ColumnConfig.useCache = true;
			// x is relative to the visible area, so the widths of columns scrolled off (1 to
			// scrollPosition) are added; e.g. scrollPosition 2 with widths 80 and 90 shifts x by
			// 170.
			for (int c = 1; c <= grid.getScrollPosition(); c++) {
				offset += state.columnWidths[c];
			}
			columnCount = grid.cells[0].length;
			for (int c = 1; c < columnCount; c++) {
				FloatRect columnRect = grid.cells[0][c].bounds();
				tstamp = x + offset;
				// min/max make the hit test work whichever way the bounds are ordered.
				point_x = Math.min(columnRect.left, columnRect.right);
				pause = Math.max(columnRect.left, columnRect.right);
				if (tstamp < point_x || tstamp > pause) {
					hit = false;
				} else {
					point_y = Math.min(columnRect.top, columnRect.bottom);
					position = Math.max(columnRect.top, columnRect.bottom);
					if (y < point_y || y > position) {
						hit = false;
					} else {
						hit = true;
					}
				}

				if (hit) {
					byte colType = state.columnTypes[c];
					// Tapping the focused column again flips sortMode between 0 and 1 and toggles
					// the header flag; a newly tapped column starts at sortMode 1.
					if (colType == state.focusCode) {
						state.showTitle = !state.showTitle;
						if (state.sortMode == 1) {
							state.sortMode = 0;
						} else {
							state.sortMode = 1;
						}
					} else {
						state.showTitle = true;
						state.sortMode = 1;
					}
					state.focusCode = colType;

					state.pageSize = QuoteTable.mapColumnType(colType);
					// mapColumnType gives -1 for a column with no sort code; that, or mode 0x22b8,
					// takes the default-order branch instead.
					if (state.pageSize != -1 && state.mode != 0x22b8) {
						state.highlightRow = 1;
						state.pageNo = 0;
						if (saved) {
							state.flushCache();
						}
						state.highlightEnabled = true;
						state.dirty = true;
						// Load modes 0 and 1 send the rank type and market with the
						// request.
						if ((state.requestKind == 0 || state.requestKind == 1)) {
							if (source.requestRanking(source.rankType,
									source.rankMarket,
									(byte) state.pageSize, state.sortMode,
									0, AppConfig.rowLimit)) {
								ToastHelper.sendCode(0x56);
							}
						} else {
							if (source.sendOrderA((byte) state.pageSize,
									state.sortMode, 0,
									AppConfig.rowLimit)) {
								ToastHelper.sendCode(0x56);
							}
						}
						// Clears every header mark first, so only the tapped column shows the sort
						// flag.
						resetRow(grid);
						grid.cells[0][c].label.setSortMarked(true);
						grid.cells[0][c].label
								.setSortFlag(state.showTitle);
					} else {
						// 已处于默认排列方式时不再处理
						if (!state.dirty) {
							return;
						}

						if (saved) {
							state.flushCache();
						}
						state.pageNo = 0;
						state.dirty = false;
						state.highlightEnabled = false;
						if ((state.requestKind == 0 || state.requestKind == 1)) {
							if (source.sendTrade(source.rankMarket,
									source.rankType, 0,
									AppConfig.rowLimit)) {
								ToastHelper.sendCode(0x56);
							}
						} else {
							// Outside request kinds 0 and 1, default order is requested as column
							// 1, direction 1, from row pageNo * pageSize, which is 0 after the
							// reset above.
							if (source.sendOrderA((byte) 1,
									(byte) 1, state.pageNo
											* AppConfig.pageSize,
									AppConfig.rowLimit)) {
								ToastHelper.sendCode(0x56);
							}
						}
						resetRow(grid);
					}
				}
			}
		} else if (state.dirty) {
			// Corner-cell tap while sorted restores default order; the cache flush here also needs
			// state.locked to be false, and focusCode becomes -2.
			if (saved && !state.locked) {
				state.flushCache();
			}
			state.pageNo = 0;
			state.dirty = false;
			state.highlightEnabled = false;
			state.sortMode = 1;
			state.focusCode = -2;
			if ((state.requestKind == 0 || state.requestKind == 1)) {
				if (source.sendTrade(source.rankMarket,
						source.rankType, 0, AppConfig.rowLimit)) {
					ToastHelper.sendCode(0x56);
				}
			} else {
				if (source.sendTrade((short) source.currentMarket, (byte) 1,
						0, AppConfig.rowLimit)) {
					ToastHelper.sendCode(0x56);
				}
			}

			// Same header reset as resetRow, written inline.
			int columnCount = state.columnTypes.length;
			for (int c = 1; c < columnCount; c++) {
				grid.cells[0][c].label.setSortMarked(false);
				grid.cells[0][c].label.setAlign(TextPainter.FLAG_RIGHT);
			}
		}
	}

	/**
	 * 由一个状态调整到另一个状态, old 修改为 new
	 * 
	 * @param old
	 *            旧状态
	 * @param new_
	 *            新状态
	 */
	private void highlightRows(int old, int new_) {
		// Moves the highlight by giving row old one background and row new_ the other, across
		// every column of row old. A new_ past the last row wraps to 0; e.g. with 11 rows, new_ 11
		// becomes 0.
		GridTable grid = state.table;
		int cellsHigh = grid.cells.length;
		if (new_ > cellsHigh - 1) { 
			new_ = 0;
		}
		// Nothing is repainted when both rows are at or past the last index.
		if (old >= cellsHigh - 1 && new_ >= cellsHigh - 1) {
			return;
		}
		int columnCount = grid.cells[old].length;
		for (int r = 0; r < columnCount; r++) {
			grid.cells[old][r].label.setBackground(-16777216);
			grid.cells[new_][r].label.setBackground(-12500671);
		}
	}

	/**
	 * 向下翻页
	 * 
	 * @return 总是 true
	 */
	private boolean scrollNext() {
		// Row 1 is re-highlighted except when on page 0 with all packetType rows fitting in one
		// page.
		if ((state.pageNo + 1) * AppConfig.pageSize < state.packetType
				|| state.pageNo != 0) {
			state.highlightRow = 1;
		}
		// There are three request routes: request kinds other than 0 and 1 use sendOrderA, group
		// 0x7000 pages the local watch list, and the rest use ranking requests. Each route saves
		// the session cache before changing pageNo.
		if (state.requestKind != 0 && state.requestKind != 1) {
			// packetType serves as the total row count; e.g. pageSize 10, packetType 25 and pageNo
			// 2 give 30 >= 25, so paging wraps to page 0. On a single page the cells are only
			// refilled.
			if ((state.pageNo + 1) * AppConfig.pageSize >= state.packetType) {
				if (state.pageNo <= 0) {
					state.fillCells();
					ColumnConfig.showChart = false;
					return true;
				} else {
					source.saveCache();
					state.pageNo = 0;
				}
			} else {
				source.saveCache();
				state.pageNo++;
			}
			state.clearCells();
			state.filledRows = false;
			boolean denom = false;
			// A sorted state asks for the chosen column and direction, default order for column 1,
			// direction 1; both start at row pageNo * pageSize.
			if (state.dirty) {
				denom = source.sendOrderA((byte) state.pageSize,
						state.sortMode, state.pageNo * AppConfig.pageSize,
						AppConfig.rowLimit);
			} else {
				denom = source.sendOrderA((byte) 1, (byte) 1,
						state.pageNo * AppConfig.pageSize,
						AppConfig.rowLimit);
			}
			if (denom) {
				ToastHelper.sendCode(0x56);
			}
			view.requestRedraw();
		} else if ((source.groupCode & 0xff00) == 0x7000) {
			int offset = 0;
			if (source.watchList != null) {
				offset = source.watchList.size();
			}// 增加是否到达最后一引
			// Wraps to page 0 when the watch list has no rows past the next page start; e.g. 25
			// entries with pageSize 10 and offset 0 wrap from page 2, since 25 <= 30.
			if (offset <= (state.pageNo + 1) * AppConfig.pageSize
					+ source.quoteTable.offset) {
				state.offset = 0;// 是的话在初始化一下
				source.saveCache();
				state.pageNo = 0;
			} else {
				source.saveCache();
				state.pageNo++;
			}
			state.clearCells();
			state.filledRows = false;
			if (state.updatePage(source.watchList)) {
				ToastHelper.sendCode(0x56);
			}
			// The message code depends on viewMode and, for mode 0, on AppState.realtime.
			if (source.viewMode == 1) {
				ToastHelper.sendCode(102);
			} else if (source.viewMode == 0) {
				if (AppState.realtime) {
					ToastHelper.sendCode(899);
				} else {
					ToastHelper.sendCode(900);
				}
			}
			view.requestRedraw();
		} else {
			// The first absolute row modulo pageSize, added to the next page start so a page with
			// an offset still detects the end. E.g. rowsPerPage 11, pageNo 1, offset 3 and
			// pageSize 10 give 3, and with packetType 22 the test 23 >= 22 wraps to page 0.
			int offset = (state.pageNo * (state.rowsPerPage - 1) + state.offset)%AppConfig.pageSize;
			// 增加是否到达最后一引
			if (((state.pageNo + 1) * AppConfig.pageSize)  + offset  >= state.packetType) {
				if (state.pageNo <= 0) {
					state.fillCells();
					ColumnConfig.showChart = false;
					return true;
				} else {
					source.saveCache();
					state.pageNo = 0;
					state.offset = 0;
				}
				
			} else {
				source.saveCache();
				state.pageNo++;
			}
			state.clearCells();
			state.filledRows = false;
			boolean denom = false;
			if (state.dirty) {
				// pageIndex receives the page number before the sorted request is sent.
				source.pageIndex = state.pageNo;
				denom = source.requestRanking(source.rankType,
						source.rankMarket, (byte) state.pageSize,
						state.sortMode, state.pageNo * AppConfig.pageSize + state.offset,
						AppConfig.rowLimit);
			}
			else {
				// Unsorted ranking pages use requestRankPage, which takes no explicit start row.
				denom = source.requestRankPage();
			}
			if (denom) {
				ToastHelper.sendCode(0x56);
			}
			view.requestRedraw();
		}
		// Reached by every route except the single-page early returns, which clear this flag
		// themselves.
		ColumnConfig.showChart = false;
		return true;
	}

	/**
	 * 回到上一个页面
	 * 
	 * @return 总是 true
	 */
	private boolean scrollPrevious() {
		// Same three routes as scrollNext, but each acts only when there is an earlier page or a
		// non-zero offset on page 0.
		if (state.pageNo != 0) {
			state.highlightRow = 1;
		}

		if (state.requestKind != 0 && state.requestKind != 1) {
			if (state.pageNo > 0 || (state.pageNo == 0 && state.offset > 0)) {
				source.saveCache();
				state.pageNo -= 1;
				// From page 0 with an offset, pageNo drops to -1 and is clamped back to 0 with the
				// offset cleared, returning to the list start; e.g. pageNo 0, offset 4 ends at
				// pageNo 0, offset 0.
				if (state.pageNo < 0) {
					state.pageNo = 0;
					state.offset = 0;
				}
				state.clearCells();
				state.filledRows = false;
				boolean denom = false;
				if (state.dirty) {
					denom = source.sendOrderA((byte) state.pageSize,
							state.sortMode, state.pageNo
									* AppConfig.pageSize,
							AppConfig.rowLimit);
				} else {
					denom = source.sendOrderA((byte) 1,
							(byte) 1, state.pageNo
									* AppConfig.pageSize,
							AppConfig.rowLimit);
				}
				if (denom) {
					ToastHelper.sendCode(0x56);
				}
				view.requestRedraw();
			}
		} else if ((source.groupCode & 0xff00) == 0x7000) {
			if (state.pageNo > 0 || (state.pageNo == 0 && state.offset > 0)) {
				// This mode saves the table cache before the session cache.
				source.quoteTable.saveCache();
				source.saveCache();
				state.pageNo -= 1;
				if (state.pageNo < 0) {
					state.offset = 0;
					state.pageNo = 0;
				}
				state.clearCells();
				state.filledRows = false;
				if (state.updatePage(source.watchList)) {
					ToastHelper.sendCode(0x56);
				}
				if (source.viewMode == 1) {
					ToastHelper.sendCode(102);
				} else if (source.viewMode == 0) {
					if (AppState.realtime) {
						ToastHelper.sendCode(899);
					} else {
						ToastHelper.sendCode(900);
					}
				}
				view.requestRedraw();
			}
		} else if (state.pageNo > 0 || (state.pageNo == 0 && state.offset > 0)) {
			source.saveCache();
			state.pageNo -= 1;
			if (state.pageNo < 0) {
				state.pageNo = 0;
				state.offset = 0;
			}
			state.clearCells();
			state.filledRows = false;
			boolean denom = false;
			if (state.dirty) {
				// As in scrollNext, pageIndex is set before the sorted request, which starts at
				// pageNo * pageSize + offset.
				source.pageIndex = state.pageNo;
				denom = source.requestRanking(source.rankType,
						source.rankMarket, (byte) state.pageSize,
						state.sortMode, state.pageNo * AppConfig.pageSize + state.offset,
						AppConfig.rowLimit);
			} else {
				denom = source.requestRankPage();
			}
			if (denom) {
				ToastHelper.sendCode(0x56);
			}
			view.requestRedraw();
		}
		ColumnConfig.showChart = false;
		return true;
	}

	/**
	 * Cancels the shared timer whatever task it is running and clears holdTask; it is synchronized
	 * on this, the same lock cancelScrollTimer uses.
	 */
	private void cancelHoldTimer() {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
				holdTask = null;
			}
		}
	}

	/**
	 * Lets the next applyDrag choose a direction afresh.
	 */
	static void resetAxis(TaxisTouchHandler handler) {
		handler.axis = 0;
	}

	/**
	 * Re-enables the touch input that onTouchUp disables while the settle timer runs.
	 */
	static void enableInteraction(TaxisTouchHandler handler) {
		handler.interactive = true;
	}

	static void clearMoved(TaxisTouchHandler handler) {
		handler.moved = false;
	}

	/**
	 * 按当前触点与上次触点的差值滚动表格，首次移动时确定滑动方向
	 */
	static void applyDrag(TaxisTouchHandler handler) {
		// The previous point comes from downX/downY and the new one from curX/curY. At the end
		// both are set to the new point, so each call scrolls only by the motion since the last
		// call.
		handler.lastX = handler.curX;
		handler.prevX = handler.downX;
		handler.lastY = handler.curY;
		handler.prevY = handler.downY;
		GridTable grid = handler.state.table;
		float dx = handler.lastX - handler.prevX;
		float dy = handler.lastY - handler.prevY;
		// The axis is fixed on the first call by the larger component, with ties going horizontal
		// (1); 2 is vertical.
		if (handler.axis == 0) {
			if (Math.abs(dy) > Math.abs(dx)) {
				handler.axis = 2;
			} else {
				handler.axis = 1;
			}
		}
		if (handler.axis == 2) {
			if (dy > 0.0F) {
				// The grid scrolls opposite to the finger delta, with code 20 for a downward move
				// and 19 for an upward one.
				grid.scroll(20, -dy);
			}
			if (dy < 0.0F) {
				grid.scroll(19, -dy);
			}
		}
		// Horizontal steps of 5 px or less are not applied, yet downX still advances below, so
		// that small motion is dropped rather than accumulated.
		if (handler.axis == 1 && Math.abs(dx) > 5.0F) {
			if (dx > 0.0F) {
				handler.leftward = false;
				grid.scroll(21, -dx);
			}
			if (dx < 0.0F) {
				// leftward records the last horizontal direction; it is true when the finger moved
				// left.
				handler.leftward = true;
				grid.scroll(22, -dx);
			}
		}
		handler.prevX = handler.lastX;
		handler.downX = handler.lastX;
		handler.prevY = handler.lastY;
		handler.downY = handler.lastY;
	}

	/**
	 * 对数据状态进行更新
	 */
	public final void refreshState() {
		// When the group's high byte differs from the recorded one, paging restarts at page 0,
		// offset 0 and row 1, and the new group is stored.
		if (pageType != 0
				&& (pageType & 0xff00) != (source.groupCode & 0xff00)) {
			state.highlightRow = 1;
			state.pageNo = 0;
			state.offset = 0;
			pageType = source.groupCode & 0xff00;
		}
		// For group 0x8800, a change of rankMarket also restarts paging; copying it into
		// state.flags makes this happen once per change.
		if (pageType != 0 && (source.groupCode & 0xff00) == 0x8800
				&& state.flags != source.rankMarket) {
			state.pageNo = 0;
			state.offset = 0;
			state.flags = source.rankMarket;
		}
	}

	/**
	 * 触碰移动事件 左右，上下滑动触发的动作
	 * 
	 * @param x
	 *            当前点的位置x
	 * @param y
	 *            当前点的位置y
	 */
	public final void onTouchMove(float x, float y) {
		if (!interactive) {
			return;
		}
		curX = x;
		curY = y;
		// The threshold is measured from downX/downY, which applyDrag advances; once set, swiping
		// stays true until onTouchUp clears it.
		float travel = curX - downX;
		if (Math.abs(curY - downY) > 15.0F
				|| Math.abs(travel) > 15.0F) {
			moved = true;
			swiping = true;

		}
	}

	/**
	 * 触碰结束事件，处理滑动翻页和行点击
	 * 
	 * @param x
	 *            当前点的位置x
	 * @param y
	 *            当前点的位置y
	 */
	public final void onTouchUp(int x, int y) {

		// With no quote data loaded, the release only cancels the hold timer.
		if (state.quoteItems == null && state.quoteRows == null) {
			if (interactive) {
				cancelHoldTimer();
			}
			return;
		}
		if (!interactive) {
			return;
		}
		cancelHoldTimer();
		moved = false;
		GridTable grid = state.table;
		scrollX = grid.getOffsetX();
		scrollY = grid.getOffsetY();
		if (swiping) {
			// The page flips when the vertical offset exceeds 1.5 row heights; e.g. height 800 and
			// pageSize 10 give 80 * 1.5 = 120 px, and a positive offset loads the next page.
			if (Math.abs(scrollY) > AppConfig.height
					/ AppConfig.pageSize * 1.5) {
				if (scrollY > 0) {
					scrollNext();
				} else {
					scrollPrevious();
				}
			}
			// After a decided drag, input is blocked and a ScrollTask runs at once and then every
			// 100 ms on a fresh shared timer.
			if (axis == 1 || axis == 2) {
				interactive = false;
				cancelScrollTimer();
				timer = new Timer();
				scrollTask = new ScrollTask(this);
				timer.schedule(scrollTask, 0L, 100L);
			}
		}

		if (!swiping) {
			// Rows are rowHeight tall from the top; row 0 is the header and goes to handleTap.
			int rowTouched = y / state.rowHeight;
			int currentRow = state.highlightRow;
			if (rowTouched == 0) {
				// 点击的第一行，表头那一行，控制排序
				handleTap(x, y);
				return;
			}
			// Taps below the last page row (rowsPerPage - 1) or above the top are ignored.
			if (rowTouched > state.rowsPerPage - 1 || rowTouched < 0) {
				return;
			}
			// A second tap on the highlighted row sends key 23; any tap that reaches this point
			// ends with a redraw and key 24.
			if (currentRow == rowTouched) {// 再次点击当前行
				view.handleKey(23);
			} else {
				int max = rowTouched;
				// A row beyond the loaded quoteRows count keeps the current highlight.
				if (state.quoteRows != null) {
					int length = state.quoteRows.length;
					if (max > length)
						max = state.highlightRow;
				}
				rowTouched = max;
				state.highlightRow = rowTouched;
				highlightRows(currentRow, state.highlightRow);
			}
			view.requestRedraw();
			view.handleKey(24);
		}
		swiping = false;
	}

	/**
	 * 实现canvas 的绘制
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 */
	public final void draw(Canvas canvas, Paint paint) {
		GridTable grid = state.table;
		if (grid == null) {
			return;
		}
		// dataReady picks the draw overload that also takes the up and down bitmaps from
		// JMarketView.instance.
		if (state.dataReady) {
			grid.draw(canvas, paint,
					JMarketView.instance.upBitmap,
					JMarketView.instance.downBitmap);
		} else {
			grid.draw(canvas, paint);
		}
	}

	/**
	 * 向左滑动的handler方法
	 */
	public final void scrollLeft() {
		// Shifts the grid by the width of column 2: code 21 with a negative amount here, code 22
		// with a positive one in scrollRight.
		state.table.scroll(21, -state.columnWidths[2]);
		view.requestRedraw();
	}

	/**
	 * 触碰点击事件的响应
	 * 
	 * @param x
	 *            当前点的位置x
	 * @param y
	 *            当前点的位置y
	 */
	public final void onTouchDown(int x, int y) {
		if (!interactive) {
			return;
		}
		// Records the down point and replaces any running timer with a fresh one that runs
		// HoldTask at once and then every 150 ms.
		downX = x;
		downY = y;
		cancelHoldTimer();
		timer = new Timer();
		holdTask = new HoldTask(this);
		timer.schedule(holdTask, 0L, 150L);
	}

	/**
	 * 向右滑动的handler实现
	 */
	public final void scrollRight() {
		state.table.scroll(22, state.columnWidths[2]);
		view.requestRedraw();
	}

	/**
	 * 选中上一行，已在首行时翻到上一页
	 */
	public final void prevPage() {
		GridTable grid = state.table;
		// Above row 1 the highlight moves up one row, and once it reaches currentRow - 1 -
		// rowsPerPage or less, the grid scrolls by columnWidths[1] with code 19; at row 1 the
		// previous page is loaded.
		if (state.highlightRow > 1) {
			int previousRow;
			int boundary = 0;
			previousRow = state.highlightRow;
			state.highlightRow--;
			boundary = (state.currentRow - 1) - state.rowsPerPage;
			if (state.highlightRow <= boundary) {
				grid.scroll(19, state.columnWidths[1]);
			}
			highlightRows(previousRow, state.highlightRow);
			view.requestRedraw();
		} else {
			scrollPrevious();
		}
	}

	/**
	 * 选中下一行，已在末行时翻到下一页
	 */
	public final void nextPage() {
		// currentRow - 1 is the last selectable row; from there the next page is loaded instead.
		if (state.highlightRow < state.currentRow - 1) {
			int previousRow = state.highlightRow;
			state.highlightRow++;
			highlightRows(previousRow, state.highlightRow);
			view.requestRedraw();
		} else {
			scrollNext();
		}
	}

	/**
	 * 取消定时器
	 */
	public final void cancelScrollTimer() {
		// Uses the same lock and shared timer as cancelHoldTimer but clears scrollTask; being
		// public, it lets callers outside this class stop the settle animation.
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
				scrollTask = null;
			}
		}
	}
}
