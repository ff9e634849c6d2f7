/*
 * Runs the main market screen: on creation it loads shared app state, takes the login session from
 * JMain, registers the device ID, starts SuspendService, and either opens the message-center page
 * for a push launch or starts an upgrade check. Integer codes sent through ToastHelper.sendCode
 * have matching branches in handleHint, which do the later work. For example, the branch for 36
 * builds the MarketController, and the branch for 880 rebuilds the menu grid. showMarket fills the
 * menu, text grid and notice flipper, and on the first call only it opens the saved start page or
 * shows an expiry reminder, an upgrade popup or a notice popup. The popup buttons all go through
 * handleButton, which keeps the open popup in currentAction so that a rotation can close it and
 * reopen it.
 */
package com.allerel.market;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.quote.TradeSession;
import com.app.trade.TradeHandler;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.ExitHelper;
import com.calnodor.NumberFormatter;
import com.allerel.ActivityInterface;
import com.allerel.AppConfig;
import com.allerel.JMain;
import com.allerel.R;
import com.allerel.Service.SuspendService;
import com.allerel.ToastHelper;
import com.allerel.system.ChangeLoginPasswordPopup;
import com.allerel.system.NotificationPopup;
import com.allerel.system.PopupPanel;
import com.allerel.system.SystemSetupPopup;
import com.allerel.system.SystemStatePopup;
import com.allerel.system.TokenPopup;
import com.allerel.system.UpdatePopup;

