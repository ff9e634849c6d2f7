/*
 * Runs the login screen. It builds the layout for the current orientation, restores the saved
 * credentials and check boxes, and then either waits for the user or starts an automatic login at
 * once. validateAndSaveLogin stores a shuffled server address list in AppState and hands the typed
 * name and password to loginClient. loginClient.loginSession then reports progress back through
 * handleHint codes. Those codes switch between the login form, the logging-in panel and the server
 * list, show dialogs, or save settings and open JMarketView. onConfigurationChanged rebuilds every
 * view and puts back the typed text, check boxes, visible panel and open popups.
 */
package com.allerel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quote.Account;
import com.app.quote.TradeSession;
import com.network.LogFiles;
import com.calnodor.AppState;
import com.calnodor.ExitHelper;
import com.allerel.market.JMarketView;
import com.allerel.system.AboutPopup;
import com.allerel.system.HpLoginSetupPopup;

import java.util.Random;

public class JMain extends ActivityInterface {

	/**
	 * Set again by each initSession, so it always refers to the JMain whose views were built last.
	 */
	public static JMain instance; // 静态实例变量

	public static boolean loginFlag = false;

	public static String appName;
	/**
	 * Read from R.string.app_version in initSession and compared there with the saved version, so
	 * a new version is noticed on first start.
	 */
	public static String appVersion = "";

	private TextView statusText;

	EditText loginNameInput;
	EditText loginPwdInput;
	CheckBox autoSaveBox;
	CheckBox autoLoginBox;
	CheckBox noHintBox;

	AboutPopup connectionManager;
	HpLoginSetupPopup serverSelectPopup;

	private Button loginButton;
	private Button cancelButton;
	private Button bestServerButton;
	private ListView serverList;// 服务器列表
	private Button setupButton;
	private Button aboutButton;

	LinearLayout loginLayout;
	LinearLayout loggingInLayout;
	TextView loggingInText;
	TextView loggingInName;
	LinearLayout serverLayout;
	private Button registerButton;
	private Button registerNewButton;
	/**
	 * Created only while null in initSession, so the same login client and its connection survive
	 * every orientation rebuild.
	 */
	public TradeSession loginClient = null;
	MenuHandler pushService;

	private ArrayAdapter serverAdapter = null;

	/**
	 * Null until the first initSession; that null check decides whether settings are loaded from
	 * storage. It is cleared again by onDestroy and after a successful automatic login.
	 */
	Account session = null;

	/**
	 * These four flags record which panel is on show, so onConfigurationChanged can show the same
	 * panel after the views are rebuilt.
	 */
	boolean loginViewShown;
	boolean autoLoggingIn;
	boolean serverListShown = false;
	boolean loginShown = false;
	/**
	 * canRetry lets the code 64 dialog appear once only. firstLogin is cleared when Back cancels a
	 * login, which silences later connection-failure dialogs.
	 */
	boolean canRetry = true;
	boolean firstLogin = true;
	/**
	 * Cleared at the first rotation, so rebuilding the views never starts a second automatic
	 * login.
	 */
	private boolean autoLoginAllowed = true;

	/**
	 * Captured when an automatic login starts, and written back into the inputs by initLoginViews
	 * after a rebuild.
	 */
	String savedLoginName = null;
	String savedLoginPwd = null;

	/**
	 * lastMessage keeps the last non-empty inherited message for the status line. pendingMessage
	 * carries the message across a rebuild.
	 */
	private String pendingMessage = null;
	private String lastMessage = "";
	private int selectedServer = -1;
	/**
	 * Extras from the launching intent; on a successful automatic login they are passed on
	 * unchanged to JMarketView.
	 */
	private String startFlag;
	private String infoId;
	private String infoType;
	private String createTime;
	private String titles;
	private String content;

	// 错误信息提示框
	private void showErrorDialog(Context mContext) {
		// Shows the inherited message text. The dialog is not cancelable, so it only closes
		// through the button handled by ErrorDialogListener.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
		builder1.setIcon(null).setTitle(R.string.app_name).setMessage(message)
				.setNegativeButton("确定", new ErrorDialogListener(this)).setCancelable(false).show();

	}

