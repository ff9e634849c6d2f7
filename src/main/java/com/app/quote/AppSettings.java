package com.app.quote;

import android.content.SharedPreferences;

import com.calnodor.AppState;

/*
 * AppSettings - 应用程序设置管理类
 * 负责加载和保存所有应用程序的配置信息
 */
public final class AppSettings {

	// 连接标志
	public int cmConnect;
	public String protocolHeader = "";

	// 保存类型
	public int savePassword;

	// 服务器选择
	public int noHintFlag;

	// 公告标志
	public int noticeFlag;

	// 是否显示向上箭头
	public int showGoUp;

	// 程序版本号
	public String savedVersion;

	// 保存的客户端选择
	public int saveSelect;

	// 进入选择类型
	public int startPageId;

	// 字体大小
	public int fontSize;

	// 自动保存
	public int autoLogin;

	// HTTP定时器间隔
	private int httpTimer;

	// 加载操作设置
	private int loadOperation;
	// 操作类型 (行情服务器组，2..6 为固定地址)
	public int serverChoice;
	// 行高度
	private int rowHeight;
	// 授权服务器
	private int authServer;

	// 首次运行标志
	public int hintShown;

	// 首次崩溃标志
	public int pendingReset;

	// 公告内容
	private String notice;

	// 最大连接数
	private int maxConnections;

	// 当前标题
	public String startPageName;
	// 所属账户
	private Account owner;
	// SharedPreferences键名
	private String prefName;
	// 交易模式
	public int tradeSelect;
	// 信息提示
	public int infoHint;
	// 警告提示
	public int warnHint;
	// 变更密码标志
	public boolean clearPending;
	// 当前视图
	public int startPageType;
	// 按钮选中状态
	public int buttonCheck2;

	// 旧的服务器
	public int oldHqServer;
	// 首次运行时间
	private int firstTime;
	// 板块数据版本
	public int serverVersion;
	// 资讯自动加载
	public int newsAll;
	// 新预警图标模式
	public int warnMode;
	// 新消息图标模式
	public int newMessageCount;
	// 预警列表模式
	public int quoteMode;

	// 构造函数 - 初始化所有默认值
	public AppSettings(Account parent) {
		// These defaults hold until load runs. Several differ from the fallbacks used for
		// missing keys.
		owner = parent;

		// SharedPreferences文件名: "market129"
		prefName = "market129";

		// 密码未改变
		clearPending = false;

		// 连接标志默认0
		cmConnect = 0;

		// 默认不保存
		savePassword = 0;

		// 默认第一个服务器
		noHintFlag = 0;

		// 默认不显示公告
		noticeFlag = 0;

		// 默认不显示向上箭头
		showGoUp = 0;

		// 版本为空
		savedVersion = "";

		// 客户端选择0
		saveSelect = 0;

		// 进入类型0
		startPageId = 0;

		// 不自动保存
		autoLogin = 0;

		// HTTP定时器30
		httpTimer = 30;

		// 加载操作0
		loadOperation = 0;

		// 操作类型0
		serverChoice = 0;

		// 行高度0
		rowHeight = 0;

		// 授权服务器0
		authServer = 0;

		// 首次运行为0
		hintShown = 0;

		// 首次崩溃为0
		pendingReset = 0;

		// 公告为空
		notice = "";

		// 最大连接数0
		maxConnections = 0;

		// ButtonCheck未选中
		buttonCheck2 = 0;

		// 首次运行时间0
		firstTime = 0;

		// 当前视图0
		startPageType = 0;

		// 当前标题为空
		startPageName = "";

		oldHqServer = 0;

		// 信息提示默认关闭
		infoHint = 0;

		// 警告提示默认关闭
		warnHint = 0;

		// 交易选择0
		tradeSelect = 0;
	}

	/*
	 * load - 从SharedPreferences加载所有配置
	 */
	public final void load() {
		// 获取SharedPreferences对象(MODE_PRIVATE模式)
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);