import dalvik.system.VMRuntime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class JMarketView extends ActivityInterface {
	/**
	 * Set in onCreate to the newest instance, so other classes can reach the live screen.
	 */
	public static JMarketView instance = null;
	/**
	 * Icons for the four menu cells, in grid order. bindMenu swaps the third one for a new-message
	 * icon.
	 */
	private int[] menuImages = { R.drawable.main1, R.drawable.main2,
			R.drawable.main3, R.drawable.main4 };
	/**
	 * True until showMarket has run once. This keeps the start-page jump and the reminder or
	 * upgrade prompts to a single time per activity instance.
	 */
	private boolean firstRun = true;
	private GridView menuGrid = null;
	private GridView textGrid = null;
	private ViewFlipper noticeFlipper = null;
	private ImageButton systemButton = null;
	private ImageButton tokenButton = null;
	private ImageButton notificationButton = null;
	private ImageButton upgradeButton = null;
	private ImageButton passwordButton = null;
	private ImageButton messageButton = null;
	private ImageButton exitButton = null;
	/** 标记当前的操作项 */
	public int selectedId;
	/** 异步方法连接标志 */
	public boolean pending = true;
	public View systemView;
	/**
	 * Set when onCreate finds no JMain instance and schedules a restart. It then blocks the notice
	 * popup.
	 */
	private boolean needsRestart = false;
	/** 控制登录后的提醒 */
	private boolean allowReminder = true;
	private SimpleAdapter menuAdapter;
	PopupPanel currentAction;
	private String startFlag;
	public TradeSession session;
	private String infoId;
	private String infoType;
	private String createTime;
	private String titles;
	private String content;
	public TradeHandler dataSource = null;
	public MarketController taxiHelper = null;
	public Bitmap upBitmap;
	public Bitmap downBitmap;
	MarketViewHandler dataLoader;

	/**
	 * Converts a yyyy-MM-dd string into year-month-day form with Chinese unit characters. A parse
	 * failure is only printed, and date stays null for the format call.
	 */
	private static String formatDate(String ntime) {

		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy年MM月dd日");
		java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		java.util.Date date = null;

		try {
			date = sdf1.parse(ntime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(date);
	}

	/**
	 * 启动页面并将广播推送信息传递过去
	 * 
	 * @param pageClass
	 * @param title
	 * @param context
	 * @param iType
	 * @param infoId
	 * @param infoType
	 * @param createTime
	 * @param titles
	 * @param content
	 */
	private void startPageWithInfo(Class pageClass, String title,
			String context, int iType, String infoId, String infoType,
			String createTime, String titles, String content) {
		// Sends code 87 before building the intent, as onRestart also does.
		ToastHelper.sendCode(87);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", iType);
		bundle.putString("info_id", infoId);
		bundle.putString("info_type", infoType);
		bundle.putString("create_time", createTime);
		bundle.putString("titles", titles);
		bundle.putString("content", content);
		intent.putExtras(bundle);
		intent.setClass(this, pageClass);
		startActivity(intent);
	}

	/** 启动指定的Activity */
	private void openPageForPosition(Class pageClass, int position) {
		// Each launcher here calls ExitHelper.prepareTransition before starting the activity and
		// sets the left-push animation afterwards. overridePendingTransition must follow
		// startActivity to apply to that change of screen.
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("iType", 0);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.setClass(JMarketView.this, pageClass);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in,
				R.anim.apla_push_left_out);
	}

	private boolean ready = false;
	private int pendingCode = 0;
	private int daysLeft = 0;
	private boolean loaded = false;

	/** 绑定界面组件 */
	private void bindViews() {
		menuGrid = (GridView) findViewById(R.id.gridimage);
		textGrid = (GridView) findViewById(R.id.gridText);
		noticeFlipper = (ViewFlipper) findViewById(R.id.notice);
		systemButton = (ImageButton) findViewById(R.id.btn_system);
		tokenButton = (ImageButton) findViewById(R.id.btn_token);
		notificationButton = (ImageButton) findViewById(R.id.btn_notification);
		upgradeButton = (ImageButton) findViewById(R.id.btn_upgrade);
		messageButton = (ImageButton) findViewById(R.id.btn_messagecenter);
		exitButton = (ImageButton) findViewById(R.id.btn_exit);
		/** 修改密码 */
		passwordButton = (ImageButton) findViewById(R.id.btn_password);
		// A value of "0" for the opentoken string resource hides the token button. The listener is
		// still attached in bindClicks.
		if (getString(R.string.opentoken).equals("0")) {
			tokenButton.setVisibility(View.GONE);// 隐藏token
		}
		// 去焦点
		systemButton.setFocusable(false);
		tokenButton.setFocusable(false);
		notificationButton.setFocusable(false);
		upgradeButton.setFocusable(false);
		passwordButton.setFocusable(false);
		messageButton.setFocusable(false);
		exitButton.setFocusable(false);
	}

	/** 处理首页转入界面的单击事件 */
	final void handleButton(int id) {
		// Stored before the switch so later handlers know which action is running. An id not
		// listed leaves currentAction unchanged.
		selectedId = id;
		switch (id) {
		case R.id.btn_upgrade:
			currentAction = new UpdatePopup();
			currentAction.bindSearchController(upgradeButton, this, session);
			break;
		case R.id.btn_system:
			currentAction = new SystemStatePopup();
			// The system-state and password popups are anchored to systemView rather than to their
			// own buttons, unlike the other cases.
			currentAction.bindSearchController(systemView, this, session);
			break;
		case R.id.btn_token:
			currentAction = new TokenPopup();
			currentAction.bindSearchController(tokenButton, this, session);
			break;
		case R.id.btn_notification:
			currentAction = new NotificationPopup();
			currentAction.bindSearchController(notificationButton, this, session);
			break;
		case R.id.btn_messagecenter:
			currentAction = new SystemSetupPopup();
			currentAction.bindSearchController(messageButton, this, session);
			break;
		case R.id.btn_password:
			currentAction = new ChangeLoginPasswordPopup();
			currentAction.bindSearchController(systemView, this, session);
			break;
		}
	}

	/** 为界面组件添加事件监听 */
	private void bindClicks() {
		// One shared listener serves the six popup buttons. Exit gets its own listener.
		ButtonClickListener listener = new ButtonClickListener(this);
		systemButton.setOnClickListener(listener);
		tokenButton.setOnClickListener(listener);
		notificationButton.setOnClickListener(listener);
		upgradeButton.setOnClickListener(listener);
		passwordButton.setOnClickListener(listener);
		messageButton.setOnClickListener(listener);
		exitButton.setOnClickListener(new MarketExitClickListener(this));
	}

	/** 累计流量统计 */
	private static void flushStats() {
		// Folds the current session's send, receive and disconnection counters into the history
		// totals. It adds the time since lastUpdate to onlineTime, then calls add with zeros and
		// true. This does nothing when trafficStats is null.
		if (AppState.config.trafficStats != null) {
			AppState.config.trafficStats.sendGprsHistory = AppState.config.trafficStats.sendGprsHistory
					+ AppState.config.trafficStats.sendGprs;
			AppState.config.trafficStats.receiveGprsHistory = AppState.config.trafficStats.receiveGprsHistory
					+ AppState.config.trafficStats.receiveGprs;
			AppState.config.trafficStats.sendDataHistory = AppState.config.trafficStats.sendDataHistory
					+ AppState.config.trafficStats.sendData;
			AppState.config.trafficStats.receiveDataHistory = AppState.config.trafficStats.receiveDataHistory
					+ AppState.config.trafficStats.receiveData;
			AppState.config.trafficStats.disconnectionsHistory = AppState.config.trafficStats.disconnectionsHistory
					+ AppState.config.trafficStats.disconnections;
			AppState.config.trafficStats.onlineTime = System.currentTimeMillis()
					- AppState.config.trafficStats.lastUpdate
					+ AppState.config.trafficStats.onlineTime;
			AppState.config.trafficStats.add(0, 0, 0, 0, 0, true);
		}
	}

	public final void restartApp() {
		// Stats are flushed first because System.exit below ends the process without further
		// callbacks.
		flushStats();
		Intent intent = new Intent(this, JMain.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent restartIntent = PendingIntent.getActivity(
				this.getApplicationContext(), 0, intent, 0);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm one second ahead relaunches JMain as a new task through the PendingIntent
		// after this process has exited.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				restartIntent); // 1秒钟后重启应用
		System.exit(1);
	}

	/** 检查客户端升级信息 */
	final boolean showUpgradeIfNeeded() {
		// Returns true only when the upgrade popup was opened. Otherwise the notice popup check
		// runs, so this path starts at most one of the two.
		boolean currentState = false;
		// 升级信息
		if (session.account.serverVersion.equals("1")
				&& AppState.config.settings.showGoUp == 0
				&& NumberFormatter.isNewerVersion(session.version,
						JMain.appVersion)) {
			{
				currentState = true;
				selectedId = R.id.btn_upgrade;
				handleButton(R.id.btn_upgrade);
			}
		} else {
			showNotificationIfNeeded();
		}
		return currentState;
	}

	/** 系统推荐弹出显示 */
	private void showNotificationIfNeeded() {
		// The ToastHelper flag is cleared even when no popup follows, which stops the code-105
		// branch from showing it again.
		ToastHelper.enabled = false;
		if (AppState.config.settings.noticeFlag == 0
				&& !session.noticeContent.equals("") && !needsRestart) {
			selectedId = R.id.btn_notification;
			currentAction = new NotificationPopup();
			currentAction.bindSearchController(notificationButton, this, session);
			// The popup is refreshed right after binding so its content loads without a click.
			currentAction.onRefresh();
		}
	}

	final void bindMenu() {
		menuGrid.setGravity(Gravity.CENTER);
		GridView gView = this.menuGrid;
		int[] itemImage = menuImages;
		List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemImage.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The third cell (index 2) shows the new-message icon only when newsFlag is 1 and
			// newMessageCount is 0.
			if (i == 2 && AppState.config.pushState.newsFlag == 1
					&& AppState.config.settings.newMessageCount == 0) {
				map.put("itemImage", R.drawable.icon_newmessage);
			} else {
				map.put("itemImage", itemImage[i]);
			}
			lstImageItem.add(map);
		}
		menuAdapter = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.item_menu,
				new String[] { "itemImage" },
				new int[] { R.id.item_image });
		gView.setAdapter(menuAdapter);
		// The adapter is rebuilt from scratch on each call, so calling this again from the
		// code-880 branch refreshes the icon.
		menuGrid.setOnItemClickListener(new MarketItemClickListener(this));
	}

	/** 用户退出功能实现 */
	public final void confirmExit() {
		final String[] items = { "退出登录后将不再接收推送消息！" };
		// A single-element array shared by the checkbox listener and the confirm listener, so the
		// confirm handler sees whether the one option was ticked.
		final boolean[] choiceState = new boolean[1];
		new AlertDialog.Builder(this)
				.setTitle("您确定退出吗？")
				.setIcon(null)
				.setMultiChoiceItems(items, choiceState,
						new CheckedItemListener(this, choiceState))
				.setNegativeButton("取消", new EmptyClickListener(this))
				.setPositiveButton("确定",
						new PushSwitchClickListener(this, choiceState)).show();
	}

	/** 打开指定的Activity */
	@Override
	public final void openActivity(Class pageClass) {
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		intent.setClass(JMarketView.this, pageClass);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in,
				R.anim.apla_push_left_out);
	}

	/** 打开指定的Activity */
	@Override
	public final void openActivityWithType(Class pageClass, int iType) {
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(JMarketView.this, pageClass);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in,
				R.anim.apla_push_left_out);
	}

	/** 打开指定的Activity */
	@Override
	public final void openMessageDialog(Class pageClass, String title,
			String context, int iType) {
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", iType);
		intent.putExtras(bundle);
		intent.setClass(JMarketView.this, pageClass);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in,
				R.anim.apla_push_left_out);
	}

	public final void showMarket(String[] data, String[] notices) {
		bindMenu();
		// The text grid always uses three columns. Each notice string becomes one centred TextView
		// in the flipper, and auto-flip starts once all are added.
		TaxiTextAdapter textAdapter = new TaxiTextAdapter(this, this, data);
		textGrid.setAdapter(textAdapter);
		textGrid.setNumColumns(3);
		textGrid.setOnItemClickListener(new MarketTextItemClickListener(this));
		int i = 0;
		int N = notices.length;
		for (i = 0; i < N; i++) {
			ViewFlipper flippers = noticeFlipper;
			String text = notices[i];
			TextView t = new TextView(JMarketView.this);
			t.setText(text);
			t.setTextSize(20);
			t.setGravity(Gravity.CENTER);
			flippers.addView(t);
		}
		// 启动自动滚动
		noticeFlipper.startFlipping();
		// When app state was not restored, the start page falls back to type 0 with id 0, so only
		// the reminder and upgrade branch below can run.
		if (!AppState.restored) {
			AppState.config.settings.startPageType = 0;
			AppState.config.settings.startPageId = 0;
			AppState.config.settings.startPageName = "默认";
		}
		if (firstRun) {
			// Type 2 opens JMarketTaxi at position 0 and type 3 at position 1. Type 1 uses the
			// named option's index plus 2, so a match at index 0 opens position 2, after the two
			// fixed pages.
			if (AppState.config.settings.startPageType == 2) {
				this.taxiHelper.setPageType(ViewMode.TAXI);
				openPageForPosition(JMarketTaxi.class, 0);
			} else if (AppState.config.settings.startPageType == 1) {
				this.taxiHelper.setPageType(ViewMode.TAXI);
				int pageIndex = this.taxiHelper
						.indexOfOption(AppState.config.settings.startPageName);
				openPageForPosition(JMarketTaxi.class, pageIndex + 2);
			} else if (AppState.config.settings.startPageType == 3) {
				this.taxiHelper.setPageType(ViewMode.TAXI);
				openPageForPosition(JMarketTaxi.class, 1);
			} else {
				// A push launch already opened the message page in onCreate, so reminders and
				// upgrade prompts are skipped.
				if (!"service".equals(startFlag)) {
					boolean ReminderState = false;// 提醒控制
					if (AppState.channelMode != 0) {
						// validDays must parse as an integer here. A non-numeric value throws
						// NumberFormatException.
						daysLeft = Integer
								.parseInt(this.session.account.validDays);
						// 当前日期改变，过期提醒设置改变。
						if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != AppState.config.reminder.day) {
							AppState.config.reminder.shown = 0;
						}
						// A restored state whose reminder was already shown is skipped. For
						// example, daysLeft 5 shows the countdown text and daysLeft -1 shows the
						// expired text. Values of 8 or more show nothing.
						if ((!AppState.restored || AppState.config.reminder.shown == 0)
								&& daysLeft < 8) {
							final String qq = this.session.account.phone;
							String name = this.session.account.orgName;
							String validDate = NumberFormatter.getEndDate(daysLeft);
							final LayoutInflater inflater = getLayoutInflater();
							final View dialog = inflater.inflate(
									R.layout.layout_dialog_exreminder, null);
							final TextView tips = (TextView) dialog
									.findViewById(R.id.tvremider);
							final Button qqButton = (Button) dialog
									.findViewById(R.id.btnReminderRenew);
							final CheckBox checkBox = (CheckBox) dialog
									.findViewById(R.id.cbNoMoreReminder);
							new AlertDialog.Builder(this)
									.setTitle(null)
									.setView(dialog)
									.setPositiveButton(
											"确定",
											new MarketReminderConfirmListener(this,
													checkBox)).setCancelable(false)
									.show();
							qqButton.setOnClickListener(new DialClickListener(
									this, qq));
							if (daysLeft >= 0) {
								tips.setText(AppState.expiryText(Integer
										.toString(daysLeft), formatDate(validDate),
										name, qq));
							} else {
								tips.setText(AppState.expiredText(
										name, qq));
							}

							// An empty phone number disables the renew button, because there is
							// nothing to dial.
							if (qq.equals("")) {
								qqButton.setEnabled(false);
							}
							ReminderState = true;// 显示过期提醒
						}
					}
					// An upgrade or notice prompt appears only when no expiry reminder was shown,
					// so the two dialogs never stack on the first run.
					if (!ReminderState) {
						showUpgradeIfNeeded();
					}
				}
			}
			firstRun = false;
		}
	}

	public final void stopSuspendService() {
		stopService(new Intent(JMarketView.this, SuspendService.class));
	}

	@Override
	public final void handleHint(int iType) {
		// The superclass handles the code first. The branches below add this screen's reactions.
		super.handleHint(iType);
		switch (iType) {
		case 0:
			DialogUtil.showToast(this, this.message);
			break;
		case 4:
			// Only a message containing the password-changed text offers the restart dialog. Any
			// other message is shown with a plain OK button.
			if (this.message.contains("密码修改成功")) {
				new AlertDialog.Builder(this)
						.setIcon(null)
						.setTitle(R.string.app_name)
						.setMessage(
								"密码修改成功， 点“确定”后将跳转到登录界面！")
						.setNegativeButton("确定",
								new RestartClickListener(this)).show();
			} else {
				new AlertDialog.Builder(this).setIcon(null).setTitle("提示信息")
						.setMessage(this.message).setNegativeButton("确定", null)
						.show();
			}
			break;
		case 21:
			DialogUtil.showNetworkError(this);
			break;
		case 36:
			// The MarketController is created here, not in onCreate. onConfigurationChanged relies
			// on taxiHelper already being set.
			taxiHelper = new MarketController(session, dataSource);
			taxiHelper.initialize(this, firstRun);
			break;
		case 37:
			new AlertDialog.Builder(this).setIcon(null).setTitle(R.string.app_name)
					.setMessage(this.message).setNegativeButton("确定", null).show();
			break;
		case 80:
			DialogUtil.showKickedDialog(JMarketView.this);
			break;
		case 81:
			// The reconnect dialog opens only while pending is true. The flag is cleared first, so
			// repeated 81 codes do not stack dialogs.
			if (pending) {
				pending = false;
				DialogUtil.showReconnectWithStateDialog(this,
						this.dataSource);
				this.session.tradeConnState = 0;
			}
			break;
		case 105:
			// This repeats the guards inside showNotificationIfNeeded and also requires
			// ToastHelper.enabled, which that method clears. Once shown, the popup will not come
			// back through this path.
			if (ToastHelper.enabled && AppState.config.settings.noticeFlag == 0 && !session.noticeContent.equals("") && !needsRestart) {
				if (allowReminder) {
					showNotificationIfNeeded();
					ToastHelper.enabled = false;
				}
				allowReminder = true;
			}
			break;
		case 880:
			bindMenu();
			break;
		}
	}

	public final void openPageWithPosition(Class pageClass, int position) {
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("iType", 0);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		intent.setClass(JMarketView.this, pageClass);
		startActivity(intent);
		overridePendingTransition(R.anim.apla_push_left_in,
				R.anim.apla_push_left_out);
	}

	/** 保存流量统计后退出 */
	public final void exitApp() {
		// Stats are saved before finishing. The exit work itself runs in ExitTask.
		flushStats();
		finish();
		onDestroy();
		new ExitTask(this).execute();
	}

	/** 界面切换时被调用，界面调整 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean showDialog = false;
		boolean showToast = false;
		// A progress indicator showing before the rotation is hidden, and code 86 is sent after
		// the rebuild so it can be restored.
		if (isProgressShowing()) {
			showToast = true;
			hideProgress();
		}
		allowReminder = false;
		// The settings popup is only closed. A popup tracked in currentAction is closed and marked
		// for reopening through TypeMessageRunnable.
		if (SystemSetupPopup.activePopup != null &&
				SystemSetupPopup.activePopup.popupController != null &&
				SystemSetupPopup.activePopup.popupController.isShowing()) {
			SystemSetupPopup.activePopup.dismissPopup();
		}
		if (currentAction != null && currentAction.popupController != null &&
				currentAction.popupController.isShowing()) {
			showDialog = true;
			currentAction.dismissPopup();
		}
		// The layout is inflated again, so all views must be bound and wired again, and the
		// controller is re-initialized on the new views.
		this.setContentView(R.layout.layout_quote);
		this.bindViews();
		this.bindClicks();
		this.taxiHelper.initialize(this, firstRun);
		if (showDialog == true) {
			new Thread(new TypeMessageRunnable(this)).start();
		}
		if (showToast) {
			ToastHelper.sendCode(86);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets a minimum heap of 4 × 1024 × 1024 × 3 / 2 = 6,291,456 bytes, which is 6 MiB.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		VMRuntime.getRuntime().setMinimumHeapSize(4 * 1024 * 1024 * 3 / 2);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// AppState must be initialized before any access to AppState.config below.
		AppState.init(JMarketView.this);
		downBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.down);
		upBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.up);
		// Extras are present when the activity was launched from a push message. start_flag
		// "service" selects the message-center path at the end of onCreate.
		Bundle bundle = getIntent().getExtras();
		// 获取广播传递消息
		if (bundle != null) {
			startFlag = bundle.getString("start_flag");
			infoId = bundle.getString("info_id");
			infoType = bundle.getString("info_type");
			createTime = bundle.getString("create_time");
			titles = bundle.getString("titles");
			content = bundle.getString("content");
		}
		// The custom-title feature has to be requested before setContentView, or the setFeatureInt
		// call that follows would fail.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		AppConfig.priceWidth = (int) this.getResources().getDimension(
				R.dimen.price_width);
		this.setContentView(R.layout.layout_quote);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_layout_main);
		this.bindViews();
		this.bindClicks();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 隐藏软键盘
		JMarketView.instance = JMarketView.this;
		dataLoader = new MarketViewHandler(this);
		AppState.launchMode = 0;
		// The try guards against trafficStats being absent, which would otherwise abort onCreate.
		try {
			AppState.config.trafficStats.lastUpdate = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataSource = new TradeHandler();
		// Code 36 corresponds to the handleHint branch that creates taxiHelper.
		ToastHelper.sendCode(36);
		// With no JMain instance there is no login session, so the app schedules a relaunch and
		// flags needsRestart.
		if (JMain.instance == null) {
			restartApp();
			needsRestart = true;
		} else {
			session = JMain.instance.loginClient;
		}
		// An error code of -1 is set before the background requests below are issued, as onRestart
		// also does.
		session.errorCode = -1;
		// 后台信息
		session.requestMessageTypes();
		session.reloadWatch();
		session.requestVersion();
		// 初始化手机设备序列号
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		// The Wi-Fi MAC address below, whenever there is one, replaces deviceId, so this telephony
		// value does not outlast it.
		if (AppState.deviceId.equals("")
				&& telephonyManager.getDeviceId() != null) {
			// 读取
			AppState.deviceId = telephonyManager.getDeviceId();
		}
		// A non-null Wi-Fi MAC address replaces any earlier deviceId.
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifiMgr.getConnectionInfo().getMacAddress();
		if (macAddress != null) {
			AppState.deviceId = macAddress; // 以MAC地址作为设备ID
		}
		// A device token is registered only when some ID was found, and the push switch preference
		// is then stored as on.
		if (!AppState.deviceId.equals("")) {
			session.setDeviceToken(AppState.deviceId);
			SharedPreferences settings = getSharedPreferences("sharepreference",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("pushSwitchOn", true);
			Log.e("Upgrade", "pushSwitchOntrue");
			editor.commit();
		}
		startService(new Intent(JMarketView.this, SuspendService.class));
		if ("service".equals(startFlag)) {
			// 跳转到消息中心详情
			if (infoType.equals("1")) {
				// 注意将字符传到消息中心明细
				startPageWithInfo(JQuoteToMC.class, "", "", 2, infoId, infoType,
						createTime, titles, content);
			} else {
				startPageWithInfo(JQuoteToMC.class, "", "", 1, infoId, infoType,
						createTime, titles, content);
			}
		} else {
			// A normal launch broadcasts the package-scoped push action and records that the first
			// run is over, then starts the background upgrade check.
			sendBroadcast(new Intent(getPackageName()
					+ ".action.STARANANOTHERTPUSHMESSAGE"));
			// 更新首次安装的状态值
			SharedPreferences settings = getSharedPreferences("sharepreference",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("first", false);
			editor.commit();
			new UpgradeCheckTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared TradeSession when this screen is destroyed.
		TradeSession.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// 弹出是否退出提示
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.session.errorCode = -1;
		// Points ToastHelper at this screen again so that later codes reach this activity after it
		// returns to the foreground.
		ToastHelper.activityInterface = this;
		if (this.session.initialized) {
			ToastHelper.sendCode(87);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, code 880 is sent, and handleHint rebuilds the menu so the new-message
		// icon reflects current state.
		ToastHelper.sendCode(880);
	}
}