	private void showMessageDialog(Context con, String str) {
		// Same non-cancelable pattern as showErrorDialog, but with the caller's text and
		// MessageDialogListener.
		AlertDialog.Builder builder2 = new AlertDialog.Builder(con);
		builder2.setIcon(null).setTitle(R.string.app_name)
				.setMessage(str).setNegativeButton("确定", new MessageDialogListener(this))
				.setCancelable(false).create().show();

	}

	/**
	 * Both branches do the same work with different layout files; any other orientation value
	 * leaves the content view untouched. This runs from onCreate and on every configuration
	 * change, so all view fields are bound again to the new layout.
	 */
	private void applyOrientationLayout() {//根据不同的屏幕方向设置不同的layout布局
		final int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 如果是垂直方向
			setContentView(R.layout.layout_quotelogin);
			initSession();
			initLoginViews();
			updateScreenMetrics();
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_quotelogin);
			initSession();
			initLoginViews();
			updateScreenMetrics();
		}
	}

	/**
	 * Hides the soft keyboard for both inputs; called before the views are replaced on rotation.
	 */
	final void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(loginNameInput.getWindowToken(), 0);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(loginPwdInput.getWindowToken(), 0);
	}

	private void initSession() {
		instance = this;
		AppState.appFlags = 16;
		AppState.init(this);
		// The flag is cleared and saved before the process is killed, so the next launch starts
		// normally instead of killing itself again.
		if (AppState.config.settings.pendingReset == 1) {
			AppState.config.settings.pendingReset = 0;
			AppState.config.settings.save();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		// True only when session is null (first build, or after onDestroy), so settings are read
		// from storage once and rebuilds keep in-memory changes.
		boolean firstInit = session == null;
		session = AppState.config;
		if (firstInit) {
			session.settings.load();
		}
		// The stored flag is inverted: noHintFlag 0 makes noHintSaved true, and any other value
		// makes it false.
		if (session.settings.noHintFlag == 0) {
			AppState.noHintSaved = true;
		} else {
			AppState.noHintSaved = false;
		}
		if (loginClient == null) {
			loginClient = new TradeSession();
		}
		loginClient.setContext(this);

		appVersion = getResources().getString(R.string.app_version);
		// After a version change, hintShown is reset to 0. That makes the first-run sizing below
		// run again, and it skips automatic login on this start because automatic login needs
		// hintShown 1.
		if (firstInit && !session.settings.savedVersion.equals(appVersion)) {
			session.settings.hintShown = 0;
		}

		AppState.appTitle = getResources().getString(R.string.app_name);
		AppState.appVersion = getString(R.string.app_version);
	}

	private void initLoginViews() {// 获取控件
		loginViewShown = true;

		loggingInLayout = (LinearLayout) findViewById(R.id.layout_logining);
		loginLayout = (LinearLayout) findViewById(R.id.layout_logintable);
		serverLayout = (LinearLayout) findViewById(R.id.layout_selectsever);

		loggingInText = (TextView) findViewById(R.id.tvlogining);
		statusText = (TextView) findViewById(R.id.tv_message);
		loggingInName = (TextView) findViewById(R.id.tv_loginingname);
		aboutButton = (Button) findViewById(R.id.btnabout); // 关于按钮
		setupButton = (Button) findViewById(R.id.btnsetup); // 选项按钮
		loginButton = (Button) findViewById(R.id.btnLogin); // 登录按钮
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		bestServerButton = (Button) findViewById(R.id.btn_selectbest);
		setupButton = (Button) findViewById(R.id.btnsetup);
		loginNameInput = (EditText) findViewById(R.id.loginName); // 用户名输入
		loginPwdInput = (EditText) findViewById(R.id.loginPwd); // 密码输入
		// Filled from stored credentials first; savedLoginName and savedLoginPwd may overwrite
		// these after a rebuild.
		loginNameInput.setText(session.credentials.loginName); // 用户名
		loginPwdInput.setText(session.credentials.loginPwd); // 密码
		registerButton = (Button) findViewById(R.id.regeist); // 注册老用户
		registerNewButton = (Button) findViewById(R.id.regeistnew); // 注册新用户
		// Only the value "0" hides both register buttons; any other value keeps them.
		String flag = getString(R.string.openregister);
		if (flag.equals("0")) {// 0表示不开通登入界面的注册功能
			registerButton.setVisibility(View.GONE);
			registerNewButton.setVisibility(View.GONE);
		}
		// Every screen field gets the current display size whatever the orientation, except
		// listHeight, which is fixed at 400.
		DisplayMetrics dm = new DisplayMetrics();// 代表了屏幕的基本描述
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		ScreenMetrics.screenWidth = dm.widthPixels;
		ScreenMetrics.screenHeight = dm.heightPixels;
		ScreenMetrics.portWidth = dm.widthPixels;
		ScreenMetrics.portHeight = dm.heightPixels;
		ScreenMetrics.listWidth = dm.widthPixels;
		ScreenMetrics.listHeight = 400;
		ScreenMetrics.landWidth = dm.widthPixels;
		ScreenMetrics.landHeight = dm.heightPixels;
		AppConfig.density = dm.density;

		serverList = (ListView) findViewById(R.id.lv_selectsever);// 显示服务器列表
		autoSaveBox = (CheckBox) findViewById(R.id.cb_autosave);
		autoLoginBox = (CheckBox) findViewById(R.id.cb_autologin);
		// autoLogin 0 unchecks the box; any other value checks it.
		if (session.settings.autoLogin == 0) {
			autoLoginBox.setChecked(false);
		} else {
			autoLoginBox.setChecked(true);
		}

		noHintBox = (CheckBox) findViewById(R.id.cb_nothint);
		// savePassword is inverted: 0 means save, so the box is checked. Any other value blanks
		// the in-memory credentials, while the inputs keep the text already set above.
		if (session.settings.savePassword == 0) {
			autoSaveBox.setChecked(true);
		} else {
			session.credentials.loginName = "";
			session.credentials.loginPwd = "";
		}
		// The box is unchecked only when the first-run hint has been handled and noHintSaved is
		// true.
		if (session.settings.hintShown == 1 && AppState.noHintSaved) {
			noHintBox.setChecked(false);// 不再提示
		} else {
			noHintBox.setChecked(true);
		}
		autoSaveBox
				.setOnCheckedChangeListener(new AutoSaveCheckListener(this));
		autoLoginBox
				.setOnCheckedChangeListener(new AutoLoginCheckListener(this));

		loginNameInput.setMaxWidth(loginPwdInput.getWidth());

		if (savedLoginName != null) {
			loginNameInput.setText(savedLoginName);
		}
		if (savedLoginPwd != null) {
			loginPwdInput.setText(savedLoginPwd);
		}
		// A pending clear blanks the password and saves the settings. It also blocks automatic
		// login below, and it is reset in memory right after.
		if (session.settings.clearPending) {// 将保存用户登录的密码清除
			loginPwdInput.setText("");
			session.settings.save();
		}
		// Automatic login needs all four conditions: autoLogin 1, hintShown 1, no rotation yet,
		// and no pending clear. validateAndSaveLogin returns false on success, so the negation is
		// what starts the login. Empty fields make it return true and leave the form on show.
		if ((session.settings.autoLogin == 1) && (session.settings.hintShown == 1)
				&& autoLoginAllowed && !session.settings.clearPending) {
			savedLoginName = loginNameInput.getText().toString();
			savedLoginPwd = loginPwdInput.getText().toString();
			loggingInName.setText(savedLoginName);
			if (!validateAndSaveLogin()) {
				autoLoggingIn = true;
				loginLayout.setVisibility(View.GONE);// 登入界面
				loggingInLayout.setVisibility(View.VISIBLE);// 用户登入中
				loginClient.loginSession.login(
						savedLoginName, savedLoginPwd);
			}
		}
		session.settings.clearPending = false;
		// First run only; setting hintShown to 1 stops this until the next version change. The
		// font size comes from the shorter side: 720×1280 gives 720 and size 3, 320×480 gives 320
		// and size 0, 240×320 gives 240 and size 1.
		if (session.settings.hintShown == 0) {
			int screenWidth = ScreenMetrics.portWidth;
			if (ScreenMetrics.portWidth > ScreenMetrics.portHeight) {
				screenWidth = ScreenMetrics.portHeight;
			}
			session.settings.hintShown = 1;
			if (screenWidth >= 480) {
				session.settings.fontSize = 3;
			} else if (screenWidth >= 320 && screenWidth < 480) {
				session.settings.fontSize = 0;
			} else {
				session.settings.fontSize = 1;
			}

			int windowWidth = ScreenMetrics.portWidth;
			DisplayMetrics build = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(build);
			// On dense screens (1.5 or more) whose shorter side is 600 px or less, a dialog
			// recommends the phone edition. For example, 480×800 at 1.5 shows it, but 720×1280
			// does not.
			if (build.density >= 1.5) {
				if (windowWidth > ScreenMetrics.portHeight) {
					windowWidth = ScreenMetrics.portHeight;
				}
				if (windowWidth <= 600) {
					AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
					builder3.setIcon(null).setTitle(R.string.app_name).setMessage(
							"尊敬的客户：" + "\n\t\t为了获得更好的显示效果，建议您使用"
									+ getResources().getString(
											R.string.local_service_started)
									+ "手机版。").setNegativeButton("确定",
							new PhoneVersionHintListener(this)).show();
				}
			}
		}

		// 监听
		loginNameInput.setOnTouchListener(new LoginNameTouchListener(this));
		// Listeners are attached again on every rebuild so they act on the new views. This also
		// restores the normal cancel listener after handleHint or fillServerList replaced it.
		loginPwdInput.setOnTouchListener(new LoginPwdTouchListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		bestServerButton.setOnClickListener(new SelectBestClickListener(this));
		setupButton.setOnClickListener(new SetupClickListener(this));
		aboutButton.setOnClickListener(new AboutClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		registerNewButton.setOnClickListener(new RegisterNewClickListener(this));

	}

	/**
	 * Returns true on failure (an empty name or password, after a toast) and false once the
	 * servers and credentials are stored.
	 */
	final boolean validateAndSaveLogin() {// 验证登入用户名和密码
		if (loginNameInput.getText().toString().equals("")
				|| loginPwdInput.getText().toString().equals("")) {
			ToastHelper.showMessage("用户名或密码不能为空！");
			return true;
		}
		// serverChoice values 2 to 6 replace the resource address list with a fixed list; any
		// other value keeps R.array.serverIP.
		String[] ips = getResources().getStringArray(R.array.serverIP);
		if (AppState.config.settings.serverChoice == 2) {
			ips = new String[] { "203.0.113.1" };
		} else if (AppState.config.settings.serverChoice == 3) {
			ips = new String[] { "203.0.113.2" };
		} else if (AppState.config.settings.serverChoice == 4) {
			ips = new String[] { "203.0.113.3" };
		} else if (AppState.config.settings.serverChoice == 5) {
			ips = new String[] { "203.0.113.4", "203.0.113.5",
					"203.0.113.6", "203.0.113.7" };
		} else if (AppState.config.settings.serverChoice == 6) {
			ips = new String[] { "203.0.113.8", "203.0.113.3",
					"203.0.113.2", "203.0.113.1" };
		}

		String port = getResources().getString(R.string.serverPort);

		// The names always come from the resource array, and the shuffle moves them in step with
		// the addresses by index.
		String[] serverNames = getResources().getStringArray(
				R.array.serverName);
		int numServers = ips != null ? ips.length : 0;
		// Each position is swapped with a random one, moving ips[k] and serverNames[k] together.
		// With three entries, pos1 0 and pos2 2 swap the first and third entries of both arrays. A
		// single-address list skips the shuffle, and ips[0] afterwards is the server used.
		if (numServers > 1) {
			Random rnd = new Random();
			for (int pos1 = 0; pos1 < numServers; pos1++) {
				int pos2 = rnd.nextInt(numServers);
				String t1 = ips[pos1];
				String tn1 = serverNames[pos1];
				ips[pos1] = ips[pos2];
				serverNames[pos1] = serverNames[pos2];
				ips[pos2] = t1;
				serverNames[pos2] = tn1;
			}
		}
		String serverAddr = ips[0];
		AppState.serverIps = ips;
		AppState.serverPort = port;
		AppState.backupPort = port;
		AppState.serverNames = serverNames;
		// Matches the inverted savePassword convention: a checked save box becomes 0. The second
		// choice follows the auto-login box, where checked becomes 1.
		int savePwdChoice;
		if (autoSaveBox.isChecked()) {
			savePwdChoice = 0;
		} else {
			savePwdChoice = 1;
		}
		int autoSaveChoice;
		if (autoLoginBox.isChecked()) {
			autoSaveChoice = 1;
		} else {
			autoSaveChoice = 0;
		}
		// Stored credentials are reloaded first, so sameLogin compares the typed name with the
		// stored name; an empty stored name also counts as the same login.
		session.credentials.load();
		String currentLoginName = loginNameInput.getText().toString();
		if (session.credentials.loginName.equals(currentLoginName)
				|| session.credentials.loginName.equals("")) {
			AppState.sameLogin = true;
		} else {
			AppState.sameLogin = false;
		}
		// Both branches store the name and both choices; only the password differs, kept when
		// saving and blank otherwise.
		if (savePwdChoice == 0) {
			session.credentials.loginName = currentLoginName;
			session.credentials.loginPwd = loginPwdInput.getText()
					.toString();
			session.settings.savePassword = savePwdChoice;
			session.settings.autoLogin = autoSaveChoice;
		} else {
			session.credentials.loginName = currentLoginName;
			session.credentials.loginPwd = "";
			session.settings.savePassword = savePwdChoice;
			session.settings.autoLogin = autoSaveChoice;
		}
		loginClient.loginUser = currentLoginName;
		loginClient.loginPassword = loginPwdInput.getText().toString();
		// The first shuffled address becomes both the server and the current address.
		AppState.serverIp = serverAddr;
		AppState.currentIp = serverAddr;
		return false;
	}

	private void fillServerList() {//填充服务器列表
		// Rebuilt from loginClient.quoteServers on every call, so a rotation rebuild can refill
		// the new ListView.
		int serverCount = loginClient.quoteServers.length;
		serverAdapter = new ArrayAdapter(this, R.layout.item_serverlist);
		for (int idx = 0; idx < serverCount; idx++) {
			serverAdapter.add(String
					.valueOf(loginClient.quoteServers[idx].name));
		}
		serverList.setAdapter(serverAdapter);
		serverList.setCacheColorHint(Color.TRANSPARENT);// 当列表的项 目被拖动的时候则会把背景颜色换成透明色
		serverList.setOnItemClickListener(new ServerItemClickListener(this));

		// While the list is on show, the cancel button gets the server-list listener instead of
		// the one set in initLoginViews.
		cancelButton.setOnClickListener(new ServerListCancelListener(this));
	}

	/** The server list panel is no longer the one on show (the listeners set the other flags). */
	static void updateLayout(JMain a) {
		a.serverListShown = false;
	}

	/** Stores the auth server list (shuffled anew) and the typed credentials again. */
	static void refreshServerList(JMain a) {
		a.validateAndSaveLogin();
	}

	public final void exitApp() {
		// onDestroy is called directly, which clears session, before finishing and killing the
		// process.
		onDestroy();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public final void handleHint(int code) {
		boolean checked = true;
		// An empty message leaves lastMessage as it was, so the status line can still show the
		// earlier text after a rotation.
		if (!"".equals(message)) {
			lastMessage = message;
		}
		switch (code) {
		case 3:// 服务器列表
			// Code 3 switches to the server panel only when noHintSaved is true and the login view
			// is shown. In every case it enables the best-server button and fills the list.
			if (AppState.noHintSaved && loginViewShown) {
				loginLayout.setVisibility(View.GONE);
				serverLayout.setVisibility(View.VISIBLE);
				loggingInLayout.setVisibility(View.GONE);
				serverListShown = true;
			}
			bestServerButton.setEnabled(true);
			fillServerList();
			break;
		case 64://检测网络,重新登录
			AppState.config.network.check();
			// Acts at most once: canRetry is cleared here, and a Back during login clears
			// firstLogin. Without a socket, a plain failure message is shown. With a socket, a
			// dialog offers to log in with the information from the last successful login.
			if (canRetry && firstLogin) {
				loginClient.loginSession.disconnect();
				canRetry = false;
				if (AppState.config.network.socket == null) {
					showMessageDialog(this, "认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
				} else {
					AlertDialog builder = new AlertDialog.Builder(this).setIcon(
							null).setTitle("系统提示").setMessage(
							"网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。").setNegativeButton(
							"取消", new OfflineLoginCancelListener(this))
							.setPositiveButton("确定",
									new OfflineLoginConfirmListener(this))
							.setCancelable(false).create();
					builder.show();
				}
			}
			break;
		case 81:
			// Shows the quote-server failure message only while firstLogin is still set.
			if (firstLogin) {
				loginClient.loginSession.disconnect();
				showMessageDialog(this, "行情服务器连接失败,可能原因：您网络不稳定。");
			}
			break;
		case 85:
			showErrorDialog(this);
			break;
		case 905:
			ToastHelper.sendCode(36);
			break;
		// On success, savedVersion is updated so the version-change reset does not repeat. A
		// checked noHintBox stores noHintFlag 1, which initSession reads back as noHintSaved
		// false.
		case 36:// 登录成功
			statusText.setText("登录成功...");

			session.settings.savedVersion = appVersion;

			if (!noHintBox.isChecked()) {
				checked = false;
			}

			int a = checked ? 1 : 0;
			session.settings.noHintFlag = a;

			session.settings.save();
			loginClient.initViews();
			// Only an automatic login leaves this screen here: it forwards the launch extras,
			// saves the credentials, drops session and finishes. After a manual login, the code
			// only calls initViews.
			if (autoLoggingIn) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("start_flag", startFlag);
				bundle.putString("info_id", infoId);
				bundle.putString("info_type", infoType);
				bundle.putString("create_time", createTime);
				bundle.putString("titles", titles);
				bundle.putString("content", content);
				intent.putExtras(bundle);
				intent.setClass(this, JMarketView.class);
				startActivity(intent);
				session.credentials.save();
				session = null;
				finish();
			}
			break;
		case 37:
			showErrorDialog(this);
			break;
		case 49:
			// Code 49 makes cancel act through ResetButtonListener, shows the inherited hint, and
			// keeps the message for a rebuild.
			cancelButton.setOnClickListener(new ResetButtonListener(this));
			loggingInText.setText(hint);
			pendingMessage = message;
			break;
		case 1365:
			statusText.setText(message);
			pendingMessage = message;
			break;
		case 2:// 有版本更新,提示用户安装
			String msg = message;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the user must choose exit or upgrade.
			builder.setIcon(null).setTitle(R.string.app_name)
					.setMessage(msg).setNegativeButton("退出",
							new UpgradeExitListener(this))
					.setPositiveButton("升级", new UpgradeConfirmListener(
									this)).setCancelable(false).show();
			break;
		default:
			break;
		}

	}

	@Override
	public final void showProgress() {
	}

	@Override
	public final void hideProgress() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		hideKeyboard();
		// Everything the user can see is captured first, because applyOrientationLayout calls
		// setContentView and initLoginViews refills the fields from storage.
		pendingMessage = message;
		final String capturedLoginName = loginNameInput.getText().toString();
		final String capturedLoginPwd = loginPwdInput.getText().toString();
		final boolean capturedNoHint = noHintBox.isChecked();
		final boolean capturedAutoSave = autoSaveBox.isChecked();
		final boolean capturedAutoLogin = autoLoginBox.isChecked();
		// Cleared before the rebuild so initLoginViews cannot start another login.
		autoLoginAllowed = false;

		super.onConfigurationChanged(newConfig);

		applyOrientationLayout();

			// Any open popup is dismissed because it belongs to the old views. A
			// DelayedMessageSender thread is started for it below: the byte form for
			// connectionManager, and the plain form for serverSelectPopup.
			boolean aboutWasShowing = false;
			if (this.connectionManager != null
					&& this.connectionManager.popupController != null ? this.connectionManager.popupController
					.isShowing() : false) {
				this.connectionManager.dismissPopup();
				aboutWasShowing = true;
			}
			boolean setupWasShowing = false;
			if (this.serverSelectPopup != null
					&& this.serverSelectPopup.popupController != null ? this.serverSelectPopup.popupController
					.isShowing() : false) {
				this.serverSelectPopup.dismissPopup();
				setupWasShowing = true;
			}
			// The checks run in order and a later one wins. For example, if both autoLoggingIn and
			// serverListShown are set, the server list is the panel left on show.
			if (this.loginShown) {
				this.loginLayout.setVisibility(View.VISIBLE);
				this.serverLayout.setVisibility(View.GONE);
				this.loggingInLayout.setVisibility(View.GONE);
			}

			if (this.autoLoggingIn) {
				this.loginLayout.setVisibility(View.GONE);
				this.serverLayout.setVisibility(View.GONE);
				this.loggingInLayout.setVisibility(View.VISIBLE);
			}
			if (this.serverListShown) {
				this.loginLayout.setVisibility(View.GONE);
				this.serverLayout.setVisibility(View.VISIBLE);
				this.loggingInLayout.setVisibility(View.GONE);
				fillServerList();
			}
			// Puts back the typed text and box states, overriding the stored values that
			// initLoginViews just loaded.
			this.loginNameInput.setText(capturedLoginName);
			this.loginPwdInput.setText(capturedLoginPwd);
			message = pendingMessage;
			this.loggingInText.setText(hint);
			this.statusText.setText(lastMessage);
			this.loggingInName.setText(savedLoginName);
			this.noHintBox.setChecked(capturedNoHint);
			this.autoSaveBox.setChecked(capturedAutoSave);
			this.autoLoginBox.setChecked(capturedAutoLogin);
			if (aboutWasShowing) {
				DelayedMessageSender sender = new DelayedMessageSender(
						this, (byte) 0);
				new Thread(sender).start();
			}
			if (setupWasShowing) {
				DelayedMessageSender sender = new DelayedMessageSender(
						this);
				new Thread(sender).start();
			}
		}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which applyOrientationLayout calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题栏隐藏。即要在setContentView()之前调用
		Bundle values = getIntent().getExtras();
		if (values != null) {
			startFlag = values.getString("start_flag");
			infoId = values.getString("info_id");
			infoType = values.getString("info_type");
			createTime = values.getString("create_time");
			titles = values.getString("titles");
			content = values.getString("content");
		}
		applyOrientationLayout();
		appName = getString(R.string.app_name).toString();
		AppState.pushIp = getString(R.string.pushServiceIP);
		AppState.pushPort = getString(R.string.pushServicePort);
		pushService = new MenuHandler(this);
		// A failure while cleaning old log files is printed and ignored, so startup carries on.
		try {
			LogFiles.cleanOldFiles(1);
			LogFiles.cleanOldFiles(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onDestroy() {
		// Clearing session makes a later initSession on this object reload settings from storage.
		session = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean displayed = true;
		int autoLogin = 0;
		// Outside the login form, it stops the login in progress, returns to
		// the form, and saves autoLogin as 0 so the cancelled login is not repeated on the next
		// start.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!loginLayout.isShown()) {
				loginClient.loginSession.cancelTimeout();
				loginClient.loginSession.release();
				loginClient.connection.close();
				loginClient.connection.release();
				firstLogin = false;
				loginLayout.setVisibility(View.VISIBLE);
				serverLayout.setVisibility(View.GONE);
				loggingInLayout.setVisibility(View.GONE);
				autoLoggingIn = false;
				loginViewShown = true;
				loginShown = true;
				serverListShown = false;
				session.settings.autoLogin = 0;
				session.settings.save();
			} else {
				// Inside the form, the box's current state is saved as autoLogin before the exit
				// confirmation is shown.
				if (autoLoginBox.isChecked()) {
					autoLogin = 1;
				}
				session.settings.autoLogin = autoLogin;
				session.settings.save();
				ExitHelper.prepareTransition();
				AlertDialog builder = new AlertDialog.Builder(this).setIcon(
						null).setTitle(R.string.app_name).setMessage("您确定退出吗？")
						.setNegativeButton("取消", new ExitCancelListener(this))
					    .setPositiveButton("确定",
								new ExitConfirmListener(this)).show();
			}				
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			// Home goes to the superclass. Every other key returns false, so it is not consumed
			// here.
			displayed = super.onKeyDown(keyCode, event);
		} else {
			displayed = false;
		}
		return displayed;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Brings noHintBox back in line with noHintSaved, inverted, when the screen is shown
		// again.
		if (AppState.noHintSaved) {
			noHintBox.setChecked(false);
		} else {
			noHintBox.setChecked(true);
		}
	}
}