		// 读取配置项，如果不存在则使用默认值
		firstTime = sp.getInt("firsttime", 0); // 首次运行时间
		// Each key must match saveSettings exactly as written, e.g. "SavaFont", "LoadOpertion",
		// "RowHeihg". Any other key reads back as the default.
		cmConnect = sp.getInt("CmCon", 0); // 连接标志
		savePassword = sp.getInt("SaveType", 0); // 保存类型
		noHintFlag = sp.getInt("SerSel", 0); // 服务器选择
		noticeFlag = sp.getInt("Notice", 0); // 公告标志
		showGoUp = sp.getInt("showGoUp", 0); // 向上箭头
		savedVersion = sp.getString("strVer", ""); // 版本号
		saveSelect = sp.getInt("SaveSelClient", 0); // 客户端选择
		startPageId = sp.getInt("SaveEnterType", 0); // 进入类型
		fontSize = sp.getInt("SavaFont", 0); // 字体大小
		// A missing key yields 1 here and for infoHint, warnHint and tradeSelect, where the
		// constructor uses 0. startPageName falls back to "默认", not empty.
		autoLogin = sp.getInt("SaveAuto", 1); // 自动保存
		httpTimer = sp.getInt("HttpTimer", 30); // HTTP定时器
		loadOperation = sp.getInt("LoadOpertion", 0); // 加载操作
		serverChoice = sp.getInt("OperationType", 0); // 操作类型
		rowHeight = sp.getInt("RowHeihg", 0); // 行高度
		authServer = sp.getInt("AuthServer", 0); // 授权服务器
		// WatchdogTask treats 0 as HTTP timing off, so a stored 0 changes its reload rule.
		AppState.httpTimer = httpTimer; // 更新全局HTTP定时器
		hintShown = sp.getInt("FirstRun", 0); // 首次运行
		pendingReset = sp.getInt("FirstCrash", 0); // 首次崩溃
		notice = sp.getString("notice", ""); // 公告内容
		maxConnections = sp.getInt("MaxConNumber", 0); // 最大连接数
		buttonCheck2 = sp.getInt("ButtonCheck", 0); // 按钮选中状态
		startPageType = sp.getInt("SaveCurView", 0); // 当前视图
		startPageName = sp.getString("currentTitle", "默认"); // 当前标题
		oldHqServer = sp.getInt("iOldHQServer", 0); // 旧行情服务器
		serverVersion = sp.getInt("ServerVersion", 0); // 板块数据版本
		clearPending = sp.getBoolean("rmsBChangePW", false); // 密码修改标志
		infoHint = sp.getInt("rmsIntInfoHint", 1); // 信息提示
		warnHint = sp.getInt("rmsIntWarnHint", 1); // 警告提示
		tradeSelect = sp.getInt("m_iTradeSel", 1); // 交易选择

		// 操作类型为2时使用固定的服务器地址
		if (serverChoice == 2) {
			AppState.serverIp = "10.0.0.200";
		}
	}

	/*
	 * save - 将所有配置保存到SharedPreferences
	 */
	public final void save() {
		// 获取SharedPreferences编辑器
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// Writes every field, so one save overwrites all keys. httpTimer comes from this object's
		// field, so a later change to AppState.httpTimer is not stored.
		SharedPreferences.Editor editor = sp.edit();

		// 保存所有配置项
		editor.putInt("firsttime", firstTime);
		editor.putInt("CmCon", cmConnect);
		editor.putInt("SaveType", savePassword);
		editor.putInt("SerSel", noHintFlag);
		editor.putInt("Notice", noticeFlag);
		editor.putInt("showGoUp", showGoUp);
		editor.putString("strVer", savedVersion);
		editor.putInt("SaveSelClient", saveSelect);
		editor.putInt("SaveEnterType", startPageId);
		editor.putInt("SavaFont", fontSize);
		editor.putInt("SaveAuto", autoLogin);
		editor.putInt("HttpTimer", httpTimer);
		editor.putInt("LoadOpertion", loadOperation);
		editor.putInt("OperationType", serverChoice);
		editor.putInt("RowHeihg", rowHeight);
		editor.putInt("AuthServer", authServer);
		editor.putInt("FirstRun", hintShown);
		editor.putInt("FirstCrash", pendingReset);
		editor.putString("notice", notice);
		editor.putInt("MaxConNumber", maxConnections);
		editor.putInt("ButtonCheck", buttonCheck2);
		editor.putInt("SaveCurView", startPageType);
		editor.putString("currentTitle", startPageName);
		editor.putInt("iOldHQServer", oldHqServer);
		editor.putInt("ServerVersion", serverVersion);
		editor.putBoolean("rmsBChangePW", clearPending);
		editor.putInt("rmsIntInfoHint", infoHint);
		editor.putInt("rmsIntWarnHint", warnHint);
		editor.putInt("m_iTradeSel", tradeSelect);

		// commit blocks until the file is written; its boolean result is ignored.
		editor.commit();
	}
}
