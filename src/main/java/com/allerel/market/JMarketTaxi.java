/*
 * An activity that puts a quote list, chart pages, a news panel and a trade and bank-transfer
 * panel on one screen, and updates them from numeric hint codes. onCreate borrows the market
 * controller, session, trade handler and news loader from JMarketView.instance, inflates
 * layout_market, and then calls findViews, setupTradeListeners and bindListeners in that order,
 * because the last two attach listeners to views the first one looked up. handleHint is the
 * central dispatcher: each code refreshes widgets from marketData, tradeModelHandler or
 * newsController. marketController's page type and YES/NO flag decide back navigation, redraw
 * targets and which toolbar buttons show. onConfigurationChanged snapshots widget state,
 * re-inflates the layout and restores that state.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.app.quote.ColumnConfig;
import com.app.quote.InfoListLoader;
import com.app.quote.QuoteTable;
import com.app.quote.TradeSession;
import com.net.packet.HoldEntry;
import com.net.packet.ItemInfo;
import com.net.packet.PageData;
import com.net.packet.CharacterState;
import com.app.trade.ContractInfo;
import com.app.trade.TradeHandler;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.ExitHelper;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.allerel.ActivityInterface;
import com.allerel.AppConfig;
import com.allerel.JMain;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.controller.AuthCode;
import com.allerel.controller.DropdownAdapter;
import com.allerel.controller.NewsTitleAdapter;
import com.allerel.controller.PageControlView;
import com.allerel.controller.ScrollBottom;
import com.allerel.controller.TradeRowAdapter;
import com.allerel.system.CitySearchPanel;
import com.allerel.system.NotificationPopup;
import com.allerel.system.PopupPanel;
import com.allerel.system.TaxiPopup;
import com.allerel.system.UpdatePopup;
import com.allerel.userview.JPadDetailView;
import com.allerel.userview.JPadPriceView;
import com.allerel.userview.JPadTaxisView;
import com.allerel.userview.JPadTrendView;
import com.allerel.userview.JTradeTableInfo;

import dalvik.system.VMRuntime;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JMarketTaxi extends ActivityInterface {

	/**
	 * Set to the running activity in onCreate, so code holding only the class can reach the
	 * current screen.
	 */
	public static JMarketTaxi instance;
	/**
	 * Replaced in onCreate with the text form of AppState.config.cache.entrustNumber, so the
	 * initial "1" only holds until the first onCreate.
	 */
	static String serverFlag = "1";
	private static boolean initialized = true;
	/**
	 * Cleared by showUpdatePopup when it opens the update popup.
	 */
	static boolean autoOpenEnabled = true;

	/**
	 * Set true at the start of every onConfigurationChanged and never reset in this class.
	 */
	public static boolean configChanging = false;

	/**
	 * Cleared by clearSplashPending.
	 */
	static boolean splashPending = true;
	JPadPriceView priceView;
	private Button quickReportButton;

	/**
	 * Rebuilt by every buildBlockButtons call, so it always holds the buttons of the group built
	 * most recently: the main, quick or popup group. Each button's id equals its index.
	 */
	RadioButton[] blockButtons;
	private Button tradeLoginButton1;
	Button tradeLoginButton2;
	private RadioGroup taxisGroup;
	private JPadTaxisView taxisView;
	RadioButton trendRadio;
	private RadioButton klineDayRadio;
	private RadioButton klineWeekRadio;
	private RadioButton klineMonthRadio;
	private RadioButton kline1Radio;
	private RadioButton kline3Radio;
	private RadioButton kline5Radio;
	private RadioButton kline15Radio;
	private RadioButton kline30Radio;
	private RadioButton kline60Radio;
	RadioButton overlayRadio;

	LinearLayout tradeLoginLayout;
	LinearLayout taxiTradeLayout;
	LinearLayout newsLayout;
	LinearLayout tradeInTaxiLayout;
	LinearLayout transferInTaxiLayout;
	
	private LinearLayout mainViewLayout;
	private LinearLayout trendKlineLayout;
	private FrameLayout otherViewLayout;
	Button closeLoginButton;
	EditText verificationCodeEdit;


	TextView tradeTitleView;
	/**
	 * lastPrice, bidPrice and askPrice are filled by loadOrderInfo from the trade handler's
	 * contract, and a missing or zero value is replaced by "-". submitOrder reads bidPrice and
	 * askPrice when the price field holds its placeholder text.
	 */
	String lastPrice;
	String bidPrice;
	String askPrice;
	private String orderNote;
	String orderCode;
	/**
	 * Open or close type for the order form: 0, 1 and 2 match openRadio, closeStoreRadio and
	 * closeTodayRadio, the same coding submitOrder and checkOpenCloseRadio use.
	 */
	int openCloseMode;
	Button buyPriceButton;
	Button sellPriceButton;
	RadioButton openRadio;
	private LinearLayout mainPriceLayout;
	InfoListLoader newsController;
	private ArrayList newsItems;
	private ItemInfo newsItem;
	private View newsFooter;
	LinearLayout sideButtonLayout;
	Button allNewsButton;
	Button[] newsTabButtons;
	private View.OnClickListener newsTabClickListener;
	private ImageButton backButton;
	private ImageButton nextButton;
	private TextView futureNameView;
	private RelativeLayout nameSelectLayout;
	private View detailPriceDivider;
	Button loginButton;
	Button backLoginButton;	
	public TradeSession marketData;
	private ImageButton transferButton;
	ImageButton settingsButton;
	private ImageButton passwordButton;
	
	TableLayout fundsTable;

	private Button futuresToBankButton;
	private Button bankToFuturesButton;
	private Button checkPriceButton;
	private Button amountBackButton;
	private Button amountNextButton;

	private EditText checkPriceEdit;

	private ScrollBottom transferFlipper;
	private String[] bankNames;
	RadioButton closeStoreRadio;
	RadioButton closeTodayRadio;
	private Button orderBackButton1;
	private Button orderBackButton2;
	private Button orderBackButton3;
	private Button orderBackButton4;
	private Button checkBigOpenButton;
	private Button orderPriceButton;
	Button defaultOrderButton;
	Button cheDanButton;
	Button quickCloseButton;
	Button quickLockButton;
	private ImageButton refreshButton;
	private ImageButton exitButton;
	private ImageButton refreshTransferButton;
	private ImageButton exitTransferButton;
	TextView openBigNumView;
	private ImageButton holdButton;
	private ImageButton commissionedButton;
	private ImageButton revocationButton;
	private ImageButton dealButton;
	private ImageButton fundsButton;
	public MarketController marketController;
	TradeMessageHandler dialogHelper;

	/**
	 * The "position" extra from the launching intent. onCreate copies it into startPosition so the
	 * matching block tab starts checked, and passes it to marketController.applyMode.
	 */
	private int initialPosition;
	String pendingCode;

	TaxiPopup quoteController;



	/**
	 * messageIcon and emptyIcon are given the same bounds in onCreate, so either can be swapped in
	 * without the layout shifting.
	 */
	private BitmapDrawable messageIcon;
	private BitmapDrawable emptyIcon;

	/**
	 * footerText and footerShown hold the all-news button's label and visibility across
	 * onConfigurationChanged, because buildNewsTabs creates a new button after the re-inflate.
	 */
	private String footerText;
	private boolean footerShown;

	/**
	 * The saved*Checked fields carry the chart radio states across the re-inflate in
	 * onConfigurationChanged. The other saved widget values there live in locals.
	 */
	private boolean savedTrendChecked;
	private boolean savedKlineDayChecked;
	private boolean savedKlineWeekChecked;
	private boolean savedKlineMonthChecked;
	private boolean savedKline1Checked;
	private boolean savedKline3Checked;
	private boolean savedKline5Checked;
	private boolean savedKline15Checked;
	private boolean savedKline30Checked;
	private boolean savedKline60Checked;
	private boolean savedKlineSetChecked;

	private List tradeRows;
	private ListView tranListView;
	private ImageButton addPlusSelectButton;
	private ImageButton backMainButton;
	private ImageButton delSelButton;
	private ImageButton selUpButton;
	private ImageButton selDownButton;
	private ImageButton userSelButton;
	ImageButton titleSetButton;
	ImageButton reFreshButton;
	private ImageButton blocksButton;
	private ImageButton addSelButton;
	private ImageButton newsButton;
	private ImageButton tradeButton;
	ImageButton f10Button;
	private ImageButton launchButton;
	ImageButton warningButton;
	CitySearchPanel adController;
	EditText hiddenEdit;
	private PageControlView pageControl;
	PopupPanel popupController;
	TaxiRefreshHandler menuController;

	protected JPadTaxisView myTaxisView;

	private int newsTabCount;
	private TradeRowAdapter listAdapter;
	private int blockWidth;
	ArrayList blockNames;
	public boolean landscape;

	/**
	 * Trade sub-page selector. resetLogin and hint 34821 set it to 1; onConfigurationChanged lays
	 * out modes 1 to 5; showTradeTaxiLayout leaves the sub-layouts alone only for mode 6.
	 */
	public int tradeMode;
	/**
	 * Resource id of the view a popup should anchor to. Hint 101 looks the view up by this id and
	 * picks the popup binding from it.
	 */
	public int focusId;

	/**
	 * Id of the news tab last chosen in selectNewsTab: -1 for the all-news button, otherwise the
	 * tab's index. onConfigurationChanged uses it to highlight the same tab again.
	 */
	public int selectedNewsId;
	AlertDialog alertDialog;
	
	JPadTaxisView otherTaxisView;
	LinearLayout otherTaxisLayout;
	HorizontalScrollView blockScroll;
	RadioGroup buttonGroup;
	
	private RadioGroup quickButtonGroup;
	
	JPadTrendView trendView;
	JPadDetailView detailView;
	/**
	 * Index of the block button to check when buildBlockButtons runs; -1 checks none. It must stay
	 * below the number of buttons built.
	 */
	public int startPosition = 0;
	NewsTitleAdapter newsAdapter = null;
	private ListView newsList = null;
	TextView newsContentView = null;
	ZoomControls zoomControls = null;
	private final String timeKey = "time";
	private final String contentKey = "content";
	
	/**
	 * Gate for reloadNews: unless markNewsRefresh has set it, reloadNews does nothing.
	 */
	boolean refreshPending = false;

	public int visibleCount = 0;

	private boolean loginAttempted = false;

	public int pageOffset = 0;
	public TradeHandler tradeModelHandler = null;

	EditText loginNameEdit = null;
	EditText loginPwdEdit = null;
	Spinner serverSpinner = null;
	CheckBox autoSaveCheck = null;
	TextView loginStatusView = null;
	private boolean networkErrorShown = false;
	AuthCode authCodeView = null;
	String orderMessage = "";
	private int selectedOrderIndex = 0;
	/**
	 * Order side: 0 takes bidPrice for a placeholder price and labels the confirm dialog with the
	 * first direction text; any other value takes askPrice.
	 */
	int orderDirection = 0;
	/**
	 * When true, submitOrder sends at once even if AppState.config.cache.conTrade asks for a
	 * confirm dialog.
	 */
	boolean confirmSkipped = false;
	/**
	 * Set by prepareClose when a holding row is selected for closing and cleared by
	 * refreshOrderPanel and resetLogin. updateFocusAfterOrder only gives the buy or sell button
	 * focus while it is true.
	 */
	public boolean orderLocked = false;
	EditText orderPriceEdit = null;
	EditText orderNumberEdit = null;
	TextView orderCodeView = null;
	TextView orderResultView = null;
	Button oneKeyToggleButton = null;
	private int pendingCount = 0;
	/**
	 * When true, the next updateOrderForm copies the open or close type and the quantity from the
	 * trade handler into the form, then clears it. onCreate, resetLogin and hint 559108 set it.
	 */
	boolean priceFillPending = false;
	boolean orderUpdateFlag = false;
	/**
	 * Zero-based page of the trade table, passed to queryTradePage and used by hint 99 to build
	 * the "[first-last]" title range.
	 */
	public int pageNo = 0;
	JTradeTableInfo tradeTable = null;
	private TextView fundsView1 = null;
	private TextView fundsView2 = null;
	private TextView fundsView3 = null;
	private TextView fundsView4 = null;
	private TextView fundsView5 = null;
	Spinner bankAccountSpinner = null;
	Spinner bankAccountSpinnerB = null;

	EditText bankPwdEdit = null;
	EditText depositPwdEdit = null;
	EditText bankPwdEditB = null;
	EditText depositPwdEditB = null;
	EditText tradeNumberEdit = null;
	boolean bankLoaded = false;
	private String verifyMessage = "";
	String tradeTitle = "";
	String accountName = null;
	/**
	 * Private monitor used only by notifyLockWaiters.
	 */
	private Object notifyLock = new Object();
	int selectedBlockIndex = 0;
	String titleText = "";
	private boolean dismissing = false;
	int savedLoginCount = 0;
	boolean quickReportShown = false;
	/**
	 * Cleared by onConfigurationChanged and set again by hint 105, so the first notice hint after
	 * a configuration change is passed over without showing the notice.
	 */
	private boolean skipRefresh = true;
	int remindDays = 0;
	int pendingPos = 0;
	/**
	 * Entries set by setTaxiItems. Each element is cast to HoldEntry, and blockNames mirrors their
	 * names index for index.
	 */
	ArrayList taxiItems = null;
	private boolean reminderFlag = false;

	/**
	 * Restores the launch button's normal background. Hint 48 calls this and hint 41 calls
	 * setLaunchSelected, which switches to the other drawable.
	 */
	final void setLaunchNormal() {
		launchButton.setBackgroundResource(R.drawable.tqd);
	}

	/**
	 * Writes "name  code", trimmed and joined by two spaces, into the title bar. It does nothing
	 * until both marketData and its currentStock exist. Hint 89 builds the same text inline.
	 */
	final void updateTitleBar() {
		if (marketData != null) {
			if (marketData.currentStock != null) {
				String name = NumberFormatter.toText(marketData.currentStock.name);
				String code = NumberFormatter.toCode(marketData.currentStock.key.code);
				futureNameView.setText(new StringBuilder(String.valueOf(name.trim())).append("  ").append(code.trim()).toString());
			}
		}
	}

	/**
	 * Toggles the quick-report panel. With the flag YES it normally hides otherTaxisLayout,
	 * switches to NO through showQuickReportButton and returns. When landscape is set and
	 * quoteController's popup exists but is hidden and not already shown, it rebuilds the popup
	 * instead. With the flag NO, the landscape path builds the popup, and otherwise the panel is
	 * shown inline with quickVisible set. Every path that does not return ends with the layout
	 * visible and the flag back to YES through hideQuickReportButton.
	 */
	static void toggleQuickReport(JMarketTaxi taxi) {
		taxi.hideKeyboard();
		if (taxi.marketController.getFlag() == YesNoFlag.YES) {
			if (!taxi.landscape || taxi.quoteController == null || taxi.quoteController.popupController == null
					|| taxi.quoteController.popupController.isShowing() || taxi.quickReportShown) {
				taxi.otherTaxisLayout.setVisibility(View.GONE);
				taxi.quickReportShown = false;
				taxi.showQuickReportButton();
				// In price mode the tick view's mode follows the panel: 1 when the quick report is
				// hidden and 2 when it is shown inline.
				if (AppConfig.priceMode) {
					taxi.marketData.tickView.setMode(1);
				}
				if (!taxi.landscape) {
					AppConfig.quickVisible = false;
				}
				return;
			}
			taxi.buildTaxisView();
			taxi.otherTaxisLayout.setVisibility(View.GONE);
			taxi.quickReportShown = false;
		} else if (taxi.landscape) {
			taxi.buildTaxisView();
			taxi.otherTaxisLayout.setVisibility(View.GONE);
			taxi.quickReportShown = false;
		} else {
			AppConfig.quickVisible = true;
			taxi.otherTaxisLayout.setVisibility(View.VISIBLE);
			taxi.quickReportShown = true;
			if (AppConfig.priceMode) {
				taxi.marketData.tickView.setMode(2);
			}
		}
		taxi.otherTaxisLayout.setVisibility(View.VISIBLE);
		taxi.hideQuickReportButton();
	}

	/**
	 * Back handling used by hint 88. Chart pages return to trend mode if price mode is on,
	 * otherwise to the list page, after clearing ColumnConfig.useCache so the list is not served
	 * from cache. The price page drops back to trend mode. Any other page clears the news flag,
	 * sets viewMode to -1 and finishes the activity. onKeyDown has its own copy of this logic.
	 */
	final void handleBackPress() {
		switch (marketController.getPageType()) {
		case TREND:
		case KLINE:
			if (AppConfig.priceMode) {
				showTrendMode();
				marketController.setPageType(ViewMode.TREND);
			} else {
				ColumnConfig.useCache = false;
				showTaxiPage();
			}
			break;
		case PRICE:
			showTrendMode();
			marketController.setPageType(ViewMode.TREND);
			break;
		default:
			if (newsController != null) {
				newsController.putFlag("", Boolean.valueOf(false));
			}
			marketData.viewMode = -1;
			finish();
			break;
		}
	}

	/**
	 * Shows the remove icon when the current item is already in the watch list and the add icon
	 * otherwise, so the same button acts as add or remove.
	 */
	final void updateAddButton() {
		if (marketData.containsWatched()) {
			addPlusSelectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tnewreduce));
		} else {
			addPlusSelectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.tnewadd));
		}
	}

	/**
	 * Reapplies the stored quick-report flag without toggling it; onCreate and showTrendPage call
	 * it. With NO the panel is hidden and tick mode 1 is used. With YES and landscape set, the
	 * popup is rebuilt only off the list page and tick mode 0 is used; without landscape, tick
	 * mode 2. The YES path ends in hideQuickReportButton, which also rebuilds the quick block
	 * buttons.
	 */
	final void applyQuickState() {
		if (marketController.getFlag() == YesNoFlag.NO) {
			otherTaxisLayout.setVisibility(View.GONE);
			if (AppConfig.priceMode) {
				marketData.tickView.setMode(1);
			}
			showQuickReportButton();
			return;
		}
		if (landscape) {
		   if(marketController.getPageType() != ViewMode.TAXI){
		      buildTaxisView();
		   }
			otherTaxisLayout.setVisibility(View.GONE);
			if (AppConfig.priceMode) {
				marketData.tickView.setMode(0);
			}
		} else {
			otherTaxisLayout.setVisibility(View.VISIBLE);
			if (AppConfig.priceMode) {
				marketData.tickView.setMode(2);
			}
		}
		otherTaxisLayout.setVisibility(View.VISIBLE);
		hideQuickReportButton();
		return;
	}

	/**
	 * Hides the trade and login panels first so the news panel never shares the screen with them,
	 * then toggles news. When opening with newsAll set to 1 it checks for new data and starts
	 * TaxiNewsTask. The page is set to NEWS on both open and close.
	 */
	static void toggleNewsPanel(JMarketTaxi taxi) {
		taxi.hideTradeLayout();
		taxi.hideTradeLoginLayout();
		if (taxi.newsLayout.isShown()) {
			taxi.hideNewsLayout();
		} else {
			taxi.showNewsLayout();
			if (AppState.config.settings.newsAll == 1) {
				taxi.newsController.checkNewData();
				new TaxiNewsTask(taxi).execute(new Void[0]);
			}
			taxi.newsController.ensureConnected();
		}
		taxi.marketController.setPage(MarketPage.NEWS);
	}

	/**
	 * Must run after findViews, since every line dereferences a view found there.
	 * onConfigurationChanged calls it again after re-inflating, because the new views have no
	 * listeners. Each of the ten chart radios gets its own listener class; overlayRadio uses a
	 * click listener instead of a checked-change listener.
	 */
	private void bindListeners() {
		hiddenEdit.setOnTouchListener(new TouchStartListener(this));
		TradeModeClickListener tradeModeListener = new TradeModeClickListener(this);
		ToggleClickListener toggleListener = new ToggleClickListener(this);
		quickReportButton.setOnClickListener(toggleListener);
		tradeLoginButton1.setOnClickListener(tradeModeListener);
		View parent = (View) tradeLoginButton2.getParent();
		// Posted to the parent's queue so the expander runs after the current UI pass rather than
		// inside bindListeners.
		parent.post(new TouchAreaExpander(this, parent));
		tradeLoginButton2.setOnClickListener(tradeModeListener);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
		newsList.setOnItemClickListener(new TaxiNewsItemClickListener(this));
		newsFooter.setOnClickListener(new NewsFooterClickListener(this));
		newsTabClickListener = new ViewClickListener(this);
		myTaxisView.menu = new TrendRefreshCallback(this);
		myTaxisView.rightPanel = new ReloadCallback(this);
		otherTaxisView.rightPanel = new OtherReloadCallback(this);
		trendView.trendModel = new ShowDetailCallback(this);
		priceView.animator = new ShowModeCallback(this);
		trendRadio.setOnCheckedChangeListener(new ChartCheckedListener(this));
		klineDayRadio.setOnCheckedChangeListener(new IndicatorMode10Listener(this));
		klineWeekRadio.setOnCheckedChangeListener(new IndicatorMode11Listener(this));
		klineMonthRadio.setOnCheckedChangeListener(new IndicatorMode20Listener(this));
		kline1Radio.setOnCheckedChangeListener(new IndicatorMode1Listener(this));
		kline3Radio.setOnCheckedChangeListener(new IndicatorMode4Listener(this));
		kline5Radio.setOnCheckedChangeListener(new IndicatorMode2Listener(this));
		kline15Radio.setOnCheckedChangeListener(new TaxiFiveCheckListener(this));
		kline30Radio.setOnCheckedChangeListener(new TaxiSixCheckListener(this));
		kline60Radio.setOnCheckedChangeListener(new IndicatorMode3Listener(this));
		overlayRadio.setOnClickListener(new TradeDialogClickListener(this));
	}

	/**
	 * Both pivots are 1.0 relative to the view itself, so the view grows from its
	 * bottom-right corner over 500 ms. The price layout spans the full width here and 312 px in
	 * trend mode.
	 */
	final void showPriceMode() {
		nameSelectLayout.setVisibility(View.GONE);
		detailPriceDivider.setVisibility(View.GONE);
		ScaleAnimation priceAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
		priceAnim.setDuration(500L);
		// Panel code 400 is the toolbar preset for the price page, with the block and add buttons
		// visible.
		setPanelVisibility(400);
		trendKlineLayout.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = mainPriceLayout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		mainPriceLayout.setLayoutParams(params);
		// The PRICE page type and AppConfig.priceMode = true are what back handling reads to leave
		// this mode through showTrendMode.
		marketController.setPageType(ViewMode.PRICE);
		AppConfig.priceMode = true;
		priceView.setAnimation(priceAnim);
	}

	/**
	 * The reverse of showPriceMode: the price view starts at three times its size and shrinks to
	 * normal toward its bottom-right corner over 500 ms. It restores the name bar, divider, chart
	 * and detail views, narrows the price column to a fixed 312 px, and sets page type TREND with
	 * priceMode false.
	 */
	final void showTrendMode() {
		ScaleAnimation trendAnim = new ScaleAnimation(3.0F, 1.0F, 3.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
		trendAnim.setDuration(500L);
		setPanelVisibility(200);
		nameSelectLayout.setVisibility(View.VISIBLE);
		detailPriceDivider.setVisibility(View.VISIBLE);
		trendKlineLayout.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = mainPriceLayout.getLayoutParams();
		params.width = 312;
		mainPriceLayout.setLayoutParams(params);
		marketController.setPageType(ViewMode.TREND);
		AppConfig.priceMode = false;
		priceView.setAnimation(trendAnim);
	}

	/**
	 * Makes clickable again the same widgets that the else branch of refreshOrderPanel disables.
	 * The two edit fields are also re-enabled, because disabling them there sets enabled as well
	 * as clickable. prepareClose calls this before it selects a row.
	 */
	private void enableOrderButtons() {
		buyPriceButton.setClickable(true);
		sellPriceButton.setClickable(true);
		checkBigOpenButton.setClickable(true);
		oneKeyToggleButton.setClickable(true);
		orderPriceEdit.setClickable(true);
		orderNumberEdit.setClickable(true);
		orderPriceEdit.setEnabled(true);
		orderNumberEdit.setEnabled(true);
		defaultOrderButton.setClickable(true);
		orderPriceButton.setClickable(true);
		openRadio.setClickable(true);
		closeStoreRadio.setClickable(true);
		closeTodayRadio.setClickable(true);
		orderBackButton1.setClickable(true);
		orderBackButton2.setClickable(true);
		orderBackButton3.setClickable(true);
		orderBackButton4.setClickable(true);
	}

	/**
	 * Reloads the all-news list, but only after markNewsRefresh. The loader's info is reset only
	 * when its content differs from its pending message. The list is then emptied, a placeholder
	 * text is shown, and the footer is removed before the first 20 items are requested from index
	 * 0. The reply arrives later through hint 23.
	 */
	private void reloadNews() {
		if (refreshPending) {
			newsController.selectAllMode();
			System.out.println(newsController.getNewsContent() + newsController.getPendingMessage());
			if (!newsController.getNewsContent().equals(newsController.getPendingMessage())) {
				newsController.resetAllInfo();
			}
			newsItems.clear();
			newsAdapter.notifyDataSetChanged();
			newsContentView.setText("暂无资讯......");
			newsList.removeFooterView(newsFooter);
			marketData.requestInfoIndex(newsController.getNewsId(), 0, 20);
		}
	}

	/**
	 * Runs only while the login panel is visible. It always clears the code and password fields,
	 * and clears the user name only when auto-save is unchecked.
	 */
	static void clearLoginInputs(JMarketTaxi taxi) {
		if (taxi.tradeLoginLayout.isShown()) {
			taxi.verificationCodeEdit.setText("");
			taxi.loginPwdEdit.setText("");
			if (!taxi.autoSaveCheck.isChecked()) {
				taxi.loginNameEdit.setText("");
			}
		}
	}

	/**
	 * Uses checkNewData as a gate, so nothing is fetched unless the news panel is shown and new
	 * data is reported. toggleNewsPanel calls checkNewData but ignores its result.
	 */
	final void refreshNewsIfVisible() {
		if (!newsLayout.isShown() || !newsController.checkNewData()) {
			return;
		}
		if (AppState.config.settings.newsAll == 1) {
			new TaxiNewsTask(this).execute(new Void[0]);
		}
		newsController.ensureConnected();
	}

	/**
	 * Both trade-login buttons always share one state: every hide*Layout call sets this "show"
	 * drawable, and every show*Layout call sets the "hide" drawable.
	 */
	private void setShowDrawable() {
		Drawable showDrawable = getResources().getDrawable(R.drawable.show);
		tradeLoginButton1.setBackgroundDrawable(showDrawable);
		tradeLoginButton2.setBackgroundDrawable(showDrawable);
	}

	private void setHideDrawable() {
		Drawable hideDrawable = getResources().getDrawable(R.drawable.hide);
		tradeLoginButton1.setBackgroundDrawable(hideDrawable);
		tradeLoginButton2.setBackgroundDrawable(hideDrawable);
	}

	/**
	 * Shows the button that offers to open the quick report and records the flag as NO.
	 */
	final void showQuickReportButton() {
		quickReportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.showquickreport));
		marketController.setFlag(YesNoFlag.NO);
	}

	/**
	 * Records the flag as YES and clears dismissing, which onConfigurationChanged sets and hint
	 * 112 reads. It then rebuilds the quick group's block buttons, which also replaces the
	 * blockButtons array.
	 */
	final void hideQuickReportButton() {
		quickReportButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.hidequickreport));
		marketController.setFlag(YesNoFlag.YES);
		dismissing = false;
		buildBlockButtons(quickButtonGroup);
	}

	final void showNewsLayout() {
		newsLayout.setVisibility(View.VISIBLE);
		setHideDrawable();
	}

	final void showTradeLoginLayout() {
		tradeLoginLayout.setVisibility(View.VISIBLE);
		setHideDrawable();
	}

	/**
	 * Refreshes the contract price before the panel appears. For every tradeMode except 6 it shows
	 * the order sub-layout with quick close and lock, the trade table, and no cancel button or
	 * funds table. Mode 6 leaves the sub-layouts as they were.
	 */
	private void showTradeTaxiLayout() {
		marketController.refreshPrice();
		taxiTradeLayout.setVisibility(View.VISIBLE);
		if (tradeMode != 6) {
			transferInTaxiLayout.setVisibility(View.GONE);
			tradeInTaxiLayout.setVisibility(View.VISIBLE);
			quickCloseButton.setVisibility(View.VISIBLE);
			quickLockButton.setVisibility(View.VISIBLE);
			cheDanButton.setVisibility(View.GONE);
			fundsTable.setVisibility(View.GONE);
			tradeTable.setVisibility(View.VISIBLE);
		}
		setHideDrawable();
	}

	final void hideNewsLayout() {
		newsLayout.setVisibility(View.GONE);
		setShowDrawable();
	}

	/**
	 * Resets the auth-code view each time the login panel closes, so a reopened panel shows a new
	 * code.
	 */
	final void hideTradeLoginLayout() {
		authCodeView.initialize();
		tradeLoginLayout.setVisibility(View.GONE);
		setShowDrawable();
	}

	/**
	 * Number of rows the list may show. With chart mode off it is the table count capped at
	 * AppConfig.maxCount; for example 25 rows with a cap of 20 gives 20. With chart mode on it is
	 * the length of stockChoices, whatever the table holds.
	 */
	static void updateVisibleCount(JMarketTaxi taxi) {
		int count = taxi.marketData.quoteTable.getCount();
		if (!ColumnConfig.showChart) {
			if (count >= AppConfig.maxCount) {
				count = AppConfig.maxCount;
			}
		} else {
			count = taxi.marketData.stockChoices.length;
		}
		taxi.visibleCount = count;
	}

	/**
	 * Copies prices, name, code, open or close type and direction from the handler's contract.
	 * Empty bid or ask becomes "-", and the zero spellings "0", "0.0" and "0.00" of the last price
	 * also become "-", so the buttons show a dash instead of a blank or zero. It always returns
	 * true.
	 */
	private boolean loadOrderInfo() {
		lastPrice = tradeModelHandler.contract.lastPrice;
		bidPrice = tradeModelHandler.contract.bidPrice;
		askPrice = tradeModelHandler.contract.askPrice;
		orderNote = tradeModelHandler.contract.name.trim();
		orderCode = tradeModelHandler.contract.code.trim();
		openCloseMode = tradeModelHandler.openCloseType;
		selectedOrderIndex = tradeModelHandler.directionIndex;
		if ("".equals(bidPrice)) {
			bidPrice = "-";
		}
		if ("".equals(askPrice)) {
			askPrice = "-";
		}
		if (lastPrice.equals("0") || lastPrice.equals("0.0") || lastPrice.equals("0.00")) {
			lastPrice = "-";
		}
		return true;
	}

	
	private boolean updateOrderForm() {

		StringBuffer buffer = new StringBuffer().append("委托下单");
		if ((orderNote != null) && (!orderNote.equals(""))) {
			buffer.append("(" + orderNote + ")");
		}
		// The field still holds the same placeholder literal that findViews and resetLogin put
		// there. Only in that state do the buy and sell buttons show bid and ask, and submitOrder
		// swaps in a real price.
		boolean equals = orderPriceEdit.getEditableText().toString().equals("对手价");
		boolean focused = orderPriceEdit.isFocused();
		if ((equals) && (priceFillPending) && (!focused)) {
			orderPriceEdit.setText("对手价");
		}
		openCloseMode = tradeModelHandler.openCloseType;
		// This one-time sync copies the handler's type into the three radios and its quantity into
		// the field, then clears priceFillPending so later refreshes keep what the user typed.
		if (priceFillPending) {
			if (openCloseMode == 0) {
				openRadio.setChecked(true);
				closeStoreRadio.setChecked(false);
				closeTodayRadio.setChecked(false);
			} else if (openCloseMode == 1) {
				openRadio.setChecked(false);
				closeStoreRadio.setChecked(true);
				closeTodayRadio.setChecked(false);
			} else if (openCloseMode == 2) {
				openRadio.setChecked(false);
				closeStoreRadio.setChecked(false);
				closeTodayRadio.setChecked(true);
			}
			orderNumberEdit.setText(tradeModelHandler.orderQuantity);
			orderNumberEdit.invalidate();
			ExitHelper.prepareTransition();
			priceFillPending = false;
		}
		orderCodeView.setText(orderCode);
		if (equals) {
			buyPriceButton.setText(bidPrice);
			sellPriceButton.setText(askPrice);
		}
		// Writes the possibly updated type back so the handler and form stay in step.
		tradeModelHandler.openCloseType = openCloseMode;
		orderResultView.setText(orderMessage);
		return true;
	}

	
   /**
    * While orderLocked is set, focus moves to the buy button for direction 0 and to the sell
    * button otherwise. When unlocked, both buttons lose focusability. It runs at the end of
    * refreshOrderPanel, after onConfigurationChanged and on hint 559108.
    */
   private void updateFocusAfterOrder() {
      selectedOrderIndex = tradeModelHandler.directionIndex;
      if (orderLocked) {
         if (selectedOrderIndex == 0) {
            buyPriceButton.setFocusable(true);
            buyPriceButton.setFocusableInTouchMode(true);
            buyPriceButton.requestFocus();
         } else {
            sellPriceButton.setFocusable(true);
            sellPriceButton.setFocusableInTouchMode(true);
            sellPriceButton.requestFocus();          
         }
      }else{
         sellPriceButton.setFocusable(false);
         buyPriceButton.setFocusable(false);
      }
   }
   
	/**
	 * Attaches the trade table callbacks and all trade and transfer button listeners, and resets
	 * the login form to the saved user name with an empty password. A null server list is treated
	 * as empty. The saved server index is clamped to the last entry; for example, three servers
	 * and a saved index of 5 give 2.
	 */
	private void setupTradeListeners() {
		tradeTable.autoSubmitListener = new AutoSubmitCallback(this);
		tradeTable.stepBackListener = new StepBackCallback(this);
		tradeTable.refreshListener = new TaxiRefreshListener(this);
		String[] iplist = marketData.tradeServerNames;
		if (iplist == null) {
			iplist = new String[0];
		}
		loginNameEdit.setText(AppState.config.account.userName);
		loginPwdEdit.setText("");
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < iplist.length; i++) {
			adapter.add(iplist[i]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(adapter);
		if (AppState.config.account.serverIndex > iplist.length - 1) {
			AppState.config.account.serverIndex = iplist.length - 1;
		}
		serverSpinner.setSelection(AppState.config.account.serverIndex);
		cheDanButton.setOnClickListener(new CancelOrderListener(this));
		quickCloseButton.setOnClickListener(new QuickCloseClickListener(this));
		quickLockButton.setOnClickListener(new QuickLockClickListener(this));
		exitButton.setOnClickListener(new TradeExitListener(this));
		exitTransferButton.setOnClickListener(new TransferExitListener(this));
		refreshTransferButton.setOnClickListener(new TransferRefreshListener(this));
		refreshButton.setOnClickListener(new TradeRefreshListener(this));
		loginButton.setOnClickListener(new PlaceOrderListener(this));
		backLoginButton.setOnClickListener(new LogoutListener(this));
		closeLoginButton.setOnClickListener(new LoginCloseClickListener(this));
		defaultOrderButton.setOnClickListener(new ResetInputListener(this));
		orderPriceButton.setOnClickListener(new RefreshPriceListener(this));
		checkBigOpenButton.setOnClickListener(new SubmitOrderListener(this));
		buyPriceButton.setOnClickListener(new SelectBuyPriceListener(this));
		sellPriceButton.setOnClickListener(new SelectSellPriceListener(this));
		holdButton.setOnClickListener(new ShowHoldingListener(this));
		commissionedButton.setOnClickListener(new ShowEntrustListener(this));
		revocationButton.setOnClickListener(new CancelEntrustListener(this));
		dealButton.setOnClickListener(new ShowDealListener(this));
		fundsButton.setOnClickListener(new ShowCapitalDetailListener(this));
		transferButton.setOnClickListener(new TransferModeListener(this));
		settingsButton.setOnClickListener(new TaxiClickListener(this));
		passwordButton.setOnClickListener(new TaxiItemClickListener(this));
	}

	/**
	 * Empty balance entries are replaced with "0.00" in place, inside the handler's own array, so
	 * later readers see the filled values too. Entries 0, 3 and 4 are parsed as floats and
	 * coloured red when above zero, green when below and black at zero. For example,
	 * {"12.5","","3","-4","0"} gives red, "0.00", plain, green and black. The array needs at least
	 * five entries.
	 */
	private void showFunds() {
		if (tradeModelHandler.balanceInfo != null) {
			String[] value = tradeModelHandler.balanceInfo;
			for (int i = 0; i < value.length; i++) {
				if (value[i].equals("")) {
					value[i] = "0.00";
				}
			}
			fundsView1.setText(value[0]);
			fundsView2.setText(value[1]);
			fundsView2.invalidate();
			fundsView3.setText(value[2]);
			float k = Float.parseFloat(value[0]);
			// Red for positive, green for negative, black for zero.
			if (k > 0.0F) {
				fundsView1.setTextColor(Color.RED);
			}else if(k < 0.0F){
				fundsView1.setTextColor(Color.GREEN);
			} else {
				fundsView1.setTextColor(Color.BLACK);
			}
			float lastData = Float.parseFloat(value[3]); 
			if (lastData > 0.0F) {
				fundsView4.setTextColor(Color.RED);
			} else if (lastData < 0.0F) {
				fundsView4.setTextColor(Color.GREEN);
			}else{
				fundsView4.setTextColor(Color.BLACK);
			}
			fundsView4.setText(value[3]);
			float todayData = Float.parseFloat(value[4]);
			if (todayData > 0.0F) {
				fundsView5.setTextColor(Color.RED);
			} else if (todayData < 0.0F) {
				fundsView5.setTextColor(Color.GREEN);
			}else{
				fundsView5.setTextColor(Color.BLACK);
			}
			fundsView5.setText(value[4]);
		}
	}

	/**
	 * Only acts once the market is loaded. It selects the current contract in the handler and
	 * enables the order widgets when the contract code is non-empty and its market id is not an
	 * error code; otherwise it disables them and hides the result views. A missing contract or
	 * current item returns early and skips the focus update. When the market is not loaded, only
	 * updateFocusAfterOrder runs.
	 */
	final void refreshOrderPanel() {
		if (tradeModelHandler.marketLoaded) {
			orderLocked = false;
			tradeTable.setModel(tradeModelHandler);
			ContractInfo info = marketData.getContractInfo();
			marketController.refreshPrice();
			if ((info == null) || (marketData.currentItemNow() == null)) {
				return;
			}
			tradeModelHandler.selectContractOnly(info);
			accountName = info.code;
			if ((accountName.length() > 0) && (!MarketController.isErrorCode(info.marketId))) {
				enableOrderButtons();
			} else {
				buyPriceButton.setClickable(false);
				sellPriceButton.setClickable(false);
				checkBigOpenButton.setClickable(false);
				oneKeyToggleButton.setClickable(false);
				orderPriceEdit.setClickable(false);
				orderPriceEdit.setEnabled(false);
				orderNumberEdit.setEnabled(false);
				orderNumberEdit.setClickable(false);
				defaultOrderButton.setClickable(false);
				orderPriceButton.setClickable(false);
				openRadio.setClickable(false);
				closeStoreRadio.setClickable(false);
				closeTodayRadio.setClickable(false);
				orderBackButton1.setClickable(false);
				orderBackButton2.setClickable(false);
				orderBackButton3.setClickable(false);
				orderBackButton4.setClickable(false);
				orderResultView.setVisibility(View.GONE);
				orderResultView.setText("");
				openBigNumView.setVisibility(View.GONE);
				
			}
		}
		updateFocusAfterOrder();
		
	}

	/**
	 * Parses dateStr with the yyyy-MM-dd pattern and reformats it with the yyyy年MM月dd日 pattern;
	 * showExpiryReminder uses it for the expiry date text.
	 */
	private static String formatDate(String dateStr) {
		SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = toFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return fromFormat.format(date);
	}

	/**
	 * Id -1 reloads all news, which only happens while refreshPending; other ids select that page.
	 * Every tab is reset to white before v is highlighted in black.
	 */
	private void selectNewsTab(View v) {
		int id = v.getId();
		selectedNewsId = id;
		if (id == -1) {
			reloadNews();
		} else {
			newsController.selectPage(id);
		}
		for (int i = 0; i < newsTabButtons.length; i++) {
			newsTabButtons[i].setBackgroundResource(R.drawable.newsnormal);
			newsTabButtons[i].setTextColor(Color.WHITE);
		}
		// The all-news button is not in newsTabButtons, so it has to be reset separately before
		// the chosen view is highlighted.
		allNewsButton.setBackgroundResource(R.drawable.newsnormal);
		allNewsButton.setTextColor(Color.WHITE);
		v.setBackgroundResource(R.drawable.newsselected);
		((TextView) v).setTextColor(Color.BLACK);
	}

	/**
	 * Rebuilds rg with two fixed tabs at indexes 0 and 1, then one per option name, each followed
	 * by a disabled divider. Ids equal indexes, so the shared listener can map a click to a block.
	 * Text size is blockWidth / (6 × density); for example 180 px at density 1.5 gives 20.
	 * getMarkedOptionNames must have at least count − 2 entries. Unless startPosition is -1, that
	 * tab is checked and the scroller moves to it 50 ms later.
	 */
	private void buildBlockButtons(RadioGroup rg) {
		rg.removeAllViews();
		int count = marketController.getOptionNames().length + 2;
		blockButtons = new RadioButton[count];
		View[] dividers = new View[count];
		blockWidth = TextMeasure.measureWidth("版块版块版");
		for (int index = 0; index < count; index++) {
			dividers[index] = LayoutInflater.from(this).inflate(R.layout.view_blockdivider, null);
			dividers[index].setEnabled(false);
			blockButtons[index] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobuttonstyle, null);
			blockButtons[index].setWidth(blockWidth);
			blockButtons[index].setTextSize(blockWidth / (6.0F * AppConfig.density));
			blockButtons[index].setId(index);
			if (index == 0) {
				blockButtons[0].setText("我的自选");
			} else if (index == 1) {
				blockButtons[1].setText("主力行情");
			} else {
				blockButtons[index].setText(marketController.getMarkedOptionNames()[(index - 2)]);
			}
		}
		TaxiTabCheckedListener tabListener = new TaxiTabCheckedListener(this, rg);
		for (int b = 0; b < count; b++) {
			rg.addView(blockButtons[b]);
			rg.addView(dividers[b]);
			blockButtons[b].setOnClickListener(tabListener);
		}
		// Clearing first leaves the group with no checked tab when startPosition is -1.
		rg.clearCheck();
		if (startPosition != -1) {
			blockButtons[startPosition].setChecked(true);
			blockScroll.postDelayed(new ScrollToColumnRunnable(this), 50L);
		}
	}

	/**
	 * Creates one tab per page item with ids 0..n-1, plus an all-news button with id -1, matching
	 * the ids selectNewsTab switches on. Text size comes from newsController.fetchedCount, which
	 * is raised to half the side layout's width when the button's text size is below that. For
	 * example, a width of 200 and a text size of 60 set fetchedCount to 100. The all-news button
	 * is always created and listened to, but added only when newsAll is 1.
	 */
	private void buildNewsTabs(PageData pdata) {
		newsTabCount = pdata.items.size();
		newsTabButtons = new Button[newsTabCount];
		allNewsButton = new Button(this);
		allNewsButton.setId(-1);
		allNewsButton.setTextSize(newsController.fetchedCount / AppConfig.density);
		allNewsButton.setTextColor(Color.WHITE);
		allNewsButton.setBackgroundResource(R.drawable.newsnormal);
		if (allNewsButton.getTextSize() < sideButtonLayout.getWidth() / 2) {
			newsController.fetchedCount = sideButtonLayout.getWidth() / 2;
			allNewsButton.setTextSize(newsController.fetchedCount / AppConfig.density);
		}
		sideButtonLayout.removeAllViews();
		if (AppState.config.settings.newsAll == 1) {
			sideButtonLayout.addView(allNewsButton);
		}
		allNewsButton.setOnClickListener(newsTabClickListener);
		for (int j = 0; j < newsTabCount; j++) {
			newsTabButtons[j] = new Button(this);
			newsTabButtons[j].setId(j);
			newsTabButtons[j].setTextSize(newsController.fetchedCount / AppConfig.density);
			newsTabButtons[j].setText(((ItemInfo) pdata.items.get(j)).name);
			newsTabButtons[j].setTextColor(Color.WHITE);
			newsTabButtons[j].setGravity(Gravity.CENTER);
			newsTabButtons[j].setBackgroundResource(R.drawable.newsnormal);
			sideButtonLayout.addView(newsTabButtons[j]);
			newsTabButtons[j].setOnClickListener(newsTabClickListener);
		}
	}

	/**
	 * Static bridge that lets the separate listener classes reach the private tab-selection
	 * method.
	 */
	static void onNewsTabClick(JMarketTaxi taxi, View view) {
		taxi.selectNewsTab(view);
	}

	static void rebuildBlockButtons(JMarketTaxi taxi, RadioGroup group) {
		taxi.buildBlockButtons(group);
	}

	/**
	 * Checks the amount in order: it must be a valid number, non-empty, and at most 2147483647
	 * after rounding to two decimals. For example, "2147483647.999" rounds to 2147483648 and is
	 * rejected. Then the bank and fund passwords must be non-empty. The transfer sends the typed
	 * amount text, not the rounded value. Both password fields are cleared after sending, and code
	 * 86 is sent before the request.
	 */
	static void submitTransfer(JMarketTaxi taxi, String type, int accountIndex) {
		String amount = taxi.tradeNumberEdit.getText().toString().replaceAll(" ", "");
		DecimalFormat format = new DecimalFormat("#.## ");
		if (!NumberFormatter.isValidNumber(amount, true)) {
			DialogUtil.showToast(taxi, "输入的金额不合法！");
		} else if (amount.equals("")) {
			DialogUtil.showToast(taxi, "输入的金额不合法！");
		} else if (Double.parseDouble(format.format(Double.parseDouble(amount))) > 2.147483647E09) {
			DialogUtil.showToast(taxi, "输入的金额不合法！");
		} else if (taxi.bankPwdEdit.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入银行密码！");
		} else if (taxi.depositPwdEdit.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入资金密码！");
		} else {
			ToastHelper.sendCode(86);
			taxi.tradeModelHandler.sendBankTransfer(type, accountIndex, taxi.bankPwdEdit.getText().toString(),
					taxi.depositPwdEdit.getText().toString(), taxi.tradeNumberEdit.getText().toString());
			taxi.bankPwdEdit.setText("");
			taxi.depositPwdEdit.setText("");
			taxi.bankPwdEdit.clearFocus();
			taxi.depositPwdEdit.clearFocus();
		}
	}

	/**
	 * Same password checks as submitTransfer, then sends type "05" with spinner B's position and
	 * no amount. Both B password fields are cleared afterwards.
	 */
	static void queryBankBalance(JMarketTaxi taxi) {
		if (taxi.bankPwdEditB.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入银行密码！");
		} else if (taxi.depositPwdEditB.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入资金密码！");
		} else {
			int selectedItemPosition = taxi.bankAccountSpinnerB.getSelectedItemPosition();
			ToastHelper.sendCode(86);
			taxi.tradeModelHandler.sendBankTransfer("05", selectedItemPosition, taxi.bankPwdEditB.getText().toString(),
					taxi.depositPwdEditB.getText().toString(), null);
			taxi.bankPwdEditB.setText("");
			taxi.depositPwdEditB.setText("");
			taxi.bankPwdEditB.clearFocus();
			taxi.depositPwdEditB.clearFocus();
		}
	}

	/**
	 * A null table counts as zero rows, so the toast is shown instead of a request. Otherwise the
	 * handler's selected row is passed to openOrderRow.
	 */
	static void quickCloseAll(JMarketTaxi taxi) {
		if ((taxi.tradeModelHandler.tableContent != null ? taxi.tradeModelHandler.tableContent.length : 0) <= 0) {
			ToastHelper.showMessage("当前没有持仓单！");
		} else {
			taxi.tradeModelHandler.openOrderRow(taxi.tradeModelHandler.selectedRow);
		}
	}

	/**
	 * Same guard as quickCloseAll, but the selected row goes to closeOrderRow.
	 */
	static void quickLockAll(JMarketTaxi taxi) {
		if ((taxi.tradeModelHandler.tableContent != null ? taxi.tradeModelHandler.tableContent.length : 0) <= 0) {
			ToastHelper.showMessage("当前没有持仓单！");
		} else {
			taxi.tradeModelHandler.closeOrderRow(taxi.tradeModelHandler.selectedRow);
		}
	}

	/**
	 * Builds an order from the form. The type is taken from the checked radio, falling back to 0
	 * when none is checked. A placeholder price becomes bid for direction 0 and ask otherwise.
	 * validatePrice must accept the price; a rejection shows no message from this method. A price
	 * of "" or "0", or a quantity of "" or "0" or one that fails the number check, each shows its
	 * own toast. With conTrade set to 1 and confirmSkipped false, a confirm dialog is shown and
	 * its listeners decide what happens. Otherwise the order is sent, and the session refreshes
	 * when tradeOk is 1.
	 */
	static void submitOrder(JMarketTaxi taxi) {
		taxi.orderPriceEdit.clearFocus();
		taxi.orderNumberEdit.clearFocus();
		String price = taxi.orderPriceEdit.getText().toString();
		String code = taxi.orderCodeView.getText().toString().trim();
		String quantity = taxi.orderNumberEdit.getEditableText().toString();
		int openClose;
		if (taxi.openRadio.isChecked()) {
			openClose = 0;
		} else if (taxi.closeStoreRadio.isChecked()) {
			openClose = 1;
		} else if (taxi.closeTodayRadio.isChecked()) {
			openClose = 2;
		} else {
			openClose = 0;
		}
		taxi.tradeModelHandler.openCloseType = openClose;
		if (price.equals("对手价")) {
			if (taxi.orderDirection == 0) {
				price = taxi.bidPrice;
			} else {
				price = taxi.askPrice;
			}
		}
		if (MarketController.validatePrice(price, taxi.lastPrice)) {
			if (!price.equals("0") && !"".equals(price)) {
				if (!quantity.equals("") && !quantity.equals("0")) {
					if (!NumberFormatter.isValidNumber(quantity, false)) {
						ToastHelper.showMessage("输入数量不合法，请重新输入！");
					} else if (AppState.config.cache.conTrade == 1 && !taxi.confirmSkipped) {
						StringBuffer buffer = new StringBuffer().append("合约:").append(code).append("\n");
						String direction = taxi.orderDirection == 0 ? "买入" : "卖出";
						String openCloseText = openClose == 0 ? "开仓" : openClose == 1 ? "平仓" : "平今";
						String confirmText = buffer.append("方向:").append(direction).append("  ").append(openCloseText).append("\n")
								.append("数量:").append(quantity).append("\n").append("价格:").append(price)
								.append("\n").append("确认吗？").toString();
						new AlertDialog.Builder(taxi).setTitle("委托确认").setMessage(confirmText)
								.setPositiveButton("确定", new OrderConfirmListener(taxi))
								.setNegativeButton("取消", new OrderCancelListener(taxi)).create().show();
					} else {
						ToastHelper.sendCode(86);
						taxi.tradeModelHandler.sendStockOrder(price, code, quantity, String.valueOf(taxi.orderDirection), String.valueOf(openClose));
						if (AppState.config.cache.tradeOk == 1) {
							taxi.marketData.refresh();
						}
					}
				} else {
					ToastHelper.showMessage("成交量不能为空或为0，请重新输入！");
				}
			} else {
				ToastHelper.showMessage("价格不能为空或为0，请重新输入！");
			}
		}
	}

	static void clearBankLoaded(JMarketTaxi taxi) {
		taxi.bankLoaded = false;
	}

	/**
	 * Returns the trade side to its logged-out state. It clears tables, tokens and form fields,
	 * closes the trade connection, marks the market unloaded, and sets the page to NEWS, trade
	 * mode 1 and current page 1. The login widgets go back to their initial visibility and both
	 * trade panels are hidden. With saveTrade set to 1, the stored user name is blanked before it
	 * is copied into the name field, so the field ends up empty. tradeRows is emptied and given a
	 * new adapter when it exists.
	 */
	void resetLogin() {
		hideKeyboard();
		AppConfig.silentLogin = false;
		ColumnConfig.hasTargetCode = false;
		tradeModelHandler.clearTables();
		orderLocked = false;
		authCodeView.initialize();
		pendingCode = null;
		pageNo = 0;
		priceFillPending = true;
		orderResultView.setVisibility(View.GONE);
		orderResultView.setText("");
		openBigNumView.setVisibility(View.GONE);
		orderPriceEdit.setText("对手价");
		marketController.resetTrade();
		enableLoginInputs();
		if (AppState.config.cache.saveTrade == 1) {
			AppState.config.account.userName = "";
		}

		AppState.priceUpdated = false;
		reminderFlag = true;
		tradeModelHandler.bankRows = null;
		tradeModelHandler.queryDone = false;
		AppState.loggingIn = false;
		tradeMode = 1;
		AppConfig.currentPage = 1;
		tradeModelHandler.connection.close();
		tradeModelHandler.marketLoaded = false;
		marketController.setPage(MarketPage.NEWS);
		loginPwdEdit.setText("");
		loginNameEdit.setText(AppState.config.account.userName);
		verificationCodeEdit.setText("");
		loginStatusView.setText("请输入帐号和密码");
		backLoginButton.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		closeLoginButton.setVisibility(View.VISIBLE);
		hideTradeLoginLayout();
		hideTradeLayout();
		if (tradeRows != null) {
			tradeRows.clear();
			listAdapter = new TradeRowAdapter(this, tradeRows);
			tranListView.setAdapter(listAdapter);
		}
	}

	/**
	 * The negative button has no listener, so declining only closes the dialog;
	 * OneKeyOrderEnableListener handles enabling.
	 */
	static void showOneKeyOrderTip(JMarketTaxi taxi) {
		new AlertDialog.Builder(taxi).setTitle("一键下单提示")
				.setNegativeButton("不启用", null).setPositiveButton("启用", new OneKeyOrderEnableListener(taxi))
				.setMessage(AppState.oneKeyOrderTip()).create().show();
	}

	/**
	 * The popup is twice the anchor's width with wrap-content height, centred over
	 * myTaxisView. The background drawable lets the platform dismiss it on
	 * an outside touch or Back.
	 */
	static void showSubBlockPopup(JMarketTaxi taxi, View anchor) {
		View content = LayoutInflater.from(taxi.getApplicationContext())
				.inflate(R.layout.popup_subblock, null);
		int width = anchor.getWidth() * 2;
		PopupWindow window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setContentView(content);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(taxi.myTaxisView, Gravity.CENTER, 0, 0);
		ListView blockList = (ListView) content.findViewById(R.id.viewba);
		// The adapter receives selectedBlockIndex to mark the current block. The item listener
		// receives the window so it can close the popup after a choice.
		blockList.setAdapter(new DropdownAdapter(taxi, taxi.blockNames, taxi.selectedBlockIndex));
		blockList.setCacheColorHint(Color.TRANSPARENT);
		blockList.setOnItemClickListener(new SubBlockItemClickListener(taxi, window));
	}

	/**
	 * Only runs when channelMode is non-zero. The stored shown flag is reset whenever today's day
	 * of month differs from the stored day. The dialog appears when the state was not restored or
	 * the flag is 0, and fewer than 8 days remain. For example, validDays "5" shows the expiry
	 * text, "-2" shows the expired text, and "8" shows nothing. An empty renew address disables
	 * the renew button. It returns true only when the dialog was shown.
	 */
	static boolean showExpiryReminder(JMarketTaxi taxi) {
		if (AppState.channelMode != 0) {
			taxi.remindDays = Integer.parseInt(taxi.marketData.account.validDays);
			if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != AppState.config.reminder.day) {
				AppState.config.reminder.shown = 0;
			}
			if ((!AppState.restored || AppState.config.reminder.shown == 0) && taxi.remindDays < 8) {
				String renewUrl = taxi.marketData.account.phone;
				String contact = taxi.marketData.account.orgName;
				String expireDate = NumberFormatter.getEndDate(taxi.remindDays);
				View view = taxi.getLayoutInflater().inflate(R.layout.layout_dialog_exreminder, null);
				TextView reminderText = (TextView) view.findViewById(R.id.tvremider);
				Button renewButton = (Button) view.findViewById(R.id.btnReminderRenew);
				CheckBox noMoreBox = (CheckBox) view.findViewById(R.id.cbNoMoreReminder);
				new AlertDialog.Builder(taxi).setTitle(null).setView(view)
						.setPositiveButton("确定", new ReminderConfirmListener(taxi, noMoreBox)).setCancelable(false).show();
				renewButton.setOnClickListener(new RenewClickListener(taxi, renewUrl));
				if (taxi.remindDays >= 0) {
					reminderText.setText(AppState.expiryText(Integer.toString(taxi.remindDays), formatDate(expireDate), contact, renewUrl));
				} else {
					reminderText.setText(AppState.expiredText(contact, renewUrl));
				}
				if (renewUrl.equals("")) {
					renewButton.setEnabled(false);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks exactly one of the three type radios; a mode outside 0 to 2 leaves them as they are.
	 */
	static void checkOpenCloseRadio(JMarketTaxi taxi, int mode) {
		if (mode == 0) {
			taxi.openRadio.setChecked(true);
			taxi.closeStoreRadio.setChecked(false);
			taxi.closeTodayRadio.setChecked(false);
		} else if (mode == 1) {
			taxi.openRadio.setChecked(false);
			taxi.closeStoreRadio.setChecked(true);
			taxi.closeTodayRadio.setChecked(false);
		} else if (mode == 2) {
			taxi.openRadio.setChecked(false);
			taxi.closeStoreRadio.setChecked(false);
			taxi.closeTodayRadio.setChecked(true);
		}
	}

	/**
	 * Opens the update popup, anchored at the block scroller, only when the account reports server
	 * version "1", showGoUp is 0 and the session version is newer than JMain.appVersion. It then
	 * disables auto-open. In every other case it falls back to showNotice. It returns whether the
	 * update popup was opened.
	 */
	static boolean showUpdatePopup(JMarketTaxi taxi) {
		boolean shown = false;
		if (taxi.marketData.account.serverVersion.equals("1") && AppState.config.settings.showGoUp == 0
				&& NumberFormatter.isNewerVersion(taxi.marketData.version, JMain.appVersion)) {
			taxi.focusId = R.id.hs;
			taxi.popupController = new UpdatePopup();
			taxi.popupController.bindSearchController(taxi.blockScroll, taxi, taxi.marketData);
			autoOpenEnabled = false;
			shown = true;
		} else {
			taxi.showNotice();
		}
		return shown;
	}

	static void markNewsRefresh(JMarketTaxi taxi) {
		taxi.refreshPending = true;
	}

	static void clearSplashPending() {
		splashPending = false;
	}

	/**
	 * Any exception is caught and printed, including the case where no view has focus, so callers
	 * may call it at any time.
	 */
	final void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs noticeFlag 0, non-empty notice text and ToastHelper.enabled. It clears enabled after
	 * opening the popup, so the notice appears once until something re-enables it.
	 */
	final void showNotice() {
		if ((AppState.config.settings.noticeFlag != 0) || (marketData.noticeContent.equals(""))) {
			return;
		}
		if (ToastHelper.enabled) {
			focusId = R.id.hs;
			popupController = new NotificationPopup();
			popupController.bindSearchController(blockScroll, this, marketData);
			popupController.onRefresh();
			ToastHelper.enabled = false;
		}
	}

	/**
	 * Only the landscape and portrait values change the flag; any other orientation value leaves
	 * it as it was.
	 */
	private void updateOrientation() {
		int screenLayout = getResources().getConfiguration().orientation;
		if (screenLayout == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = false;
		} else if (screenLayout == Configuration.ORIENTATION_PORTRAIT) {
			landscape = true;
		}
	}

	/**
	 * Builds a new taxis view and radio group each call, with the group's height from
	 * NumberFormatter.rowHeight. It fills the group with block buttons, which replaces the shared
	 * blockButtons array, and shows them in a new TaxiPopup anchored to the blocks button. The
	 * previous popup controller is simply replaced.
	 */
	final void buildTaxisView() {
		hideKeyboard();
		taxisView = new JPadTaxisView(this);
		taxisView.initData();
		taxisGroup = new RadioGroup(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, NumberFormatter.rowHeight(this));
		taxisGroup.setLayoutParams(params);
		taxisGroup.setOrientation(LinearLayout.HORIZONTAL);
		buildBlockButtons(taxisGroup);
		taxisView.rightPanel = new TrendReloadCallback(this);
		quoteController = new TaxiPopup();
		quoteController.show(blocksButton, this, taxisView, taxisGroup);
	}

	/**
	 * Counterpart of disableLoginInputs. Hints 5, 81, 34837 and 34840 and resetLogin call it.
	 */
	final void enableLoginInputs() {
		verificationCodeEdit.setEnabled(true);
		loginNameEdit.setEnabled(true);
		loginPwdEdit.setEnabled(true);
		serverSpinner.setClickable(true);
		autoSaveCheck.setClickable(true);
		authCodeView.setClickable(true);
	}

	/**
	 * Looks up every view in the current content view. It must run after each setContentView, so
	 * onCreate and onConfigurationChanged both call it before the listener setup methods. It also
	 * wires the toolbar buttons and sets initial states: the warning icon, auto-save from
	 * saveTrade, buy and sell buttons sized to a third of screen width and a fifth of screen
	 * height, and the one-key toggle drawable from conTrade.
	 */
	private void findViews() {
		hiddenEdit = (EditText) findViewById(R.id.height);
		hiddenEdit.setInputType(InputType.TYPE_NULL);
		mainViewLayout = (LinearLayout) findViewById(R.id.mainview);
		otherViewLayout = (FrameLayout) findViewById(R.id.otherview);
		otherTaxisLayout = (LinearLayout) findViewById(R.id.otherTaxisView);
		trendKlineLayout = (LinearLayout) findViewById(R.id.trendAndKline);
		mainPriceLayout = (LinearLayout) findViewById(R.id.mainPrice);
		backButton = (ImageButton) findViewById(R.id.back);
		nextButton = (ImageButton) findViewById(R.id.next);
		futureNameView = (TextView) findViewById(R.id.future_name);
		detailPriceDivider = findViewById(R.id.betweendetailprice);
		nameSelectLayout = (RelativeLayout) findViewById(R.id.name_select);
		myTaxisView = (JPadTaxisView) findViewById(R.id.myTaxisView);
		otherTaxisView = (JPadTaxisView) findViewById(R.id.myotherTaxisView);
		trendView = (JPadTrendView) findViewById(R.id.myTrendView);
		detailView = (JPadDetailView) findViewById(R.id.myDpView);
		priceView = (JPadPriceView) findViewById(R.id.myPriceView);
		trendRadio = (RadioButton) findViewById(R.id.toptrend);
		klineDayRadio = (RadioButton) findViewById(R.id.topklineday);
		klineWeekRadio = (RadioButton) findViewById(R.id.topklineweek);
		klineMonthRadio = (RadioButton) findViewById(R.id.topklinemonth);
		kline1Radio = (RadioButton) findViewById(R.id.topkline1);
		kline3Radio = (RadioButton) findViewById(R.id.topkline3);
		kline5Radio = (RadioButton) findViewById(R.id.topkline5);
		kline15Radio = (RadioButton) findViewById(R.id.topkline15);
		kline30Radio = (RadioButton) findViewById(R.id.topkline30);
		kline60Radio = (RadioButton) findViewById(R.id.topkline60);
		overlayRadio = (RadioButton) findViewById(R.id.topklineset);
		overlayRadio.setChecked(false);
		quickReportButton = (Button) findViewById(R.id.taxiforquick);
		tradeLoginButton1 = (Button) findViewById(R.id.taxifortradelogin01);
		tradeLoginButton2 = (Button) findViewById(R.id.taxifortradelogin02);
		newsLayout = (LinearLayout) findViewById(R.id.taxinews);
		tradeLoginLayout = (LinearLayout) findViewById(R.id.taxitradelogin);
		taxiTradeLayout = (LinearLayout) findViewById(R.id.taxiandtrade);
		tradeInTaxiLayout = (LinearLayout) findViewById(R.id.tradeintaxi);
		transferInTaxiLayout = (LinearLayout) findViewById(R.id.transferintaxi);
		exitTransferButton = (ImageButton) findViewById(R.id.exittranfer);
		refreshTransferButton = (ImageButton) findViewById(R.id.refreshtranfer);
		blockScroll = (HorizontalScrollView) findViewById(R.id.hs);
		buttonGroup = (RadioGroup) findViewById(R.id.buttongroup);
		
		quickButtonGroup = (RadioGroup) findViewById(R.id.buttongroupquick);
		newsContentView = (TextView) findViewById(R.id.news_content);
		newsList = (ListView) findViewById(R.id.listview);
		zoomControls = (ZoomControls) findViewById(R.id.zoomtext);
		sideButtonLayout = (LinearLayout) findViewById(R.id.linearlayout);
		newsFooter = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_newsfoot, null, false);
		addPlusSelectButton = (ImageButton) findViewById(R.id.add_plus_select);
		backMainButton = (ImageButton) findViewById(R.id.btnBackmain);
		delSelButton = (ImageButton) findViewById(R.id.btnDelSel);
		selUpButton = (ImageButton) findViewById(R.id.btnSelUp);
		selDownButton = (ImageButton) findViewById(R.id.btnSelDown);
		userSelButton = (ImageButton) findViewById(R.id.btnUserSel);
		titleSetButton = (ImageButton) findViewById(R.id.btnTitleSet);
		reFreshButton = (ImageButton) findViewById(R.id.btnReFresh);
		blocksButton = (ImageButton) findViewById(R.id.btnBlocks);
		addSelButton = (ImageButton) findViewById(R.id.btnAddSel);
		newsButton = (ImageButton) findViewById(R.id.btnNews);
		tradeButton = (ImageButton) findViewById(R.id.btnTrade);
		f10Button = (ImageButton) findViewById(R.id.btnF10);
		launchButton = (ImageButton) findViewById(R.id.btnlanuch);
		warningButton = (ImageButton) findViewById(R.id.btnwarning);
		if ((AppState.config.settings.warnMode == 0) && (AppState.config.pushState.alertFlag == 1)) {
			warningButton.setBackgroundResource(R.drawable.icon_newwarn);
		} else {
			warningButton.setBackgroundResource(R.drawable.tyujing);
		}
		backMainButton.setOnClickListener(new ResetClickListener(this));
		delSelButton.setOnClickListener(new DeleteSelectionClickListener(this));
		selUpButton.setOnClickListener(new FavouriteUpClickListener(this));
		selDownButton.setOnClickListener(new ReloadClickListener(this));
		userSelButton.setOnClickListener(new TradeClickListener(this));
		titleSetButton.setOnClickListener(new TitleSetupClickListener(this));
		reFreshButton.setOnClickListener(new FlagResetClickListener(this));
		blocksButton.setOnClickListener(new TaxiResetClickListener(this));
		addSelButton.setOnClickListener(new AddSelectionClickListener(this));
		newsButton.setOnClickListener(new TaxiPanelClickListener(this));
		f10Button.setOnClickListener(new TaxiOrderClickListener(this));
		warningButton.setOnClickListener(new TaxiWarningClickListener(this));
		launchButton.setOnClickListener(new TaxiHomePageClickListener(this));
		tradeButton.setOnClickListener(new TaxiLoginClickListener(this));
		addPlusSelectButton.setOnClickListener(new TaxiToggleClickListener(this));
		backButton.setOnClickListener(new TaxiPrevClickListener(this));
		nextButton.setOnClickListener(new TaxiNextClickListener(this));
		loginNameEdit = (EditText) findViewById(R.id.loginName);
		loginPwdEdit = (EditText) findViewById(R.id.loginPwd);
		loginButton = (Button) findViewById(R.id.btnLogin);
		backLoginButton = (Button) findViewById(R.id.btnBack);
		closeLoginButton = (Button) findViewById(R.id.btnClose);
		authCodeView = (AuthCode) findViewById(R.id.mypicture);
		verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
		loginStatusView = (TextView) findViewById(R.id.tvlogintrade);
		serverSpinner = (Spinner) findViewById(R.id.loginSpinnerServer);
		autoSaveCheck = (CheckBox) findViewById(R.id.cb_autosave);
		// saveTrade 0 keeps the stored user name and checks auto-save; any other value blanks the
		// stored name, as resetLogin does.
		if (AppState.config.cache.saveTrade == 0) {
			autoSaveCheck.setChecked(true);
		} else {
			AppState.config.account.userName = "";
		}
		quickLockButton = (Button) findViewById(R.id.quicklock);
		quickCloseButton = (Button) findViewById(R.id.quickclose);
		cheDanButton = (Button) findViewById(R.id.chedan);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		exitButton = (ImageButton) findViewById(R.id.exit);
		tradeTable = (JTradeTableInfo) findViewById(R.id.mytradetable);
		tradeTable.setLongClickable(true);
		checkBigOpenButton = (Button) findViewById(R.id.orderbtnCheckBigOpen);
		defaultOrderButton = (Button) findViewById(R.id.orderbtnDefault);
		orderPriceButton = (Button) findViewById(R.id.orderbtnPrice);
		openRadio = (RadioButton) findViewById(R.id.openstore);
		closeStoreRadio = (RadioButton) findViewById(R.id.closestore);
		closeTodayRadio = (RadioButton) findViewById(R.id.closetoday);
		buyPriceButton = (Button) findViewById(R.id.orderbtnBuyPrice);
		buyPriceButton.setWidth(AppConfig.screenWidth / 3);
		buyPriceButton.setHeight(AppConfig.screenHeight / 5);
		sellPriceButton = (Button) findViewById(R.id.orderbtnSellPrice);
		sellPriceButton.setWidth(AppConfig.screenWidth / 3);
		sellPriceButton.setHeight(AppConfig.screenHeight / 5);
		orderPriceEdit = (EditText) findViewById(R.id.OrderPrice);
		orderCodeView = (TextView) findViewById(R.id.orderCode);
		orderPriceEdit.setText("对手价");
		orderNumberEdit = (EditText) findViewById(R.id.OrderNumber);
		orderResultView = (TextView) findViewById(R.id.OrdertxtBigOpen);
		openBigNumView = (TextView) findViewById(R.id.openbignum);
		orderResultView.setVisibility(View.GONE);
		openBigNumView.setVisibility(View.GONE);
		tradeTitleView = (TextView) findViewById(R.id.tradetitle);
		oneKeyToggleButton = (Button) findViewById(R.id.one_toggle);

		if (AppState.config.cache.conTrade == 1) {
			oneKeyToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkoff));
		} else {
			oneKeyToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkon));
		}
		holdButton = (ImageButton) findViewById(R.id.btn_hold);
		commissionedButton = (ImageButton) findViewById(R.id.btn_commissioned);
		revocationButton = (ImageButton) findViewById(R.id.btn_revocation);
		dealButton = (ImageButton) findViewById(R.id.btn_deal);
		fundsButton = (ImageButton) findViewById(R.id.btn_funds);
		transferButton = (ImageButton) findViewById(R.id.btn_transfer);
		settingsButton = (ImageButton) findViewById(R.id.btn_set);
		passwordButton = (ImageButton) findViewById(R.id.btn_password);
		fundsView1 = (TextView) findViewById(R.id.txtfunds);
		fundsView2 = (TextView) findViewById(R.id.txtfunds1);
		fundsView3 = (TextView) findViewById(R.id.txtfunds2);
		fundsView4 = (TextView) findViewById(R.id.txtfunds3);
		fundsView5 = (TextView) findViewById(R.id.txtfunds4);
		fundsTable = (TableLayout) findViewById(R.id.tablelayoutfunds);
		orderPriceEdit.setOnClickListener(new PriceFieldClickListener(this));
		orderNumberEdit.setOnTouchListener(new PriceFieldTouchListener(this));
		orderPriceEdit.setOnKeyListener(new PriceFieldKeyListener(this));
		try {
			orderPriceEdit.setOnTouchListener(new PriceFieldResetListener(this));
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		orderPriceEdit.addTextChangedListener(new PriceTextWatcher(this));
		orderBackButton1 = (Button) findViewById(R.id.backbtn01);
		orderBackButton2 = (Button) findViewById(R.id.backbtn02);
		orderBackButton3 = (Button) findViewById(R.id.backbtn03);
		orderBackButton4 = (Button) findViewById(R.id.backbtn04);
		orderBackButton1.setOnClickListener(new PriceStepDownClickListener(this));
		orderBackButton2.setOnClickListener(new PriceStepUpClickListener(this));
		orderBackButton3.setOnClickListener(new QuantityDecrementClickListener(this));
		orderBackButton4.setOnClickListener(new QuantityIncrementClickListener(this));
		oneKeyToggleButton.setOnClickListener(new CheckboxToggleListener(this));
		bankAccountSpinner = (Spinner) findViewById(R.id.tradeBankAccount);
		bankAccountSpinnerB = (Spinner) findViewById(R.id.tradeBankAccount_b);
		bankPwdEdit = (EditText) findViewById(R.id.tradeBankPwd);
		bankPwdEditB = (EditText) findViewById(R.id.tradeBankPwd_b);
		depositPwdEditB = (EditText) findViewById(R.id.tradeDepositPwd_b);
		depositPwdEdit = (EditText) findViewById(R.id.tradeDepositPwd);
		tradeNumberEdit = (EditText) findViewById(R.id.tradeNumber);
		checkPriceButton = (Button) findViewById(R.id.btn_checkprice) ;
		checkPriceEdit = (EditText)findViewById(R.id.edcheckprice);

		amountBackButton = (Button)findViewById(R.id.btn_transamountback);
		amountNextButton = (Button)findViewById(R.id.btn_transamountnext);
		futuresToBankButton = (Button)findViewById(R.id.btn_mfur_bank);
		bankToFuturesButton = (Button)findViewById(R.id.btn_mbank_fur);
		tranListView = (ListView) findViewById(R.id.tranlist);
		transferFlipper = (ScrollBottom) findViewById(R.id.ViewFlipper01);
		pageControl = (PageControlView) findViewById(R.id.pagecontrol);
		// The page indicator follows the transfer flipper, so it has to be bound after both are
		// found.
		pageControl.bindScrollBottom(transferFlipper);
		bankAccountSpinner.setOnItemSelectedListener(new TaxiSpinnerSelectedListener(this));
		bankAccountSpinnerB.setOnItemSelectedListener(new BankSpinnerSelectedListener(this));

		Button checkBalanceCloseButton
		  = (Button) findViewById(R.id.btnbalance);
		checkBalanceCloseButton.setOnClickListener(new BankCheckCloseClickListener(this));

		amountNextButton.setOnClickListener(new AmountAddClickListener(this));
		amountBackButton.setOnClickListener(new AmountSubtractClickListener(this));
		checkPriceButton.setOnClickListener(new FundBalanceClickListener(this));

		BankCheckBuyClickListener bankBuyListener = new BankCheckBuyClickListener(this);
		BankCheckSellClickListener bankSellListener = new BankCheckSellClickListener(this);
		futuresToBankButton.setOnClickListener(bankBuyListener);
		bankToFuturesButton.setOnClickListener(bankSellListener);
	}

	/**
	 * Returns to the list page. It clears stockChoices and resets currentStock to the table's
	 * current item. The high byte of lastCommand picks the toolbar: 0x8812 & 0xFF00 = 34816
	 * selects preset 100, anything else preset 300. It then rebuilds the list and block tabs and
	 * sends key packets again for the items already in the quote table.
	 */
	private void showTaxiPage() {
		marketData.stockChoices = null;
		marketData.currentStock = marketData.currentItemNow();
		marketController.setPageType(ViewMode.TAXI);
		if ((marketData.lastCommand & 0xFF00) == 34816) {
			setPanelVisibility(100);
		} else {
			setPanelVisibility(300);
		}
		showMainPage();
		myTaxisView.initData();
		buildBlockButtons(buttonGroup);
		QuoteTable quote = marketData.quoteTable;
		if (quote.quoteItems != null) {
			quote.owner.sendKeyPackets(QuoteTable.toEntries(quote.quoteItems), 0);
		}
	}

	/**
	 * viewMode 0 marks the list page. It shows the main list and tab group and hides the trend
	 * view, the other-view frame and the quick panel.
	 */
	final void showMainPage() {
		marketData.viewMode = 0;
		marketController.setPageType(ViewMode.TAXI);
		mainViewLayout.setVisibility(View.VISIBLE);
		otherTaxisLayout.setVisibility(View.GONE);
		myTaxisView.setVisibility(View.VISIBLE);
		buttonGroup.setVisibility(View.VISIBLE);
		trendView.setVisibility(View.GONE);
		otherViewLayout.setVisibility(View.GONE);
	}

	/**
	 * applyQuickState runs first so the quick panel matches the stored flag before the chart views
	 * become visible; viewMode 1 marks the chart page.
	 */
	final void showTrendPage() {
		applyQuickState();
		marketData.viewMode = 1;
		mainViewLayout.setVisibility(View.GONE);
		trendView.setVisibility(View.VISIBLE);
		otherViewLayout.setVisibility(View.VISIBLE);
	}

	final void setLaunchSelected() {
		launchButton.setBackgroundResource(R.drawable.tqx);
	}

	/**
	 * notifyAll needs the monitor, so it is called inside a synchronized block on the same lock.
	 */
	public final void notifyLockWaiters() {
		synchronized (notifyLock) {
			try {
				notifyLock.notifyAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the activity class given in model, passing the extras "title", "context" and "iType",
	 * with a slide-left transition.
	 */
	@Override
	public final void openMessageDialog(Class model, String title, String context, int type) {
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, model);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in, R.anim.apla_push_left_out);
	}

	/**
	 * Stores the entries and builds blockNames in the same order, so a position chosen in the
	 * sub-block popup indexes both lists.
	 */
	public final void setTaxiItems(ArrayList quoteItems) {
		int count = quoteItems.size();
		taxiItems = quoteItems;
		blockNames = new ArrayList();
		for (int i = 0; i < count; i++) {
			blockNames.add(NumberFormatter.toText(((HoldEntry) taxiItems.get(i)).name));
		}
	}

	/**
	 * Locks the login form while a login is in progress; each widget here is switched back by
	 * enableLoginInputs.
	 */
	public final void disableLoginInputs() {
		verificationCodeEdit.setEnabled(false);
		loginNameEdit.setEnabled(false);
		loginPwdEdit.setEnabled(false);
		serverSpinner.setClickable(false);
		autoSaveCheck.setClickable(false);
		authCodeView.setClickable(false);
	}

	/**
	 * The base class handles the code first, then this switch updates the screen. The label lets
	 * case 84 leave the switch from inside its search loop. Cases that show a server message read
	 * message, a field this class does not declare.
	 */
	@Override
	public final void handleHint(int code) {
		super.handleHint(code);
		handle: switch (code) {
		case 5:
			enableLoginInputs();
			break;
		case 6:
			// Redraws only the views that the current page type shows. The null checks matter
			// because taxisView exists only after buildTaxisView.
			switch (marketController.getPageType()) {
			case TAXI:
				if (myTaxisView != null) {
					myTaxisView.requestRedraw();
				}
				break;
			case TREND:
			case KLINE:
				if (taxisView != null) {
					taxisView.requestRedraw();
				}
				if (otherTaxisView != null) {
					otherTaxisView.requestRedraw();
				}
				if (trendView != null) {
					trendView.requestRedraw();
				}
				if (detailView != null) {
					detailView.requestRedraw();
				}
				if (priceView != null) {
					priceView.requestRedraw();
				}
				break;
			case PRICE:
				if (otherTaxisLayout.isShown() && otherTaxisView != null) {
					otherTaxisView.requestRedraw();
				}
				if (priceView != null) {
					priceView.requestRedraw();
				}
				break;
			default:
				break;
			}
			break;
		case 16:
			marketData.refreshCurrent();
			break;
		case 21:
			DialogUtil.showNetworkError(this);
			break;
		case 22: {
			// Appends the next page of items, continuing the numbering from the current page size
			// minus 20. For example, a current size of 40 gives start 20, so the first appended
			// item is numbered 21. The footer is removed once hasMoreItems is false.
			int size = newsController.getCurrentPage().items.size();
			int start = size - 20;
			PageData morePage = newsController.pendingPage;
			int moreCount = morePage.items.size();
			for (int i = 0; i < moreCount; i++) {
				newsItem = new ItemInfo();
				newsItem.left = ((ItemInfo) morePage.items.get(i)).left;
				String time = NumberFormatter.format(((ItemInfo) morePage.items.get(i)).description);
				newsItem.description = new StringBuilder(String.valueOf(start + i + 1)).append("、").append(time).toString();
				newsItem.name = ((ItemInfo) morePage.items.get(i)).name;
				newsItems.add(newsItem);
			}
			if (!newsController.hasMoreItems()) {
				newsList.removeFooterView(newsFooter);
			}
			newsAdapter.notifyDataSetChanged();
			ToastHelper.sendCode(87);
			break;
		}
		case 23: {
			// Rebuilds the list from the current page, numbering from 1. The footer is removed and
			// added back only when more items exist, so it is never added twice. Item 0 is then
			// selected in both the loader and the adapter.
			newsItems.clear();
			PageData page = newsController.getCurrentPage();
			int size = page.items.size();
			for (int i = 0; i < size; i++) {
				newsItem = new ItemInfo();
				newsItem.left = ((ItemInfo) page.items.get(i)).left;
				String time = NumberFormatter.format(((ItemInfo) page.items.get(i)).description);
				newsItem.description = new StringBuilder(String.valueOf(i + 1)).append("、").append(time).toString();
				newsItem.name = ((ItemInfo) page.items.get(i)).name;
				newsItems.add(newsItem);
			}
			newsList.removeFooterView(newsFooter);
			if (newsController.hasMoreItems()) {
				newsList.addFooterView(newsFooter);
			}
			newsList.setAdapter(newsAdapter);
			ToastHelper.sendCode(87);
			newsController.selectItem(0);
			newsAdapter.setSelectedPosition(0);
			break;
		}
		case 39:
			newsContentView.setText(newsController.getLastContent());
			newsController.clearContent();
			ToastHelper.sendCode(87);
			break;
		case 40:
			// The balance array is kept in bankNames, and its entry 1 is shown in the balance
			// field before showFunds colours the funds table.
			bankNames = tradeModelHandler.balanceInfo;
			if (bankNames != null) {
				checkPriceEdit.setText(bankNames[1]);
				checkPriceEdit.invalidate();
			}
			showFunds();
			break;
		case 41:
			setLaunchSelected();
			break;
		case 48:
			setLaunchNormal();
			break;
		case 49:
			// Reloads cached settings and shows the cached entrust number as the order quantity.
			AppState.config.cache.load();
			orderNumberEdit.setText(String.valueOf(AppState.config.cache.entrustNumber));
			break;
		// Builds the trade title "<title> [first-last]" for the current page, with rows capped at
		// AppConfig.visibleLimit. With visibleLimit 10: page 0 with 7 rows gives "[1-7]" and page 0 with
		// none gives "[0-0]". Page 2 with 3 rows gives "[21-23]" and page 2 with none gives
		// "[21-21]".
		case 99: {
			MarketController controller = marketController;
			TextView labeltextview = tradeTitleView;
			String str1 = tradeTitle;
			int currentpage = pageNo;
			StringBuffer buffer = new StringBuffer();
			buffer.append(str1);
			buffer.append(" ");
			int rowCount = 0;
			if (controller.quoteListener.tableContent != null) {
				rowCount = controller.quoteListener.tableContent.length;
			}
			int pageLimit = AppConfig.visibleLimit;
			if (rowCount >= pageLimit) {
				rowCount = pageLimit;
			}
			buffer.append("[");
			if (currentpage == 0) {
				if (((AppConfig.pageSize * currentpage) + rowCount) == 0) {
					buffer.append("0-");
				} else {
					buffer.append("1-");
				}
				buffer.append(rowCount);
			} else {
				buffer.append(((AppConfig.visibleLimit * currentpage) + 1));
				buffer.append("-");
				int last = rowCount == 0 ? 1 : rowCount;
				buffer.append(((AppConfig.visibleLimit * currentpage) + last));
			}
			labeltextview.setText(buffer.append("]").toString());
		}
			// falls through: the trade table is redrawn after the title update
		case 54:
			tradeTable.requestRedraw();
			break;
		case 80:
			DialogUtil.showKickedDialog(this);
			break;
		case 81:
			// Only acts if JMarketView.instance still has its pending flag. It clears that flag
			// before showing the reconnect dialog, so repeated hints show the dialog once.
			if (JMarketView.instance.pending) {
				JMarketView.instance.pending = false;
				DialogUtil.showReconnectDialog(this);
				marketData.tradeConnState = 0;
			}
			enableLoginInputs();
			break;
		case 82:
			oneKeyToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkon));
			break;
		case 83:
			// Switches to chart mode over the search matches. When adController exists but has no
			// popup, the case stops before selecting, so the first match is chosen only after its
			// popup can be dismissed.
			if (landscape && marketController.getFlag() == YesNoFlag.YES) {
				marketController.setFlag(YesNoFlag.NO);
			}
			ColumnConfig.showChart = true;
			marketData.stockChoices = marketData.searchMatches;
			if (adController != null) {
				if (adController.popupController == null) {
					break;
				}
				adController.dismissPopup();
			}
			marketData.viewMode = 1;
			marketData.selectChoice(0);
			break;
		case 84: {
			ToastHelper.sendCode(87);
			// If a target code is set and appears in the block name list, the search popup is
			// dismissed and that entry is selected. Otherwise the user names go to the search
			// panel as results.
			String[] names = marketData.getUserNames();
			String[] codes = marketData.getBlockNames();
			if (ColumnConfig.hasTargetCode) {
				for (int i = 0; i < codes.length; i++) {
					if (codes[i].equals(ColumnConfig.targetCode)) {
						marketData.stockChoices = marketData.searchMatches;
						if (adController != null) {
							if (adController.popupController == null) {
								break handle;
							}
							adController.dismissPopup();
						}
						marketData.selectChoice(i);
						break handle;
					}
				}
			}
			if (adController != null) {
				adController.updateSearchResults(names);
			}
			break;
		}
		case 88:
			// Leaves any chart page through handleBackPress, then rebuilds the main block tabs.
			if (landscape && marketController.getFlag() == YesNoFlag.YES) {
				marketController.setFlag(YesNoFlag.NO);
			}
			if (marketController.getPageType() == ViewMode.TREND || marketController.getPageType() == ViewMode.KLINE) {
				handleBackPress();
			}
			buildBlockButtons(buttonGroup);
			break;
		case 89: {
			if (landscape && marketController.getFlag() == YesNoFlag.YES) {
				marketController.setFlag(YesNoFlag.NO);
			}
			// Shows the trend page for the new current stock and refreshes the title, price and
			// detail views. The trend view is reset by branching on the high byte of its subGroup:
			// 33792 and 35072 each call a different reset. Exceptions there are caught so the rest
			// of the refresh still runs. The page type becomes TREND unless the price page is
			// showing.
			showTrendPage();
			String name = NumberFormatter.toText(marketData.currentStock.name);
			String contractCode = NumberFormatter.toCode(marketData.currentStock.key.code);
			futureNameView.setText(new StringBuilder(String.valueOf(name.trim())).append("  ").append(contractCode.trim()).toString());
			marketController.refreshPrice();
			priceView.refreshData();
			detailView.refresh();
			JPadTrendView trend = trendView;
			try {
				switch (trend.market.subGroup & 0xff00) {
				case 33792:
					trend.helper.initLayout();
					break;
				case 35072:
					trend.panel.reset();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshNewsIfVisible();
			System.out.println("搜索要的东西");
			if (marketController.getPageType() != ViewMode.PRICE) {
				setPanelVisibility(200);
				marketController.setPageType(ViewMode.TREND);
			}
			break;
		}
		case 96:
			if (trendView.panel != null) {
				trendView.panel.layout();
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>" + marketData.klineView.dataCount);
			}
			break;
		case 98:
			verifyMessage = "正在验证帐号密码... ";
			loginStatusView.setText(verifyMessage);
			backLoginButton.setVisibility(View.VISIBLE);
			closeLoginButton.setVisibility(View.GONE);
			break;
		case 100:
			// Refills the trade table for the current mode; in mode 1, profit colours are updated
			// when linked quotes exist.
			tradeModelHandler.initTable();
			tradeModelHandler.fillTable(tradeMode);
			if (tradeMode == 1 && marketData.linkedQuotes != null) {
				tradeModelHandler.refreshProfitColors(marketData.linkedQuotes);
			}
			break;
		case 101: {
			View tipsview1 = findViewById(focusId);
			switch (focusId) {
			case R.id.btn_password:
				popupController.bindDataSource(tipsview1, this, tradeModelHandler);
				// falls through: the password popup also opens the search popup
			case R.id.height:
				popupController.openSearchPopup(marketData, tipsview1, this, focusId);
				break;
			case R.id.btn_set:
				popupController.bindMarketItem(tipsview1, this, marketController);
				break;
			default:
				popupController.bindSearchController(tipsview1, this, marketData);
				break;
			}
			break;
		}
		case 102:
			// In list mode with loaded rows, currentStock follows the table selection. The add
			// button, title, detail, trend radio and price view are then refreshed. While the
			// trade panel is visible, the form is reset with a default-order click and the order
			// panel is refreshed.
			if (!ColumnConfig.showChart && marketData.quoteTable.quoteItems != null && marketData.quoteTable.quoteRows != null) {
				marketData.currentStock = marketData.currentItemNow();
			}
			updateAddButton();
			updateTitleBar();
			detailView.refresh();
			if (trendView.chooseTrendMode()) {
				trendRadio.setChecked(true);
			}
			priceView.refreshData();
			if (newsLayout.isShown()) {
				refreshNewsIfVisible();
			}
			if (taxiTradeLayout.isShown()) {
				defaultOrderButton.performClick();
				refreshOrderPanel();
			}
			if (marketController.getPageType() != ViewMode.PRICE) {
				setPanelVisibility(200);
				marketController.setPageType(ViewMode.TREND);
			}
			break;
		case 103:
			reloadNews();
			break;
		case 104:
			if (adController != null && adController.popupController != null) {
				adController.dismissPopup();
			}
			break;
		case 105:
			if (ToastHelper.enabled && AppState.config.settings.noticeFlag == 0 && !marketData.noticeContent.equals("")) {
				// skipRefresh is false only right after a configuration change, so that one hint
				// skips the notice and re-arms it for the next hint.
				if (skipRefresh) {
					showNotice();
					ToastHelper.enabled = false;
				}
				skipRefresh = true;
			}
			break;
		case 112:
			// A dismissal not caused by a configuration change turns the quick-report flag off.
			// One that follows onConfigurationChanged only clears dismissing and keeps the flag.
			if (!dismissing && marketController.getFlag() == YesNoFlag.YES) {
				marketController.setFlag(YesNoFlag.NO);
				Log.e("price", "==Dismiss==");
				break;
			}
			if (dismissing) {
				dismissing = false;
				Log.e("price", "==Undo Dismiss==");
			}
			break;
		case 114:
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 805:
			System.out.println("??\u5237\u65b0\u8d44\u8baf\u6309\u94ae??????????????????????????????????");
			// Rebuilds the news tabs and selects the first tab when there is at least one.
			buildNewsTabs(newsController.infoPage);
			if (newsTabButtons.length != 0) {
				selectNewsTab(newsTabButtons[0]);
			}
			break;
		case 880:
			// The warning icon shows the alert drawable only when warnMode is 0 and alertFlag is
			// 1; the same test runs in findViews.
			if ((AppState.config.settings.warnMode == 0) && (AppState.config.pushState.alertFlag == 1)) {
				warningButton.setBackgroundResource(R.drawable.icon_newwarn);
				break;
			}
			warningButton.setBackgroundResource(R.drawable.tyujing);
			break;
		case 898:
			ToastHelper.sendCode(87);
			newsItems.clear();
			newsAdapter.notifyDataSetChanged();
			newsContentView.setText("暂无资讯......");
			newsList.removeFooterView(newsFooter);
			break;
		case 899:
			if (taxiTradeLayout.isShown()) {
				Log.w("futures", "名称-->" + NumberFormatter.toText(marketData.currentStock.name).trim());
				// When the current item differs from currentStock, a default-order click resets
				// the form before the order panel refreshes. In mode 1, the linked codes are sent
				// again.
				if (marketData.currentItemNow() != null && !marketData.currentItemNow().sameAs(marketData.currentStock)) {
					defaultOrderButton.performClick();
				}
				refreshOrderPanel();
				if (tradeMode == 1 && marketData.linkedCodes != null) {
					marketData.sendCodes(marketData.linkedCodes);
				}
			}
			break;
		case 900:
			if (marketData.quoteTable.quoteItems != null && marketData.quoteTable.quoteRows != null) {
				refreshNewsIfVisible();
			}
			break;
		case 901:
			networkErrorShown = false;
			if (taxiTradeLayout.isShown()) {
				marketController.queryTradePage(pageNo, tradeMode);
			}
			break;
		case 903:
			if (taxiTradeLayout.isShown()) {
				// The quote is copied into the order contract only when it belongs to one of the
				// items shown: the current list item, plus currentStock on chart pages. The first
				// B frame sets the ask and the first A frame sets the bid, each formatted with the
				// item's decimals. Empty frame arrays leave the old prices.
				ContractSet contracts = new ContractSet();
				if (marketData.currentItemNow() != null) {
					contracts.add(marketData.currentItemNow());
					if (marketController.getPageType() == ViewMode.TREND || marketController.getPageType() == ViewMode.KLINE) {
						contracts.add(marketData.currentStock);
					}
					if (ColumnConfig.showChart && contracts.contains(marketData.currentQuote.base)) {
						ContractInfo info = tradeModelHandler.contract;
						CharacterState detail = marketData.currentQuote;
						info.name = NumberFormatter.toText(detail.base.name).trim();
						info.code = NumberFormatter.toCode(detail.base.key.code).trim();
						info.tradeCode = NumberFormatter.toCode(detail.base.tradeCode).trim();
						info.marketId = String.valueOf(detail.base.key.market);
						byte decimals = detail.base.decimals;
						if (detail.countB != 0 && detail.framesB != null && detail.framesB.length != 0) {
							info.askPrice = NumberFormatter.formatPrice(detail.framesB[0].price, decimals);
						}
						if (detail.countA != 0 && detail.framesA != null && detail.framesA.length != 0) {
							info.bidPrice = NumberFormatter.formatPrice(detail.framesA[0].price, decimals);
						}
						loadOrderInfo();
						updateOrderForm();
					}
				}
			}
			break;
		case 912:
			reFreshButton.performClick();
			break;
		case 1411:
			buildBlockButtons(buttonGroup);
			break;
		case 34818:
			// A price update marks prices as received, reloads the order fields, rewrites the form
			// and lets the handler choose the market.
			AppState.priceUpdated = true;
			loadOrderInfo();
			updateOrderForm();
			tradeModelHandler.chooseMarket();
			break;
		case 34820:
			orderMessage = message;
			orderResultView.setText(orderMessage);
			break;
		case 34821:
			// Login succeeded: credentials are cleared, the account is saved, and page 0 of trade
			// mode 1 is queried. Unless the login was silent, the login panel fades out while the
			// trade panel fades in over one second. silentLogin is cleared either way.
			loginPwdEdit.setText("");
			verificationCodeEdit.setText("");
			AppState.config.account.save();
			tradeModelHandler.selectedRow = 1;
			tradeMode = 1;
			marketController.queryTradePage(0, tradeMode);
			marketController.setPage(MarketPage.TRADE);
			if (!AppConfig.silentLogin) {
				ToastHelper.sendCode(34818);
				hideTradeLoginLayout();
				showTradeTaxiLayout();
				AlphaAnimation showAnim = new AlphaAnimation(0.0F, 1.0F);
				showAnim.setDuration(1000L);
				AlphaAnimation hideAnim = new AlphaAnimation(1.0F, 0.0F);
				hideAnim.setDuration(1000L);
				tradeLoginLayout.setAnimation(hideAnim);
				taxiTradeLayout.setAnimation(showAnim);
			}
			AppConfig.silentLogin = false;
			break;
		case 34822:
			if (tradeLoginLayout.isShown()) {
				// Shows the server text in a dialog fixed at 350×450 with a don't-show-again box.
				// Both buttons get the trade handler so its listeners can act on the choice. It
				// only appears while the login panel is visible.
				RiskWarningDialog warning = new RiskWarningDialog();
				String str = message;
				TradeHandler tradeController = tradeModelHandler;
				LinearLayout layout = (LinearLayout) LayoutInflater
						.from(this).inflate(
								R.layout.layout_dialog, null);
				TextView context = (TextView) layout
						.findViewById(R.id.t_newstext);
				CheckBox checkbox = (CheckBox) layout
						.findViewById(R.id.cbnomorehint);
				checkbox.setChecked(false);
				context.setText(str);
				Dialog dialog = new AlertDialog.Builder(this)
						.setTitle("结算单")
						.setView(layout)
						.setPositiveButton("确定", new CheckboxConfirmListener(warning, checkbox, tradeController))
						.setNegativeButton("拒绝", new ResetFlagsListener(warning, tradeController))
						.create();
				dialog.show();
				dialog.getWindow().setLayout(350, 450);
			}
			break;
		case 34833:
			new AlertDialog.Builder(this).setTitle("撤单结果")
					.setMessage(message)
					.setNegativeButton("确定", new TaxiResetConfirmListener(this))
					.show();
			break;
		case 34835:
			tradeRows = marketController.buildQuoteRows();
			listAdapter = new TradeRowAdapter(this, tradeRows);
			tranListView.setAdapter(listAdapter);
			break;
		case 34836:
			ToastHelper.sendCode(87);
			loadBankAccounts();
			tradeModelHandler.requestTransferQuery();
			break;
		case 34837:
			// With the market loaded, a server message is shown in a stored alert only while the
			// login panel is visible; hint 34854 later dismisses it. Before loading, the first
			// such message re-enables the login form and resets its buttons. networkErrorShown
			// keeps later ones from repeating until hint 901 clears it.
			if (tradeModelHandler.marketLoaded) {
				if (tradeLoginLayout.isShown()) {
					alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("交易服务器提示");
					alertDialog.setMessage(message);
					alertDialog.setButton("确定", new TaxiDialogDismissListener(this));
					alertDialog.show();
				}
				break;
			}
			if (tradeLoginLayout.isShown()) {
				enableLoginInputs();
				if (!networkErrorShown) {
					networkErrorShown = true;
					AppState.loggingIn = false;
					DialogUtil.showTradeServerMessage(this, message);
					loginStatusView.setText("请设置网络");
					backLoginButton.setVisibility(View.GONE);
					loginButton.setVisibility(View.VISIBLE);
					closeLoginButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 34838:
			loginStatusView.setText(verifyMessage);
			break;
		case 34840:
			// The login failed: the message goes into the status line, and the login form and its
			// buttons are restored. A dialog also appears when the login panel is showing.
			if (tradeLoginLayout.isShown()) {
				DialogUtil.showTradeServerMessage(this, message);
			}
			loginStatusView.setText(message);
			backLoginButton.setVisibility(View.GONE);
			closeLoginButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);
			enableLoginInputs();
			break;
		case 34848:
			// Resets the reconnect count and sends 34854, which is also the code that dismisses
			// the stored alert.
			if (taxiTradeLayout.isShown()) {
				DialogUtil.showDisconnectDialog(this, tradeModelHandler);
			}
			ToastHelper.sendCode(34854);
			tradeModelHandler.reconnectCount = 0;
			break;
		case 34849:
			resetLogin();
			break;
		case 34850:
			tradeModelHandler.selectedRow = 1;
			marketController.setPage(MarketPage.TRADE);
			hideTradeLoginLayout();
			showTradeTaxiLayout();
			marketController.queryTradePage(pageNo, tradeMode);
			break;
		case 34851:
			new AlertDialog.Builder(this).setIcon(null)
					.setTitle("交易服务器提示").setMessage(message)
					.setNegativeButton("确定", new TaxiNoticeDialogListener(this))
					.show();
			break;
		case 34852:
			new AlertDialog.Builder(this).setIcon(null)
					.setTitle("交易服务器提示").setMessage(message)
					.setNegativeButton("确定", new TaxiNoticeDismissListener(this))
					.show();
			break;
		case 34853:
			bankAccountSpinner.setEnabled(false);
			bankAccountSpinnerB.setEnabled(false);
			break;
		case 34854:
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			break;
		case 34865:
			tradeModelHandler.showConfirmDialog(this);
			break;
		case 34866:
			// A message containing the password-changed text gets a dialog whose listener handles
			// the move to the login screen. Any other message is only displayed.
			if (message.contains("密码修改成功")) {
				new AlertDialog.Builder(this)
						.setIcon(null)
						.setTitle(R.string.app_name)
						.setMessage("密码修改成功， 点确定后将跳转到交易登录界面！")
						.setNegativeButton("确定", new TaxiConfirmDialogListener(this))
						.show();
				break;
			}
			new AlertDialog.Builder(this)
					.setIcon(null)
					.setTitle("提示信息")
					.setMessage(message).setNegativeButton("确定", null)
					.show();
			break;
		case 557569:
			new AlertDialog.Builder(this).setIcon(null)
					.setTitle("交易服务器提示").setMessage(message)
					.setNegativeButton("确定", new TradeServerNoticeListener(this))
					.show();
			break;
		case 559108:
			// Arms the one-time form sync in updateOrderForm and updates button focus.
			priceFillPending = true;
			updateFocusAfterOrder();
			break;
		default:
			break;
		}
	}

	public final boolean isOtherTaxisShown() {
		return otherTaxisLayout.isShown();
	}

	public final String getTitleText() {
		return titleText;
	}

	/**
	 * Four toolbar presets: 100 is the self-select list, 200 the trend page, 300 the main list and
	 * 400 the price page. Back, refresh, news and trade stay visible in all four. Only 100 sets
	 * selfSelectMode; the others clear it. Any other code changes nothing, not even
	 * selfSelectMode.
	 */
	protected final void setPanelVisibility(int panelCode) {
		switch (panelCode) {
		case 100:
			AppConfig.selfSelectMode = true;
			backMainButton.setVisibility(View.VISIBLE);
			delSelButton.setVisibility(View.GONE);
			selUpButton.setVisibility(View.GONE);
			selDownButton.setVisibility(View.GONE);
			userSelButton.setVisibility(View.GONE);
			titleSetButton.setVisibility(View.VISIBLE);
			reFreshButton.setVisibility(View.VISIBLE);
			blocksButton.setVisibility(View.GONE);
			addSelButton.setVisibility(View.VISIBLE);
			newsButton.setVisibility(View.VISIBLE);
			tradeButton.setVisibility(View.VISIBLE);
			launchButton.setVisibility(View.VISIBLE);
			addPlusSelectButton.setVisibility(View.GONE);
			break;
		case 200:
			AppConfig.selfSelectMode = false;
			backMainButton.setVisibility(View.VISIBLE);
			delSelButton.setVisibility(View.GONE);
			selUpButton.setVisibility(View.GONE);
			selDownButton.setVisibility(View.GONE);
			userSelButton.setVisibility(View.VISIBLE);
			titleSetButton.setVisibility(View.GONE);
			reFreshButton.setVisibility(View.VISIBLE);
			blocksButton.setVisibility(View.VISIBLE);
			addSelButton.setVisibility(View.GONE);
			newsButton.setVisibility(View.VISIBLE);
			tradeButton.setVisibility(View.VISIBLE);
			launchButton.setVisibility(View.GONE);
			addPlusSelectButton.setVisibility(View.VISIBLE);
			break;
		case 300:
			AppConfig.selfSelectMode = false;
			backMainButton.setVisibility(View.VISIBLE);
			delSelButton.setVisibility(View.VISIBLE);
			selUpButton.setVisibility(View.VISIBLE);
			selDownButton.setVisibility(View.VISIBLE);
			userSelButton.setVisibility(View.GONE);
			titleSetButton.setVisibility(View.VISIBLE);
			reFreshButton.setVisibility(View.VISIBLE);
			blocksButton.setVisibility(View.GONE);
			addSelButton.setVisibility(View.GONE);
			newsButton.setVisibility(View.VISIBLE);
			tradeButton.setVisibility(View.VISIBLE);
			launchButton.setVisibility(View.VISIBLE);
			addPlusSelectButton.setVisibility(View.GONE);
			break;
		case 400:
			AppConfig.selfSelectMode = false;
			backMainButton.setVisibility(View.VISIBLE);
			delSelButton.setVisibility(View.GONE);
			selUpButton.setVisibility(View.GONE);
			selDownButton.setVisibility(View.GONE);
			userSelButton.setVisibility(View.GONE);
			titleSetButton.setVisibility(View.GONE);
			reFreshButton.setVisibility(View.VISIBLE);
			blocksButton.setVisibility(View.VISIBLE);
			addSelButton.setVisibility(View.VISIBLE);
			newsButton.setVisibility(View.VISIBLE);
			tradeButton.setVisibility(View.VISIBLE);
			launchButton.setVisibility(View.GONE);
			addPlusSelectButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public final void showTradeLayout() {
		taxiTradeLayout.setVisibility(View.VISIBLE);
		setHideDrawable();
	}

	public final void hideTradeLayout() {
		taxiTradeLayout.setVisibility(View.GONE);
		setShowDrawable();
	}

	/**
	 * Lists column 2 of each bank row. Both spinners share one adapter, so they always show the
	 * same accounts. bankRows must be non-null here, because its length is read first.
	 */
	public final void loadBankAccounts() {

		int size = tradeModelHandler.bankRows.length;
		String[] accountNames = new String[size];
		for (int i = 0; i < size; i++) {
			accountNames[i] = tradeModelHandler.bankRows[i][2];
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < accountNames.length; i++) {
			adapter.add(accountNames[i]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankAccountSpinner.setAdapter(adapter);
		bankAccountSpinnerB.setAdapter(adapter);
		bankAccountSpinner.invalidate();
		bankAccountSpinnerB.invalidate();
		bankLoaded = true;
	}

	/**
	 * Prepares the form for closing the selected row. It enables the widgets, sets hasTargetCode,
	 * selects the row, refreshes the price and presses the price button. In mode 1, orderLocked is
	 * set only when the table has rows, and the toast appears when it has none. Modes 2 to 4
	 * unlock and select a position row instead.
	 */
	public final void prepareClose() {
		enableOrderButtons();
		ColumnConfig.hasTargetCode = true;
		tradeModelHandler.selectQuoteRow(tradeModelHandler.selectedRow);
		marketController.refreshPrice();
		orderPriceButton.performClick();
		switch (tradeMode) {
		case 1:
			int i = tradeModelHandler.tableContent != null ? tradeModelHandler.tableContent.length : 0;

			if (i <= 0) {
				orderLocked = false;
				ToastHelper.showMessage("当前没有可平仓单！");
			} else {
				orderLocked = true;
				tradeModelHandler.selectHoldingRow(tradeModelHandler.selectedRow);
			}

			break;
		case 2:
		case 3:
		case 4:
			orderLocked = false;
			tradeModelHandler.selectPositionRow(tradeModelHandler.selectedRow);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the screen for the new configuration while keeping user state. Popups, widget
	 * values and panel visibility are saved, and the layout is re-inflated. findViews,
	 * setupTradeListeners and bindListeners then run again before the values are written back.
	 * Restoring after setupTradeListeners matters because it resets the login name and password.
	 * The chart radios are restored after their listeners are attached, so those listeners see the
	 * restored state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Marks the quick-popup dismissal that follows as caused by the configuration change, so
		// hint 112 keeps the flag.
		dismissing = true;
		Log.e("price", "==onConfigurationChanged==");
		super.onConfigurationChanged(newConfig);
		boolean showBigNum = openBigNumView.isShown();
		boolean showOrderResult = orderResultView.isShown();
		boolean flagB = false;
		savedLoginCount = marketData.quoteTable.selectedRow;
		if (isProgressShowing()) {
			hideProgress();
			flagB = true;
		}
		String saveContent = newsContentView.getText().toString();
		if (allNewsButton != null) {
			footerText = allNewsButton.getText().toString();
			footerShown = allNewsButton.isShown();
		}
		skipRefresh = false;
		configChanging = true;
		// The table's selected row is saved in savedLoginCount, and selectedRow is then set to
		// rowsPerPage.
		marketData.quoteTable.selectedRow = marketData.quoteTable.rowsPerPage;
		boolean savedAutoColumn = false;
		boolean savedColumnFlag = false;
		// Open popups are closed before the re-inflate and reopened afterwards on background
		// threads, as the two flags record.
		if (popupController != null && popupController.popupController != null && popupController.popupController.isShowing()) {
			popupController.dismissPopup();
			savedColumnFlag = true;
		}
		if (adController != null && adController.popupController != null && adController.popupController.isShowing()) {
			adController.dismissPopup();
			savedAutoColumn = true;
		}
		savedTrendChecked = trendRadio.isChecked();
		savedKlineDayChecked = klineDayRadio.isChecked();
		savedKlineWeekChecked = klineWeekRadio.isChecked();
		savedKlineMonthChecked = klineMonthRadio.isChecked();
		savedKline1Checked = kline1Radio.isChecked();
		savedKline3Checked = kline3Radio.isChecked();
		savedKline5Checked = kline5Radio.isChecked();
		savedKline15Checked = kline15Radio.isChecked();
		savedKline30Checked = kline30Radio.isChecked();
		savedKline60Checked = kline60Radio.isChecked();
		savedKlineSetChecked = overlayRadio.isChecked();
		String savedLoginName = loginNameEdit.getText().toString();
		String savedLoginPwd = loginPwdEdit.getText().toString();
		String savedVerifyCode = verificationCodeEdit.getText().toString();
		int savedServerIndex = serverSpinner.getSelectedItemPosition();
		verificationCodeEdit.getText().toString().trim();
		String savedLoginStatus = loginStatusView.getText().toString();
		String savedAuthCodeText = authCodeView.getCode();
		boolean savedAutoSaveChecked = autoSaveCheck.isChecked();
		String savedPriceText = checkPriceEdit.getText().toString();
		String savedCurrentOrderCode = orderCodeView.getText().toString();
		boolean savedOpenChecked = openRadio.isChecked();
		boolean savedCloseStoreChecked = closeStoreRadio.isChecked();
		boolean savedCloseTodayChecked = closeTodayRadio.isChecked();
		String savedPriceInput = orderPriceEdit.getText().toString();
		String savedOrderQuantity = orderNumberEdit.getText().toString();
		String savedBuyButtonText = buyPriceButton.getText().toString();
		String savedSellButtonText = sellPriceButton.getText().toString();
		boolean savedNewsLayoutShown = false;
		boolean savedTradeLayoutShown = false;
		boolean savedLoginLayoutShown = false;
		String savedOrderResultCount = orderResultView.getText().toString();
		int savedLoginBtnVisibility = loginButton.getVisibility();
		int savedBackBtnVisibility = backLoginButton.getVisibility();
		int savedCloseBtnVisibility = closeLoginButton.getVisibility();
		if (newsLayout.isShown()) {
			savedNewsLayoutShown = true;
		}
		if (taxiTradeLayout.isShown()) {
			savedTradeLayoutShown = true;
		}
		if (tradeLoginLayout.isShown()) {
			savedLoginLayoutShown = true;
		}
		// If neither the quick popup nor the inline panel is visible, the flag is switched to NO
		// before the popup is hidden, so the rebuilt page starts without the quick report.
		if (quoteController != null) {
			if (!quoteController.isShown() && !otherTaxisLayout.isShown()) {
				showQuickReportButton();
			}
			quoteController.hide();
		}
		updateOrientation();
		setContentView(R.layout.layout_market);
		hideKeyboard();
		findViews();
		setupTradeListeners();
		bindListeners();
		if (showBigNum) {
			openBigNumView.setVisibility(View.VISIBLE);
		}
		if (showOrderResult) {
			orderResultView.setVisibility(View.VISIBLE);
		}
		// Restores the page layout for the current page type. The list page repeats
		// applyQuickState's flag handling, and the chart and price pages schedule a delayed
		// refresh.
		switch (marketController.getPageType()) {
		case TAXI:
			showMainPage();
			buildBlockButtons(buttonGroup);
			if (marketController.getFlag() == YesNoFlag.NO) {
				otherTaxisLayout.setVisibility(View.GONE);
				if (AppConfig.priceMode) {
					marketData.tickView.setMode(1);
				}
				showQuickReportButton();
			} else {
				if (landscape) {
					otherTaxisLayout.setVisibility(View.GONE);
					if (AppConfig.priceMode) {
						marketData.tickView.setMode(0);
					}
				} else {
					otherTaxisLayout.setVisibility(View.VISIBLE);
					if (AppConfig.priceMode) {
						marketData.tickView.setMode(2);
					}
				}
				otherTaxisLayout.setVisibility(View.VISIBLE);
				hideQuickReportButton();
			}
			break;
		case TREND:
		case KLINE:
			updateTitleBar();
			new DelayedRefreshTask(this).execute(new Void[0]);
			detailView.updateHeight();
			break;
		case PRICE:
			updateTitleBar();
			new DelayedRefreshTask(this).execute(new Void[0]);
			detailView.updateHeight();
			showPriceMode();
			break;
		default:
			break;
		}
		// The news tabs are new objects, so the selected tab is highlighted again by matching ids
		// against selectedNewsId. The footer is added back only when more items exist and the list
		// is not empty.
		if (savedNewsLayoutShown) {
			buildNewsTabs(newsController.infoPage);
			if (footerShown == false) {
				allNewsButton.setVisibility(View.GONE);
			}
			if (allNewsButton.getId() == selectedNewsId) {
				allNewsButton.setBackgroundResource(R.drawable.newsselected);
				allNewsButton.setTextColor(Color.BLACK);
			} else {
				for (int i = 0; i < newsTabCount; i++) {
					if (newsTabButtons[i].getId() == selectedNewsId) {
						newsTabButtons[i]
								.setBackgroundResource(R.drawable.newsselected);
						newsTabButtons[i].setTextColor(Color.BLACK);
					}
				}
			}
			if (allNewsButton != null) {
				allNewsButton.setText(footerText);
			}
			if ((newsController.hasMoreItems())
					&& (newsAdapter.getCount() > 0)) {
				newsList.addFooterView(newsFooter);
			}
			newsList.setAdapter(newsAdapter);
			newsContentView.setText(saveContent);
			showNewsLayout();
		}
		if (savedTradeLayoutShown == true) {
			showTradeLayout();
		}
		if (savedLoginLayoutShown == true) {
			showTradeLoginLayout();
		}
		loginNameEdit.setText(savedLoginName);
		loginPwdEdit.setText(savedLoginPwd);
		verificationCodeEdit.setText(savedVerifyCode);
		serverSpinner.setSelection(savedServerIndex);
		autoSaveCheck.setChecked(savedAutoSaveChecked);
		checkPriceEdit.setText(savedPriceText);
		authCodeView.setCode(savedAuthCodeText);
		authCodeView.invalidate();
		orderCodeView.setText(savedCurrentOrderCode);
		openRadio.setChecked(savedOpenChecked);
		closeStoreRadio.setChecked(savedCloseStoreChecked);
		closeTodayRadio.setChecked(savedCloseTodayChecked);
		orderPriceEdit.setText(savedPriceInput);
		orderNumberEdit.setText(savedOrderQuantity);
		buyPriceButton.setText(savedBuyButtonText);
		sellPriceButton.setText(savedSellButtonText);
		orderResultView.setText(savedOrderResultCount);
		loginButton.setVisibility(savedLoginBtnVisibility);
		backLoginButton.setVisibility(savedBackBtnVisibility);
		closeLoginButton.setVisibility(savedCloseBtnVisibility);
		loginStatusView.setText(savedLoginStatus);
		trendRadio.setChecked(savedTrendChecked);
		klineDayRadio.setChecked(savedKlineDayChecked);
		klineWeekRadio.setChecked(savedKlineWeekChecked);
		klineMonthRadio.setChecked(savedKlineMonthChecked);
		kline1Radio.setChecked(savedKline1Checked);
		kline3Radio.setChecked(savedKline3Checked);
		kline5Radio.setChecked(savedKline5Checked);
		kline15Radio.setChecked(savedKline15Checked);
		kline30Radio.setChecked(savedKline30Checked);
		kline60Radio.setChecked(savedKline60Checked);
		overlayRadio.setChecked(savedKlineSetChecked);
		// Trade sub-layouts are restored from tradeMode: mode 1 shows quick close and lock, mode 4
		// shows cancel, and mode 5 shows the funds table and asks again for the balance. The
		// transfer page reloads bank accounts only when rows are already known.
		switch (marketController.getPage()) {
		case TRADE:
			switch (tradeMode) {
			case 1:
				transferInTaxiLayout.setVisibility(View.GONE);
				tradeInTaxiLayout.setVisibility(View.VISIBLE);
				quickCloseButton.setVisibility(View.VISIBLE);
				quickLockButton.setVisibility(View.VISIBLE);
				cheDanButton.setVisibility(View.GONE);
				fundsTable.setVisibility(View.GONE);
				tradeTable.setVisibility(View.VISIBLE);
				break;
			case 2:
				quickCloseButton.setVisibility(View.GONE);
				quickLockButton.setVisibility(View.GONE);
				cheDanButton.setVisibility(View.GONE);
				fundsTable.setVisibility(View.GONE);
				tradeTable.setVisibility(View.VISIBLE);
				break;
			case 3:
				quickCloseButton.setVisibility(View.GONE);
				quickLockButton.setVisibility(View.GONE);
				cheDanButton.setVisibility(View.GONE);
				fundsTable.setVisibility(View.GONE);
				tradeTable.setVisibility(View.VISIBLE);
				transferInTaxiLayout.setVisibility(View.GONE);
				tradeInTaxiLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				quickCloseButton.setVisibility(View.GONE);
				quickLockButton.setVisibility(View.GONE);
				cheDanButton.setVisibility(View.VISIBLE);
				fundsTable.setVisibility(View.GONE);
				tradeTable.setVisibility(View.VISIBLE);
				break;
			case 5:
				quickCloseButton.setVisibility(View.GONE);
				quickLockButton.setVisibility(View.GONE);
				cheDanButton.setVisibility(View.GONE);
				fundsTable.setVisibility(View.VISIBLE);
				tradeTable.setVisibility(View.GONE);
				tradeInTaxiLayout.setVisibility(View.VISIBLE);
				tradeModelHandler.requestFundBalance();
				break;
			default:
				break;
			}
			break;
		case TRANS:
			quickCloseButton.setVisibility(View.GONE);
			quickLockButton.setVisibility(View.GONE);
			cheDanButton.setVisibility(View.GONE);
			tradeInTaxiLayout.setVisibility(View.GONE);
			tradeTable.setVisibility(View.GONE);
			transferInTaxiLayout.setVisibility(View.VISIBLE);
			if (tradeModelHandler.bankRows != null) {
				loadBankAccounts();
				tradeModelHandler.requestTransferQuery();
			}
			break;
		default:
			break;
		}
		updateFocusAfterOrder();
		// The reopen runnables are started on new threads so the popups come back after the
		// rebuild instead of inside it.
		if (savedColumnFlag) {
			new Thread(new ReopenPopupRunnable(this, (byte) 0)).start();
		}
		if (savedAutoColumn) {
			new Thread(new ReopenPopupRunnable(this)).start();
		}
		if (flagB) {
			ToastHelper.sendCode(86);
		}
		new DelayedWarningTask(this).execute(new Void[0]);
		new TaxiDelayTask(this).execute(new Void[0]);
	}

	/**
	 * Takes the shared controller, session, trade handler and news loader from
	 * JMarketView.instance only when a field is still null. It then looks up and wires the views
	 * and prepares the news list. startPosition is copied before buildBlockButtons, so the tab
	 * from the "position" extra starts checked. With position 0 and a non-empty watch list, the
	 * refresh button is pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		AppConfig.currentPage = 1;
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		VMRuntime.getRuntime().setMinimumHeapSize(6*1024*1024);
	      
		setContentView(R.layout.layout_market);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_layout_taxi);
		getWindow().getDecorView().setOnTouchListener(
				new ResetTouchListener(this));
		updateOrientation();
		initialPosition = getIntent().getExtras()
				.getInt("position");

		instance = this;
		menuController = new TaxiRefreshHandler(this);
		dialogHelper = new TradeMessageHandler(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (marketController == null)
			marketController = JMarketView.instance.taxiHelper;
		if (marketData == null)
			marketData = JMarketView.instance.session;
		if (tradeModelHandler == null)
			tradeModelHandler = marketController.quoteListener;
		marketData.ensureInfoView();
		if (newsController == null)
			newsController = JMarketView.instance.session.infoLoader;
		findViews();
		setupTradeListeners();
		bindListeners();
		Bitmap originalBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.newmessage);
		messageIcon = new BitmapDrawable(originalBitmap);
		emptyIcon = new BitmapDrawable();
		// Both icons get bounds from left 25, top 10, right 50 and bottom 25, each passed through
		// dimenToPx.
		Rect bounds = new Rect(dimenToPx(25), dimenToPx(10),
				dimenToPx(50), dimenToPx(25));
		messageIcon.setBounds(bounds);
		emptyIcon.setBounds(bounds);
		// 880 is also the code handleHint uses to refresh the warning button icon; onResume sends
		// it as well.
		ToastHelper.sendCode(880);

		priceFillPending = true;
		newsItems = new ArrayList();
		newsAdapter = new NewsTitleAdapter(
				this, newsItems);
		startPosition = initialPosition;
		buildBlockButtons(buttonGroup);
		showMainPage();
		myTaxisView.initData();
		marketController.applyMode(initialPosition,
				myTaxisView, true);
		if (initialPosition == 0 && marketData.watchList.size() > 0)
			reFreshButton.performClick();
		pendingPos = marketData.rankMarket;
		applyQuickState();
		new Thread(new TaxiDelayRunnable(this)).start();
		AppConfig.silentLogin = false;
		if (AppState.config == null)
			AppState.init(this);
		serverFlag = String
				.valueOf(AppState.config.cache.entrustNumber);

	}
	
	
	/**
	 * Home is passed to the superclass. Back on a chart or price page only changes the view and
	 * returns false without calling the superclass. Unlike handleBackPress, it never finishes the
	 * activity or touches useCache. Back on other pages resets trade state and viewMode before the
	 * superclass handles it. Every other key returns false without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean _ret = false;
	      switch(keyCode){
	      case KeyEvent.KEYCODE_HOME:
	         _ret = super.onKeyDown(keyCode, event);
	         break;
	      case KeyEvent.KEYCODE_BACK:
	         switch (marketController.getPageType()) {
	         case TREND:
	         case KLINE:
	            if (AppConfig.priceMode) {
	               showTrendMode();
	               marketController.setPageType(ViewMode.TREND);
	            } else {
	               showTaxiPage();
	            }
	            break;
	         case PRICE:
	            showTrendMode();
	            marketController.setPageType(ViewMode.TREND);
	            break;
	         default:
	            marketData.viewMode = -1;
	            marketController.resetTrade();
	            _ret = super.onKeyDown(keyCode, event); 
	            break;
		     }
	         break;
	     }
	      return _ret;
	}
	

	/**
	 * Sends 880 on every resume, so the warning icon is brought up to date whenever the screen
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ToastHelper.sendCode(880);
	}

}
