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

	// 保存类型
	public int saveType;

	// 服务器选择
	public int serverSelect;

	// 公告标志
	public int noticeFlag;

	// 是否显示向上箭头
	public int showGoUp;

	// 程序版本号
	public String version;

	// 保存的客户端选择
	public int selectedClient;

	// 进入选择类型
	public int enterType;

	// 字体大小
	public int fontSize;

	// 自动保存
	public int autoSave;

	// HTTP定时器间隔
	private int httpTimer;

	// 加载操作设置
	private int loadOperation;
	// 操作类型
	private int operationType;
	// 行高度
	private int rowHeight;
	// 授权服务器
	private int authServer;

	// 首次运行标志
	public int firstRun;

	// 首次崩溃标志
	public int firstCrash;

	// 公告内容
	private String notice;

	// 最大连接数
	private int maxConnections;

	// 当前标题
	public String currentTitle;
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
	public boolean changePwFlag;
	// 当前视图
	public int curView;
	// 按钮选中状态
	public int buttonCheck2;

	// 旧的服务器
	public int oldHqServer;
	// 首次运行时间
	private int firstTime;

	// 构造函数 - 初始化所有默认值
	public AppSettings(Account parent) {
		// These defaults hold until loadSettings runs. Several differ from the fallbacks used for
		// missing keys.
		owner = parent;

		// SharedPreferences文件名: "market129"
		prefName = "market129";

		// 密码未改变
		changePwFlag = false;

		// 连接标志默认0
		cmConnect = 0;

		// 默认不保存
		saveType = 0;

		// 默认第一个服务器
		serverSelect = 0;

		// 默认不显示公告
		noticeFlag = 0;

		// 默认不显示向上箭头
		showGoUp = 0;

		// 版本为空
		version = "";

		// 客户端选择0
		selectedClient = 0;

		// 进入类型0
		enterType = 0;

		// 不自动保存
		autoSave = 0;

		// HTTP定时器30
		httpTimer = 30;

		// 加载操作0
		loadOperation = 0;

		// 操作类型0
		operationType = 0;

		// 行高度0
		rowHeight = 0;

		// 授权服务器0
		authServer = 0;

		// 首次运行为0
		firstRun = 0;

		// 首次崩溃为0
		firstCrash = 0;

		// 公告为空
		notice = "";

		// 最大连接数0
		maxConnections = 0;

		// ButtonCheck未选中
		buttonCheck2 = 0;

		// 首次运行时间0
		firstTime = 0;

		// 当前视图0
		curView = 0;

		// 当前标题为空
		currentTitle = "";

		oldHqServer = 0;

		// 信息提示默认关闭
		infoHint = 0;

		// 警告提示默认关闭
		warnHint = 0;

		// 交易选择0
		tradeSelect = 0;
	}

	/*
	 * loadSettings - 从SharedPreferences加载所有配置
	 */
	public final void loadSettings() {
		// 获取SharedPreferences对象(MODE_PRIVATE模式)
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);

		// 读取配置项，如果不存在则使用默认值
		firstTime = sp.getInt("firsttime", 0); // 首次运行时间
		// Each key must match saveSettings exactly as written, e.g. "SavaFont", "LoadOpertion",
		// "RowHeihg". Any other key reads back as the default.
		cmConnect = sp.getInt("CmCon", 0); // 连接标志
		saveType = sp.getInt("SaveType", 0); // 保存类型
		serverSelect = sp.getInt("SerSel", 0); // 服务器选择
		noticeFlag = sp.getInt("Notice", 0); // 公告标志
		showGoUp = sp.getInt("showGoUp", 0); // 向上箭头
		version = sp.getString("strVer", ""); // 版本号
		selectedClient = sp.getInt("SaveSelClient", 0); // 客户端选择
		enterType = sp.getInt("SaveEnterType", 0); // 进入类型
		fontSize = sp.getInt("SavaFont", 0); // 字体大小
		// A missing key yields 1 here and for infoHint, warnHint and tradeSelect, where the
		// constructor uses 0. currentTitle falls back to "默认", not empty.
		autoSave = sp.getInt("SaveAuto", 1); // 自动保存
		httpTimer = sp.getInt("HttpTimer", 30); // HTTP定时器
		loadOperation = sp.getInt("LoadOpertion", 0); // 加载操作
		operationType = sp.getInt("OperationType", 0); // 操作类型
		rowHeight = sp.getInt("RowHeihg", 0); // 行高度
		authServer = sp.getInt("AuthServer", 0); // 授权服务器
		// WatchdogTask treats 0 as HTTP timing off, so a stored 0 changes its reload rule.
		AppState.httpTimer = httpTimer; // 更新全局HTTP定时器
		firstRun = sp.getInt("FirstRun", 0); // 首次运行
		firstCrash = sp.getInt("FirstCrash", 0); // 首次崩溃
		notice = sp.getString("notice", ""); // 公告内容
		maxConnections = sp.getInt("MaxConNumber", 0); // 最大连接数
		buttonCheck2 = sp.getInt("ButtonCheck", 0); // 按钮选中状态
		curView = sp.getInt("SaveCurView", 0); // 当前视图
		currentTitle = sp.getString("currentTitle", "默认"); // 当前标题
		oldHqServer = sp.getInt("iOldHQServer", 0); // 旧行情服务器
		changePwFlag = sp.getBoolean("rmsBChangePW", false); // 密码修改标志
		infoHint = sp.getInt("rmsIntInfoHint", 1); // 信息提示
		warnHint = sp.getInt("rmsIntWarnHint", 1); // 警告提示
		tradeSelect = sp.getInt("m_iTradeSel", 1); // 交易选择

		// 操作类型为2时使用固定的服务器地址
		if (operationType == 2) {
			AppState.serverIp = "10.0.0.200";
		}
	}

	/*
	 * saveSettings - 将所有配置保存到SharedPreferences
	 */
	public final void saveSettings() {
		// 获取SharedPreferences编辑器
		SharedPreferences sp = this.owner.context.getSharedPreferences(
				prefName, 0);
		// Writes every field, so one save overwrites all keys. httpTimer comes from this object's
		// field, so a later change to AppState.httpTimer is not stored.
		SharedPreferences.Editor editor = sp.edit();

		// 保存所有配置项
		editor.putInt("firsttime", firstTime);
		editor.putInt("CmCon", cmConnect);
		editor.putInt("SaveType", saveType);
		editor.putInt("SerSel", serverSelect);
		editor.putInt("Notice", noticeFlag);
		editor.putInt("showGoUp", showGoUp);
		editor.putString("strVer", version);
		editor.putInt("SaveSelClient", selectedClient);
		editor.putInt("SaveEnterType", enterType);
		editor.putInt("SavaFont", fontSize);
		editor.putInt("SaveAuto", autoSave);
		editor.putInt("HttpTimer", httpTimer);
		editor.putInt("LoadOpertion", loadOperation);
		editor.putInt("OperationType", operationType);
		editor.putInt("RowHeihg", rowHeight);
		editor.putInt("AuthServer", authServer);
		editor.putInt("FirstRun", firstRun);
		editor.putInt("FirstCrash", firstCrash);
		editor.putString("notice", notice);
		editor.putInt("MaxConNumber", maxConnections);
		editor.putInt("ButtonCheck", buttonCheck2);
		editor.putInt("SaveCurView", curView);
		editor.putString("currentTitle", currentTitle);
		editor.putInt("iOldHQServer", oldHqServer);
		editor.putBoolean("rmsBChangePW", changePwFlag);
		editor.putInt("rmsIntInfoHint", infoHint);
		editor.putInt("rmsIntWarnHint", warnHint);
		editor.putInt("m_iTradeSel", tradeSelect);

		// commit blocks until the file is written; its boolean result is ignored.
		editor.commit();
	}
}
