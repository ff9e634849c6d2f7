/*
 * Links the market screens to a TradeSession and a TradeHandler. applyMode switches among fixed
 * modes 0 and 1 and the option groups, then reports whether the page now shown is the configured
 * start page. The trade query methods forward paged requests to the TradeHandler. Price entry uses
 * priceStep, which refreshPrice derives from the session's tick size; it must run before
 * addPriceStep or subtractPriceStep, because the field starts at 0. Rows stored by setQuoteRows
 * are turned into adapter maps by buildQuoteRows.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.app.quote.ColumnConfig;
import com.app.quote.TradeSession;
import com.app.trade.ContractInfo;
import com.app.trade.TradeHandler;
import com.net.packet.KeyBlock;
import com.calnodor.AppState;
import com.calnodor.ExitHelper;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;
import com.allerel.userview.JPadTaxisView;
import com.allerel.userview.TaxisTouchHandler;
import com.allerel.userview.TrendChartRenderer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MarketController {
	private Context context;
	private int selectedIndex;
	private int selectedRow;
	private ViewMode pageType;
	private MarketPage page;
	private YesNoFlag flag;
	/**
	 * Amount that addPriceStep and subtractPriceStep add or remove. It stays at 0 until
	 * refreshPrice runs.
	 */
	private float priceStep;
	public TradeHandler quoteListener;
	/**
	 * True only when the last refreshPrice found a positive tick size.
	 */
	private boolean hasPriceStep;
	/**
	 * Last tick size read by refreshPrice. It starts at 1.
	 */
	private float priceRatio;
	/**
	 * Rows given to setQuoteRows. buildQuoteRows reads the first rowCount of them, and each row
	 * needs at least nine columns.
	 */
	private String[][] quoteRows;
	private TradeSession quoteService;
	private Handler handler;
	private int rowCount;
	/**
	 * Mode chosen by the last applyMode: 0, 1, or 2 for an option group or the start page.
	 */
	public int mode;

	/**
	 * Switches the quote view to newMode, then records whether the page now shown is the
	 * configured start page. A value of 2 or more selects option group newMode - 2, so 5 selects
	 * offset 3. A negative value reaches the inner default branch and opens the configured start
	 * page. flag1 decides whether the panel visibility changes, except on the start-page path,
	 * which always sets 100.
	 */
	public final void applyMode(int newMode, JPadTaxisView taxiView,
			boolean flag1) {

		// modes 0 and 1 are fixed pages, higher values select an option group
		if (newMode < 2) {

			switch (newMode) {

			case 0:

				ToastHelper.sendCode(86);

				this.mode = 0;

				this.quoteService.groupCode = 28672;

				// An empty watch list only shows a notice; the switch to mode 0 still goes ahead.
				if (this.quoteService.watchList.size() == 0) {

					ToastHelper.showMessage("当前没有自选！");

					ToastHelper.sendCode(6);

					ToastHelper.sendCode(87);

				}

				// The touch handler is created on the first visit and refreshed on later ones.
				if (taxiView.touchHandler == null) {

					taxiView.touchHandler = new TaxisTouchHandler(
							taxiView.market, taxiView);

				} else {

					taxiView.touchHandler.refreshState();

				}

				// Paging goes back to the first page before the table mode is changed.
				taxiView.market.quoteTable.offset = 0;

				taxiView.market.quoteTable.resetPage();

				if (taxiView.market.quoteTable != null) {

					taxiView.market.quoteTable.setMode(8888);

				}

				JMarketTaxi.instance.applyQuickState();

				if (flag1) {

					JMarketTaxi.instance.setPanelVisibility(300);

				}

				break;

			case 1:

				ToastHelper.sendCode(86);

				this.mode = 1;

				// With trading disabled, a warning dialog appears instead of the page change, yet
				// mode still stays 1.
				if (!AppState.tradeEnabled) {

					new AlertDialog.Builder(this.context).setIcon(null)
							.setTitle("温馨提示")
							.setMessage(AppState.getWarningText())
							.setNegativeButton("确定", null).show();

				} else {

					taxiView.selectIndex(-2);

				}

				if (flag1) {

					JMarketTaxi.instance.setPanelVisibility(100);

				}

				break;

			// Reached only when newMode is negative.
			default:

				this.mode = 2;

				JMarketTaxi.instance.setPanelVisibility(100);

				taxiView.offset = AppState.config.settings.startPageId;

				taxiView.selectIndex(AppState.config.settings.startPageId);

			}

		} else {

			ToastHelper.sendCode(86);

			this.mode = 2;

			if (flag1) {

				JMarketTaxi.instance.setPanelVisibility(100);

			}

			taxiView.offset = newMode - 2;

			taxiView.selectIndex(newMode - 2);

		}

		// Sends code 41 and sets startPageName when the shown page matches the start page type;
		// for modes 1 and 2 the taxi view offset must also equal startPageId. Any other case sends
		// code 48.
		switch (this.mode) {

		case 0:

			if (AppState.config.settings.startPageType == 2) {

				ToastHelper.sendCode(41);

				AppState.config.settings.startPageName = "我的自选";

			} else {

				ToastHelper.sendCode(48);

			}

			return;

		case 1:

			if (AppState.config.settings.startPageType == 3
					&& JMarketTaxi.instance.myTaxisView.offset == AppState.config.settings.startPageId) {

				ToastHelper.sendCode(41);

				AppState.config.settings.startPageName = "主力行情";

			} else {

				ToastHelper.sendCode(48);

			}

			break;

		case 2:

			// For an option group, the start-page name comes from the tab at
			// quoteService.tabIndex.
			String strMode = this.getOptionNames()[this.quoteService.tabIndex];

			if (AppState.config.settings.startPageType == 1
					&& JMarketTaxi.instance.myTaxisView.offset == AppState.config.settings.startPageId) {

				ToastHelper.sendCode(41);

				AppState.config.settings.startPageName = strMode;

			} else {

				ToastHelper.sendCode(48);

			}

			break;

		default:

			return;

		}

	}

	/**
	 * Searches the tab names in order. It returns 0 when nothing matches, so a miss looks the same
	 * as a match on the first tab.
	 */
	public final int indexOfOption(String target) {

		for (int i = 0; i < this.getOptionNames().length; i++)
			if (this.getOptionNames()[i].equals(target))
				return i;

		return 0;

	}

	/**
	 * Stores the context, sets the chart cycle types to the 21 values 440 through 460, and posts
	 * message 0 to the handler at once. When flag is true, pageWidth takes the first cycle type,
	 * 440, which is why cycleTypes must be assigned first.
	 */
	public final void initialize(Context context, boolean flag) {

		this.context = context;

		TrendChartRenderer.cycleTypes = (new int[] { 440, 441, 442, 443, 444,
				445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456,
				457, 458, 459, 460 });

		this.handler.sendEmptyMessageDelayed(0, 0L);

		if (flag)
			ColumnConfig.pageWidth = TrendChartRenderer.cycleTypes[0];

		ExitHelper.init();

	}

	/**
	 * Returns true for any code other than the five listed values. A null code throws a
	 * NullPointerException.
	 */
	public static boolean isErrorCode(String code) {
		return !(code.equals("3000")) && !(code.equals("3009"))
				&& !(code.equals("3001")) && !(code.equals("3002"))
				&& !(code.equals("3003")) ? true : false;
	}

	/**
	 * When flag1 is "-", price must be a valid number and the fixed price literal is refused.
	 * Otherwise empty text and that literal are accepted as well as valid numbers. Every refusal
	 * shows the same toast.
	 */
	public static boolean validatePrice(String price, String flag1) {
		boolean flag = NumberFormatter.isValidNumber(price, true);

		if (flag1.equals("-")) {

			if (price.equals("对手价")) {

				ToastHelper.showMessage("当前没有价格或输入错误，请重新输入！");

				return false;

			}

			if (!flag) {

				ToastHelper.showMessage("当前没有价格或输入错误，请重新输入！");

				return false;

			}

		} else if (!flag && !price.equals("") && !price.equals("对手价")) {

			ToastHelper.showMessage("当前没有价格或输入错误，请重新输入！");

			return false;

		}

		return true;

	}

	/**
	 * Parses an integer and lowers it by one, never going below 0: "3" gives "2", while "0" and
	 * "-4" both give "0". Text that is not an integer gives null.
	 */
	public static String decrementValue(String value) {
		try {
			int val = Integer.parseInt(value);
			val = val - 1 > 0 ? val - 1 : 0;

			return String.valueOf(val);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Adds one to an integer string, so "7" gives "8". Text that does not parse gives null.
	 */
	public static String incrementValue(String value) {
		try {
			int val = Integer.parseInt(value);
			val += 1;
			return String.valueOf(val);
		} catch (Exception e) {
		}
		return null;
	}

	public final void setPage(MarketPage page) {
		this.page = page;
	}

	public final void setFlag(YesNoFlag flag) {
		this.flag = flag;
	}

	public final void setPageType(ViewMode pageType) {
		this.pageType = pageType;
	}

	/**
	 * Does nothing when no contract detail can be built. userSelectPriceType indexes both the
	 * trade servers' addresses and their ports.
	 */
	public final void sendOrder(String type, String dataPrice,
			int userSelectPriceType, int tradeQuantity) {

		ContractInfo quoteData = this.quoteService.getContractInfo();
		if (quoteData == null)
			return;
		this.quoteListener.selectContractOnly(quoteData);
		// price and priceText hold the trade server address and port at index userSelectPriceType.
		// An index outside either array throws.
		String price = this.quoteService.tradeServerIps[userSelectPriceType], priceText = this.quoteService.tradeServerPorts[userSelectPriceType];

		// tradeInfo order: account, password, server index, save flag, server address, port.
		String[] tradeInfo = new String[] { type, dataPrice,
				String.valueOf(userSelectPriceType), String.valueOf(tradeQuantity),
				price, priceText };

		// Login inputs are disabled and requests enabled before startSession is called.
		JMarketTaxi.instance.disableLoginInputs();

		this.quoteListener.requestsEnabled = true;

		this.quoteListener.startSession(tradeInfo);

		// The tick view is refreshed only when the session is not initialized and its tick view is
		// not yet loaded.
		if (JMarketView.instance.session.initialized
				|| JMarketView.instance.session.tickView.loaded)
			;
		else
			JMarketView.instance.session.tickView.refresh();

		ToastHelper.sendCode(98);

	}

	/**
	 * A null rows array clears both fields, so buildQuoteRows then returns an empty list.
	 * Otherwise count is stored as given and code 34835 is sent.
	 */
	public final void setQuoteRows(String[][] rows, int count) {
		if (rows != null) {
			rowCount = count;
			this.quoteRows = rows;
			ToastHelper.sendCode(34835);
		} else {
			this.rowCount = 0;
			this.quoteRows = null;
		}
	}

	/**
	 * For index >= 0, turns a 1-based row into a 0-based one, never below 0 (3 gives 2, 0 gives
	 * 0). It then sets selectedRow to 1 and sends the query for funcCode 1 to 4. It returns false
	 * only for a negative index; any other funcCode returns true without sending a request.
	 */
	public final boolean moveCursor(int index, int funcCode) {
		boolean flag = false;
		if (index >= 0) {
			flag = true;
			index = index - 1 >= 0 ? index - 1 : 0;
			this.quoteListener.selectedRow = 1;

			switch (funcCode) {

			case 1:
				ToastHelper.sendCode(86);
				this.quoteListener.requestPositionList(index);
				break;
			case 2:
				ToastHelper.sendCode(86);
				this.quoteListener.requestEntrustList(index);

				break;
			case 3:
				ToastHelper.sendCode(86);
				this.quoteListener.requestDealList(index);

				break;
			case 4:
				ToastHelper.sendCode(86);
				this.quoteListener.requestOrderHistory(index);

				break;

			}
		}
		return flag;
	}

	/**
	 * Builds a new array of tab names on every call. Returns null when the session has no tabs.
	 */
	public final String[] getOptionNames() {
		if (this.quoteService.tabs == null)
			return null;
		String[] options = new String[this.quoteService.tabs.length];

		for (int i = 0; i < options.length; i++)
			options[i] = this.quoteService.tabs[i].name;

		return options;
	}

	/**
	 * Uses the same dispatch as moveCursor, but passes targetRow through unchanged. It adds code 5
	 * for the fund balance and ignores any other code.
	 */
	public final void queryTradePage(int targetRow, int actionType) {
		switch (actionType) {
		case 1:
			ToastHelper.sendCode(86);
			this.quoteListener.requestPositionList(targetRow);

			break;
		case 2:
			ToastHelper.sendCode(86);
			this.quoteListener.requestEntrustList(targetRow);

			break;
		case 3:
			ToastHelper.sendCode(86);
			this.quoteListener.requestDealList(targetRow);

			break;
		case 4:
			ToastHelper.sendCode(86);
			this.quoteListener.requestOrderHistory(targetRow);

			break;
		case 5:
			ToastHelper.sendCode(86);
			this.quoteListener.requestFundBalance();

			break;
		default:
			break;
		}
	}

	/**
	 * Works like getOptionNames, but appends " ▲" to a tab whose market value is in boardIds.
	 * Because boardIds is a set, a label gets at most one marker.
	 */
	public final String[] getMarkedOptionNames() {
		String[] optionNames;

		if (null == this.quoteService.tabs)
			return null;
		optionNames = new String[this.quoteService.tabs.length];

		for (int i = 0; i < optionNames.length; i++) {

			optionNames[i] = this.quoteService.tabs[i].name;
			// append a marker to labels that carry a signal
			if (quoteService.boardIds.size() > 0) {
				for (Integer seenSignal : (Set<Integer>) quoteService.boardIds) {
					if (this.quoteService.tabs[i].market == seenSignal
							.intValue()) {
						optionNames[i] += " ▲";
					}
				}
			}
		}

		return optionNames;

	}

	/**
	 * Adds priceStep to base using BigDecimal, converting the float through its string form.
	 * Results longer than eight characters are cut: "12345.678" plus 0.001 gives "12345.679",
	 * which becomes "12345.67".
	 */
	public final String addPriceStep(String base) {
		BigDecimal baseValue = new BigDecimal(base);
		BigDecimal stepValue = new BigDecimal(Float.toString(priceStep));

		String sumString = String.valueOf(baseValue.add(stepValue)
				.doubleValue());

		int decimalPosition = sumString.length();

		// position of the decimal point, -1 if there is none
		int dotIndex = -1;
		for (int i = 0; i < decimalPosition; i++) {
			if (sumString.charAt(i) == '.') {
				dotIndex = i;
				break;
			}
		}
		// The text after the point, such as "0" for "3501.0".
		String decimalPart = sumString.substring(dotIndex + 1, decimalPosition);
		String resultString;

		// A non-zero fraction keeps the double form, e.g. "3500" + 0.2 gives "3500.2"; an all-zero
		// fraction is cut to the integer part, e.g. "3500" + 1.0 gives "3501".
		if (!NumberFormatter.isAllZero(decimalPart)) {
			resultString = String.valueOf(baseValue.add(stepValue)
					.doubleValue());
		} else {
			resultString = String.valueOf(baseValue.add(stepValue)
					.toPlainString());
			resultString = resultString.substring(0, dotIndex);
		}

		if (resultString.length() > 8) {
			resultString = resultString.substring(0, 8);
		}

		return resultString;
	}

	/**
	 * Falls back to two empty names when the session has no option list.
	 */
	public final String[] getDefaultNames() {
		return this.quoteService.optionList != null ? this.quoteService.optionList
				: new String[] { "", "" };
	}

	/**
	 * Mirrors addPriceStep with subtraction. For example, "3500" minus 1.0 gives "3499.0" as a
	 * double, and its zero fraction is cut to give "3499".
	 */
	public final String subtractPriceStep(String base) {
		BigDecimal baseValue = new BigDecimal(base);
		BigDecimal stepValue = new BigDecimal(Float.toString(priceStep));

		String sumString = String.valueOf(baseValue.subtract(stepValue)
				.doubleValue());

		int decimalPosition = sumString.length();

		// position of the decimal point, -1 if there is none
		int dotIndex = -1;
		for (int i = 0; i < decimalPosition; i++) {
			if (sumString.charAt(i) == '.') {
				dotIndex = i;
				break;
			}
		}
		String decimalPart = sumString.substring(dotIndex + 1, decimalPosition);
		String resultString;

		if (!NumberFormatter.isAllZero(decimalPart)) {
			resultString = String.valueOf(baseValue.subtract(stepValue)
					.doubleValue());
		} else {
			resultString = String.valueOf(baseValue.subtract(stepValue)
					.toPlainString());
			resultString = resultString.substring(0, dotIndex);
		}

		if (resultString.length() > 8) {
			resultString = resultString.substring(0, 8);
		}

		return resultString;

	}

	public final ViewMode getPageType() {
		return this.pageType;

	}

	public final MarketPage getPage() {
		return this.page;

	}

	public final YesNoFlag getFlag() {
		return this.flag;

	}

	/**
	 * Sends a null key block to the session, then returns its quote table to offset 0 and page 0.
	 */
	public final void resetTrade() {
		this.quoteService.sendKeys((KeyBlock) null);

		this.quoteService.quoteTable.resetPage();

		this.quoteService.quoteTable.offset = 0;

		this.quoteService.quoteTable.pageNo = 0;

	}

	/**
	 * A tick size of zero or less falls back to a step of 1, with hasPriceStep false. When
	 * modifyPrice is 1, the cached entrust price overrides the step last, whatever the tick size.
	 * Cached text that is not a float throws a NumberFormatException.
	 */
	public final void refreshPrice() {
		this.priceRatio = this.quoteService.getTickSize();

		if (this.priceRatio <= 0.0F) {
			this.priceStep = 1.0F;

			hasPriceStep = false;
		} else {
			this.priceStep = this.priceRatio;
			hasPriceStep = true;
		}

		if (AppState.config.cache.modifyPrice == 1) {
			this.priceStep = Float.parseFloat(AppState.config.cache.entrustPrice);
		}
	}

	/**
	 * Maps columns 0 to 8 of each of the first rowCount rows to the keys content01 to content09.
	 * An empty column 5 is shown as "--".
	 */
	public final List buildQuoteRows() {
		List fields = new ArrayList();

		Map rowData;

		for (int i = 0; i < rowCount; i++) {

			rowData = new HashMap();

			rowData.put("content01", quoteRows[i][0]);

			rowData.put("content02", quoteRows[i][1]);

			rowData.put("content03", quoteRows[i][2]);

			rowData.put("content04", quoteRows[i][3]);

			rowData.put("content05", quoteRows[i][4]);

			if (this.quoteRows[i][5].equals("")) {
				rowData.put("content06", "--");
			} else {
				rowData.put("content06", quoteRows[i][5]);
			}

			rowData.put("content07", quoteRows[i][6]);

			rowData.put("content08", quoteRows[i][7]);

			rowData.put("content09", quoteRows[i][8]);

			fields.add(rowData);

		}

		return fields;

	}

	/**
	 * Starts with page type TAXI, page NEWS, flag NO, mode 0 and no quote rows. The handler is
	 * bound to this controller.
	 */
	public MarketController(TradeSession targetModel,
			TradeHandler quoteListener) {
		this.selectedIndex = 0;
		this.selectedRow = 0;
		this.pageType = ViewMode.TAXI;

		this.page = MarketPage.NEWS;

		this.flag = YesNoFlag.NO;
		hasPriceStep = false;
		this.priceRatio = 1.0F;

		this.quoteRows = null;

		this.quoteListener = null;

		this.handler = new DataUpdateHandler(this);

		this.mode = 0;
		this.rowCount = 0;

		this.quoteListener = quoteListener;

		this.quoteService = targetModel;

	}

}
