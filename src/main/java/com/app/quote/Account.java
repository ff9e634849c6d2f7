package com.app.quote;

import android.content.Context;

import com.calnodor.Base64Codec;

/**
 * The application's stored state: one object, created by AppState.init, that holds every
 * settings and data store. Each store reads and writes its own SharedPreferences file through
 * context.
 */
public final class Account {

	// 均线周期 (MA1..MA5)，由均线设置保存和加载
	public static int[] maPeriods = { 5, 10, 20, 40, 60 };

	// 均线线型，每条均线一个，0 为实线
	public static int[] lineStyles = { 0, 0, 0, 0, 0 };

	public Context context;

	// 系统设置 (market129)
	public AppSettings settings;
	// 行情登录用户名和密码
	public LoginPrefs credentials;
	// 上次认证成功的信息
	public AuthInfoPrefs loginPrefs;
	// 交易设置 (trade129)
	public TradePrefs cache;
	// 交易账号、交易服务器
	public TradeAccountStore account;
	// 新消息与新预警标志
	public IncomeInfoStore pushState;
	// 过期提醒
	public ReminderStore reminder;
	// 流量统计
	public GprsTrafficStats trafficStats;
	// 已读消息ids
	public ReadStateStore readState;
	// 已读资讯ids
	public NewInfoStateStore newsState;
	// 自选股
	public StockSelectionStore watchStore;
	// 认证返回的日程数据
	public SaveBlockStore dataSetStore;
	// 多分钟/多日线设置
	public MinutesDaysPrefs klineConfig;
	// 均线设置
	public MovingAveragePrefs maSettings;
	// 抬头设置：自选、期货、股票、外汇、指数
	public SelectTaxisStore selfColumns;
	public StockTaxisStore futureColumns;
	public StockTaxisStore stockColumns;
	public ForeignTaxStore forexColumns;
	public StockTaxisStore indexColumns;
	// 网络检测
	public NetworkCheck network;

	public Account(Context context) {
		this.context = context;
		settings = new AppSettings(this);
		credentials = new LoginPrefs(this);
		loginPrefs = new AuthInfoPrefs(this);
		cache = new TradePrefs(this);
		account = new TradeAccountStore(this);
		pushState = new IncomeInfoStore(this);
		reminder = new ReminderStore(this);
		trafficStats = new GprsTrafficStats(this);
		readState = new ReadStateStore(this);
		newsState = new NewInfoStateStore(this);
		watchStore = new StockSelectionStore(this);
		dataSetStore = new SaveBlockStore(this);
		klineConfig = new MinutesDaysPrefs(this);
		maSettings = new MovingAveragePrefs(this);
		selfColumns = new SelectTaxisStore(this);
		futureColumns = new StockTaxisStore(this, "FUTURETAXIS129");
		stockColumns = new StockTaxisStore(this);
		forexColumns = new ForeignTaxStore(this);
		indexColumns = new StockTaxisStore(this, "INDEXTAXIS129");
		network = new NetworkCheck(this);
	}

	/**
	 * Reads every store back from its preferences file.
	 */
	public final void load() {
		settings.load();
		credentials.load();
		cache.load();
		account.load();
		pushState.load();
		reminder.load();
		trafficStats.load();
		readState.load();
		newsState.load();
		klineConfig.load();
		maSettings.load();
		selfColumns.load();
		futureColumns.load();
		stockColumns.load();
		forexColumns.load();
		indexColumns.load();
	}

	public static byte[] decode(String text) {
		return Base64Codec.decode(text);
	}

	/**
	 * A null array is stored as an empty string, which decodes back to no bytes.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64Codec.encode(data);
	}
}
