/*
 * Keeps the state shared across the process in static fields, with no locking and no volatile, so
 * every screen and thread reads and writes the same values directly. init must run before config
 * is used, because config stays null until then. init builds the single Account from the
 * application context and loads its stored settings. The other methods only return fixed
 * user-facing texts, or join their arguments into one.
 */
package com.calnodor;

import android.content.Context;

import com.app.quote.Account;

/**
 * Process-wide state. config is the one Account that holds every stored setting; the scalar
 * fields carry the login, connection and trade state between screens.
 */
public final class AppState {

	// 全部设置与存储，AppState.init 创建
	public static Account config = null;

	// 认证服务器：地址列表、端口、名称 (JMain 写入，LoginSession 读取)
	public static String[] serverIps = null;
	public static String serverPort = "";
	public static String backupPort = "";
	public static String[] serverNames = null;
	// 当前服务器地址
	public static String serverIp = "";
	// 认证服务器地址
	public static String currentIp = "";
	// 行情服务器地址与端口
	public static String lastIp = "";
	public static String lastPort = "";
	// 行情服务器名称
	public static String[] hosts = null;
	public static boolean authorized = false;
	public static int connectMode = 0;
	// 服务器返回的最新版本号
	public static String version = "";
	// 客户端版本号与名称
	public static String appVersion = "";
	public static String appTitle = "";
	public static int appFlags = 0;
	public static boolean sameLogin = false;
	// true 时由用户从列表选择行情服务器
	public static boolean noHintSaved = false;
	public static String upgradeAddress = "";

	// 连接状态。数据通过 socket 连接收发，online 为 true。
	public static boolean online = true;
	public static boolean offline = false;
	public static boolean onlineMode = false;
	public static boolean connected = false;
	public static boolean linkedMode = false;
	// 认证返回的服务器版本为 "1" 时为 1，启用过期提醒
	public static int channelMode = 0;
	public static int heartbeatSeconds = 0;
	public static int httpTimer = 30;
	public static int retryCount = 0;
	public static boolean reconnected = false;
	public static boolean subscribeQuotes = false;
	public static boolean realtime = false;

	// 推送
	public static String pushIp = "";
	public static String pushPort = "";
	public static String macAddress = "";
	public static String deviceId = "";

	// 交易
	public static String tradeHost = "";
	public static String tradePort = "";
	public static String tradeToken = "";
	public static boolean tradeEnabled = false;
	public static boolean tradeExited = false;
	// 风险提示不再显示 (1)，随 TradePrefs 保存
	public static int confirmFlag = 0;
	public static boolean riskAccepted = false;
	// 登录交易时不显示结算单 (1)，随 TradePrefs 保存
	public static int resetFlag = 1;

	// 界面
	public static int displayMode = 0;
	public static boolean showMarker = false;
	public static int popupMode = 0;
	public static int pageType = 0;
	public static int launchMode = 0;
	// 设置已从存储中读出
	public static boolean restored = false;
	public static boolean extendedMode = false;
	public static boolean priceUpdated = false;
	public static boolean loggingIn = false;
	public static boolean sendEnabled = false;

	/**
	 * Creates the Account once per process and reads every store back from preferences.
	 */
	public static void init(Context context) {
		// The null check makes repeated calls harmless: a second init keeps the first Account and
		// does not call load again.
		if (config == null) {
			// Using the application context means the Account does not hold on to whichever
			// Activity or Service called init.
			config = new Account(context.getApplicationContext());
			config.load();
			// config is assigned before load runs. If load throws, config is already set and
			// restored stays false, so a later init will not try again.
			restored = true;
		}
	}

	public static String getTipMessage() {
		return "您的账户暂未开通此项功能，如需使用，请联系客服开通。";
	}

	public static String getWarningText() {
		return "您的账户暂未开通预警和交易功能，如需使用，请联系客服开通。";
	}

	public static String getRiskNotice() {
		return "您的账户暂未开通此项服务，如需使用，请联系客服开通。\n投资有风险，入市需谨慎。";
	}

	public static String getRiskText() {
		return "期货交易采用保证金交易方式，具有杠杆性，价格的小幅波动可能造成较大的盈亏，损失可能超过您投入的保证金。"
				+ "\n请您在交易前充分了解交易规则和相关风险，根据自身的财务状况谨慎决策。"
				+ "\n本软件提供的行情和资讯仅供参考，不构成投资建议。";
	}

	public static String getLoginTip() {
		return "您的账户暂不能修改行情密码，如需修改，请联系客服。";
	}

	/**
	 * appName is joined into the text as given; a null appName shows as "null".
	 */
	public static String formatTradeInfo(String appName) {
		return "交易令牌用于保护您在" + appName + "中的交易安全。设置令牌后，每次交易登录前都会核对令牌，令牌不一致时不能登录交易。";
	}

	public static String oneKeyOrderTip() {
		return "启用一键下单后，点击买入或卖出将直接提交委托，不再弹出确认对话框。\n请确认您已了解一键下单的风险。";
	}

	/**
	 * The parameter order is days, then date, but the sentence names date first. For example,
	 * expiryText("5", d, c, u) gives "…将于" + d + "到期，还剩5天…".
	 */
	public static String expiryText(String days, String date, String contact, String url) {
		return "您的账户将于" + date + "到期，还剩" + days + "天。为了不影响您的正常使用，请及时续费。\n联系方式：" + contact + "\n" + url;
	}

	/**
	 * Unlike expiryText, this text has no days or date; only contact and url are joined in, each
	 * on its own line.
	 */
	public static String expiredText(String contact, String url) {
		return "您的账户已经到期，请及时续费。\n联系方式：" + contact + "\n" + url;
	}
}
