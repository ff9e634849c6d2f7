/*
 * Runs the price-alert screen. It has three views: a form that adds an alert for the session's
 * current contract or changes a stored one, a list of active alerts, and a history of triggered
 * alerts. It switches between them by inflating a new layout each time and records which one is
 * shown in currentView. Alert rows arrive as string arrays through setWarnRows and setHistoryRows.
 * The form, delete and modify paths read those rows by column: 0 code, 1 name, 2 to 5 the limits,
 * 7 the id, 8 the market type, 9 the current price. Requests are built by the static helpers, and
 * the outcome returns through handleHint, where pendingOp and opType choose the message and the
 * local list update.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.trade.ContractInfo;
import com.app.quote.Account;
import com.app.quote.ColumnConfig;
import com.app.quote.TradeSession;
import com.net.packet.PositionPacket;
import com.net.packet.AlertPacket;
import com.app.data.Repository;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.ExitHelper;
import com.calnodor.NumberFormatter;
import com.allerel.ActivityInterface;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.userview.JQuoteListTable;

import java.util.ArrayList;

public class JQuoteEWS extends ActivityInterface implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Assigned in onCreate to the activity being created.
	 */
	public static JQuoteEWS instance;
	private Account account;
	private Button backButton;
	private MyImageButton settingChangeButton;
	private MyImageButton settingDeleteButton;
	private MyImageButton settingClearButton;
	private MyImageButton settingRefreshButton;
	private MyImageButton historyClearButton;
	private MyImageButton historyRefreshButton;

	private LinearLayout settingLayout;
	private LinearLayout historyLayout;
	private Dialog dialog;
	TextView ewsTitle;
	Button addButton;
	RadioButton settingRadio;
	RadioButton recordRadio;
	public JQuoteListTable listTable;
	/**
	 * 0 means add mode; any other value n edits warnRows row n-1, which showEditPage stores in
	 * selectedIndex.
	 */
	int editIndex;
	private TextView setupTitleView; //设置界面的标题
	private TextView holdHintView;
	private TextView priceHintView;
	private TextView dealHintView;
	private TextView warnLabel1;
	private TextView warnLabel2;
	private TextView warnLabel3;
	EditText priceUpperEdit;
	EditText volUpperEdit;
	EditText holdUpperEdit;

	CheckBox priceUpperCheck;
	CheckBox priceLowerCheck;
	CheckBox volUpperCheck;
	CheckBox holdUpperCheck;

	EditText priceLowerEdit;
	private TextView dialogTitle;
	private TextView modifyTitle;
	private RelativeLayout addMonitorLayout;

	private EwsReceiver receiver;

	/**
	 * The three view codes only need to differ from each other; onResume, onConfigurationChanged,
	 * setWarnRows and setHistoryRows branch on which one currentView holds.
	 */
	private final int settingViewCode = 296;
	private int historyViewCode = 598;
	private int listViewCode = 640;
	public int currentView = settingViewCode;
	private int defaultCode = 424;
	TradeSession session;

	int selectedIndex = -1;
	/**
	 * Contract shown by the add form, loaded from the session in onCreate; checkUpgradeHint sets
	 * it to null.
	 */
	ContractInfo dataHolder = null;

	/**
	 * Market type sent as the request's type string, parsed from the contract's marketId when
	 * adding or from row column 8 when modifying.
	 */
	short conditionType = 0;

	byte[] codeBytes = null;

	/**
	 * Labels only columns 0 to 6 of a warn row; the id, market type and current price columns have
	 * no header.
	 */
	private String headers[] = { "代码", "名称", "价格上限", "价格下限", "持仓上限",
			"成交量上限", "到期时间" };

	String[] currentRow;
	/**
	 * Same array object as the row in warnRows, so writing to it changes the list contents
	 * directly.
	 */
	String[] editingRow;
	ArrayList historyRows = new ArrayList();
	ArrayList warnRows = new ArrayList();

	/**
	 * Set to 1 after deleting the selected alert; handleHint 1152 also handles 2 by clearing
	 * history.
	 */
	int opType;
	/**
	 * Both request builders reset this to 15, and handleHint 1156 uses it for the expiry text.
	 */
	int validDays = 15;
	int pendingIds[]; //设置第一个为当前选中,以后选中多个

	/**
	 * handleHint reads 1 as add and 2 as modify; setWarnRows and the reconnect path of hint 81 set
	 * it back to 0.
	 */
	public int pendingOp = 0;

	final void sendClearBroadcast() {
		// The action is the package name followed directly by "com.allerel.action.MESSAGECLEAR",
		// with no separator, so a receiver must register exactly this concatenation.
		Intent intent = new Intent(this.getPackageName()
				+ "com.allerel.action.MESSAGECLEAR");
		sendBroadcast(intent);
	}

	static void removeWarningRows(JQuoteEWS ews, int[] ids) {
		ews.removeWarnings(ids);
	}

	/**
	 * A single id removes the first row whose column 7 parses to it. Any other length, including a
	 * zero-length array, clears every row. A null array throws here.
	 */
	private void removeWarnings(int[] pendingIds) {
		if (pendingIds.length == 1) {
			for (int i = 0; i < warnRows.size(); i++) {
				int id = Integer.parseInt(((String[]) warnRows.get(i))[7]);
				if (pendingIds[0] == id) {
					warnRows.remove(i);
					break;
				}
			}
		} else {
			warnRows.clear();
		}

		listTable.setData(warnRows);
	}

	// 889: delete the selected warning, 890: ask to delete all warnings
	static void handleWarnListAction(JQuoteEWS ews, int buttonId) {
		// Cleared first so that an id set left from an earlier action is not reused by handleHint.
		ews.pendingIds = null;
		switch (buttonId) {
		case 889: {
			// Maps the on-screen selection to a list index as (visibleRows - 1) * pageIndex +
			// selectedRow - 1. For example, visibleRows 11, pageIndex 1 and selectedRow 3 give
			// index 12. Column 7 of that row is parsed as the warning id.
			ews.pendingIds = new int[] { Integer.parseInt(((String[]) ews.warnRows
					.get((ews.listTable.visibleRows - 1) * ews.listTable.pageIndex
							+ ews.listTable.selectedRow - 1))[7]) };
			int count = ews.pendingIds.length;
			// Code 86 is emitted only when deleteAlerts returns true, while the local removal
			// below runs either way.
			if (ews.session.deleteAlerts(1, count, ews.pendingIds)) {
				ToastHelper.sendCode(86);
			}
			// With opType 1, hint 1152 reports success and calls removeWarnings again; the row is
			// already gone, so that single-id pass finds no match and leaves the list unchanged.
			ews.opType = 1;
			ews.removeWarnings(ews.pendingIds);
			ToastHelper.showMessage("删除预警单中...");
			break;
		}
		case 890: {
			// Nothing is deleted until the user confirms through ClearAllConfirmListener. With an
			// empty list, ids has length zero, which removeWarnings treats as clear-all.
			int size = ews.warnRows.size();
			int[] ids = new int[size];
			for (int i = 0; i < size; i++) {
				ids[i] = Integer.parseInt(((String[]) ews.warnRows.get(i))[7]);
			}
			ews.pendingIds = ids;
			new AlertDialog.Builder(ews).setTitle(R.string.app_name)
					.setIcon(null).setMessage("删除全部内容?")
					.setPositiveButton("确定", new ClearAllConfirmListener(ews))
					.setNegativeButton("取消", null).show();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Reads the alert id from column 7 of row index, pairs it with the form values and returns an
	 * update packet; index must be a valid warnRows position.
	 */
	static AlertPacket buildModifyRequest(JQuoteEWS ews, int index) {
		int id = Integer.parseInt(((String[]) ews.warnRows.get(index))[7]);
		String type = String.valueOf(ews.conditionType);
		String priceUpper = ews.priceUpperEdit.getText().toString();
		String priceLower = ews.priceLowerEdit.getText().toString();
		String volUpper = ews.volUpperEdit.getText().toString();
		String holdUpper = ews.holdUpperEdit.getText().toString();
		String userId = String.valueOf(ews.session.account.userId);
		ews.validDays = Integer.parseInt("15");
		int flags = ews.buildConditionFlags();
		// An unchecked condition is sent as an empty string, whatever its field still contains.
		if (!ews.priceUpperCheck.isChecked()) {
			priceUpper = "";
		}
		if (!ews.priceLowerCheck.isChecked()) {
			priceLower = "";
		}
		if (!ews.volUpperCheck.isChecked()) {
			volUpper = "";
		}
		if (!ews.holdUpperCheck.isChecked()) {
			holdUpper = "";
		}
		// The row is changed before any server reply. Column 4 holds hold and column 5 holds
		// volume, while the packet takes volume before hold.
		ews.editingRow = (String[]) ews.warnRows.get(index);
		ews.editingRow[2] = priceUpper;
		ews.editingRow[3] = priceLower;
		ews.editingRow[4] = holdUpper;
		ews.editingRow[5] = volUpper;
		return TradeSession.createAlertPacket(id, type, ews.codeBytes,
				priceUpper, priceLower, "", volUpper, holdUpper, "", userId,
				"15", flags);
	}

	/**
	 * Shows the first error it finds as a toast and returns false; returns true only when at least
	 * one condition is checked and every checked one passes.
	 */
	static boolean validateConditions(JQuoteEWS ews) {
		String priceUpper = ews.priceUpperEdit.getText().toString();
		String priceLower = ews.priceLowerEdit.getText().toString();
		String volUpper = ews.volUpperEdit.getText().toString();
		String holdUpper = ews.holdUpperEdit.getText().toString();
		boolean valid;
		if (!ews.holdUpperCheck.isChecked() && !ews.priceLowerCheck.isChecked()
				&& !ews.priceUpperCheck.isChecked()
				&& !ews.volUpperCheck.isChecked()) {
			ToastHelper.showMessage("请设置预警条件！");
			valid = false;
		} else {
			if (ews.priceUpperCheck.isChecked()) {
				if (priceUpper.equals("")) {
					ToastHelper.showMessage("请设置预警条件！");
					return false;
				}
				// A bad price also empties its field, while the volume and hold checks below keep
				// the typed text.
				if (NumberFormatter.isMalformed(priceUpper)
						|| !NumberFormatter.isNumber(priceUpper)
						|| !NumberFormatter.isValidNumber(priceUpper, true)) {
					ToastHelper.showMessage("请输入正确的数值！");
					ews.priceUpperEdit.setText("");
					return false;
				}
			}
			if (ews.priceLowerCheck.isChecked()) {
				if (priceLower.equals("")) {
					ToastHelper.showMessage("请设置预警条件！");
					return false;
				}
				if (NumberFormatter.isMalformed(priceLower)
						|| !NumberFormatter.isNumber(priceLower)
						|| !NumberFormatter.isValidNumber(priceLower, true)) {
					ToastHelper.showMessage("请输入正确的数值！");
					ews.priceLowerEdit.setText("");
					return false;
				}
			}
			if (ews.volUpperCheck.isChecked()) {
				if (volUpper.equals("")) {
					ToastHelper.showMessage("请设置预警条件！");
					return false;
				}
				// Volume and hold must pass isValidNumber with false and must not be exactly "0";
				// a text such as "0.0" is left to isValidNumber.
				if (!NumberFormatter.isValidNumber(volUpper, false)
						|| volUpper.equals("0")) {
					ToastHelper.showMessage("请输入正确的数值！");
					return false;
				}
			}
			if (ews.holdUpperCheck.isChecked()) {
				if (holdUpper.equals("")) {
					ToastHelper.showMessage("请设置预警条件！");
					return false;
				}
				if (!NumberFormatter.isValidNumber(holdUpper, false)
						|| holdUpper.equals("0")) {
					ToastHelper.showMessage("请输入正确的数值！");
					return false;
				}
			}
			// Both bounds are already non-empty at this point. Upper "10.5" with lower "10.5" is
			// rejected, because equal bounds count as lower >= upper.
			if (ews.priceUpperCheck.isChecked()
					&& ews.priceLowerCheck.isChecked()) {
				float upper = Float.parseFloat(priceUpper.equals("") ? "0"
						: priceUpper);
				if (Float.parseFloat(priceLower.equals("") ? "0" : priceLower) >= upper) {
					ToastHelper.showMessage("价格下限大于价格上限！");
					return false;
				}
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * Builds the request for a new alert. It uses the same blanking rules as buildModifyRequest
	 * but sends no id, and it stores a display row in currentRow.
	 */
	static PositionPacket buildAddRequest(JQuoteEWS ews) {
		String type = String.valueOf(ews.conditionType);
		String priceUpper = ews.priceUpperEdit.getText().toString();
		String priceLower = ews.priceLowerEdit.getText().toString();
		String volUpper = ews.volUpperEdit.getText().toString();
		String holdUpper = ews.holdUpperEdit.getText().toString();
		String userId = String.valueOf(ews.session.account.userId);
		ews.validDays = Integer.parseInt("15");
		int flags = ews.buildConditionFlags();
		String code = NumberFormatter.toCode(ews.codeBytes);
		if (!ews.priceUpperCheck.isChecked()) {
			priceUpper = "";
		}
		if (!ews.priceLowerCheck.isChecked()) {
			priceLower = "";
		}
		if (!ews.volUpperCheck.isChecked()) {
			volUpper = "";
		}
		if (!ews.holdUpperCheck.isChecked()) {
			holdUpper = "";
		}
		// This row uses its own layout: slot 7 holds the hold limit until setPendingId overwrites
		// it with the server id.
		ews.currentRow = new String[] { code, type, "price", priceUpper,
				priceLower, "", volUpper, holdUpper, "", "", "15", "state",
				"101" };
		return TradeSession.createPosition(type, ews.codeBytes, priceUpper,
				priceLower, "", volUpper, holdUpper, "", userId, "15", flags);
	}

	/**
	 * Replaces all active rows; null yields an empty list. The table is refreshed only while the
	 * list view is shown, and pendingOp is reset in every case.
	 */
	public final void setWarnRows(String[][] results) {
		pendingOp = 0;
		warnRows.clear();
		if (results != null) {
			for (int i = 0; i < results.length; i++) {
				warnRows.add(results[i]);
			}
		}

		if (currentView == listViewCode) {
			listTable.setHeaders(headers);
			listTable.setData(warnRows);
		}
	}

	/**
	 * Unlike setWarnRows, this leaves the headers alone and emits code 880 even when results is
	 * null.
	 */
	public final void setHistoryRows(String[][] results) {
		historyRows.clear();
		if (results != null) {
			for (int i = 0; i < results.length; i++) {
				historyRows.add(results[i]);
			}
		}

		if (currentView == historyViewCode) {
			listTable.setData(historyRows);
		}

		ToastHelper.sendCode(880);
	}

	/**
	 * Has no effect until buildAddRequest has created currentRow.
	 */
	public final void setPendingId(int id) {
		if (currentRow != null)
			currentRow[7] = String.valueOf(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the push state, sends the clear broadcast and finishes, and then still passes
		// the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			account.pushState.save();
			sendClearBroadcast();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Must run after setContentView, because it looks up ewsList in the newly inflated layout.
	 */
	private void initListTable() {
		listTable = (JQuoteListTable) findViewById(R.id.ewsList);
		listTable.setLongClickable(true);
		listTable.init();
		listTable.requestRedraw();
	}

	/**
	 * Inflates the history layout, so every view reference is bound again; the two buttons are
	 * added by code with ids 1000 and 1001.
	 */
	final void showHistoryPage() {
		setContentView(R.layout.layout_warning_history);
		bindCommonViews();
		bindRadioButtons();
		initListTable();

		historyLayout = (LinearLayout) findViewById(R.id.historylinearlayout);

		historyClearButton = new MyImageButton(this, R.drawable.warnclear,
				R.string.clear);

		// Both buttons share one LayoutParams with weight 1, so they split the row evenly.
		historyClearButton.setWeightSum(1);
		LinearLayout.LayoutParams lpwLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		historyClearButton.setLayoutParams(lpwLayoutParams);
		historyClearButton.setId(1000);
		historyClearButton.setLabelColor(-7);

		historyRefreshButton = new MyImageButton(this, R.drawable.warnrefresh,
				R.string.refresh);

		historyRefreshButton.setWeightSum(1);
		historyRefreshButton.setLayoutParams(lpwLayoutParams);
		historyRefreshButton.setId(1001);
		historyRefreshButton.setLabelColor(-7);

		historyLayout.addView(historyClearButton);
		historyLayout.addView(historyRefreshButton);

		ClearWarningListener listener = new ClearWarningListener(this);
		historyClearButton.setOnClickListener(listener);
		historyRefreshButton.setOnClickListener(listener);
	}

	/**
	 * Leaves currentView unchanged. Ids 889 and 890 are the cases handled by handleWarnListAction,
	 * and one listener serves all four buttons.
	 */
	final void showSettingPage() {
		setContentView(R.layout.layout_warning_center);

		bindCommonViews();
		bindRadioButtons();
		initListTable();

		settingLayout = (LinearLayout) findViewById(R.id.settinglayout);

		settingChangeButton = new MyImageButton(this, R.drawable.warnchange,
				R.string.change);

		settingChangeButton.setWeightSum(1);
		LinearLayout.LayoutParams changeLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		settingChangeButton.setLayoutParams(changeLp);
		settingChangeButton.setId(888);

		settingDeleteButton = new MyImageButton(this, R.drawable.warndelete,
				R.string.delete);

		settingDeleteButton.setWeightSum(1);
		settingDeleteButton.setLayoutParams(changeLp);
		settingDeleteButton.setId(889);

		settingClearButton = new MyImageButton(this, R.drawable.warnclear,
				R.string.clear);
		settingClearButton.setWeightSum(1);
		settingClearButton.setLayoutParams(changeLp);
		settingClearButton.setId(890);

		settingRefreshButton = new MyImageButton(this, R.drawable.warnrefresh,
				R.string.refresh);

		settingRefreshButton.setWeightSum(1);
		settingRefreshButton.setLayoutParams(changeLp);
		settingRefreshButton.setId(891);

		settingChangeButton.setLabelColor(-7);
		settingDeleteButton.setLabelColor(-7);
		settingClearButton.setLabelColor(-7);
		settingRefreshButton.setLabelColor(-7);
		settingLayout.addView(this.settingChangeButton);
		settingLayout.addView(this.settingDeleteButton);
		settingLayout.addView(this.settingClearButton);
		settingLayout.addView(this.settingRefreshButton);

		WarnListButtonClickListener listener = new WarnListButtonClickListener(
				this);
		settingChangeButton.setOnClickListener(listener);
		settingRefreshButton.setOnClickListener(listener);
		settingClearButton.setOnClickListener(listener);
		settingDeleteButton.setOnClickListener(listener);
	}

	/**
	 * Called after each setContentView. The add button starts as "添加", and showEditPage relabels
	 * it "确定".
	 */
	private void bindCommonViews() {
		ewsTitle = (TextView) findViewById(R.id.ewstitle);
		backButton = (Button) findViewById(R.id.ewsback);
		addButton = (Button) findViewById(R.id.ewsaddwarning);
		addButton.setText("添加");
		WarnToolbarClickListener listener = new WarnToolbarClickListener(this);
		backButton.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
	}

	private void bindRadioButtons() {
		settingRadio = (RadioButton) findViewById(R.id.warnsetting);
		recordRadio = (RadioButton) findViewById(R.id.warnrecord);
		WarnTabClickListener listener = new WarnTabClickListener(this);
		settingRadio.setOnClickListener(listener);
		recordRadio.setOnClickListener(listener);
	}

	/**
	 * Packs the checked conditions into bits. For example, price upper plus volume checked gives 1
	 * | 8 = 9; bit 4 is never set here.
	 */
	final int buildConditionFlags() {
		int condition = 0;
		if (this.priceUpperCheck.isChecked()) {
			condition |= 1;
		}

		if (this.priceLowerCheck.isChecked()) {
			condition |= 2;
		}

		if (this.volUpperCheck.isChecked()) {
			condition |= 8;
		}

		if (this.holdUpperCheck.isChecked()) {
			condition |= 16;
		}
		return condition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// JMarketView.instance must already exist, or this throws before any layout is set.
		this.session = JMarketView.instance.session;

		// Comes before the setContentView calls in showEditPage and showHistoryPage, which Android
		// requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		instance = this;

		updateScreenMetrics();

		account = AppState.config;

		this.account.pushState.load();
		// Closes an open message dialog by sending it a synthetic back key press.
		if (JQuoteMessageDialog.instance != null) {
			JQuoteMessageDialog.instance.onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}

		int currentTab = 0;
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			currentTab = extra.getInt("iType");
		}

		// A pending alert flag forces the history tab. The flag is reset to 0 and saved at the
		// end, so later launches follow the "iType" extra again.
		if (AppState.config.pushState.alertFlag == 1) {
			currentTab = 2;
		}

		// Loaded before showEditPage(0), whose add branch reads it.
		this.dataHolder = this.session.getContractInfo();
		if (currentTab == 2) {
			currentView = historyViewCode;
			showHistoryPage();
			recordRadio.setChecked(true);

			if (this.session.queryAlerts(2)) {
				ToastHelper.sendCode(86);
			}
		} else {
			showEditPage(0);
		}

		// Each receiver registered here is paired with the unregister call in onDestroy.
		receiver = new EwsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(this.getPackageName() + ".action.RESUME_CURRENTVIEW");
		registerReceiver(receiver, filter);

		// checkUpgradeHint acts only when isLandscape is true, so this reset holds it off until
		// something sets the flag again.
		ColumnConfig.debugMode = false;
		ColumnConfig.isLandscape = false;

		Repository.getInstance(this).save();
		AppState.config.pushState.alertFlag = 0;
		AppState.config.pushState.save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public final void checkUpgradeHint() {
		// Switches to history and broadcasts a count clear for type 2 only when the repository
		// holds type-1 records and isLandscape is true; the flag is reset either way.
		if (Repository.getInstance(this).query("info_type", 1).size() > 0 && ColumnConfig.isLandscape) {
			dataHolder = null;
			currentView = historyViewCode;
			showHistoryPage();
			recordRadio.setChecked(true);
			Intent message = new Intent(this.getPackageName()
					+ ".action.CLEAR_COUNT");
			message.putExtra("iType", 2);
			sendBroadcast(message);
			Repository.getInstance(this).save();
		}
		ColumnConfig.isLandscape = false;
	}

	@Override
	public final void handleHint(int id) {
		super.handleHint(id);

		switch (id) {
		case 1152: {
			// Delete or clear succeeded. opType 2 empties the history, and opType 1 removes the
			// pending ids and forgets them.
			if (this.opType == 2) {
				ToastHelper.showMessage("清除预警历史成功！");
				this.historyRows.clear();
				this.listTable.setData(this.historyRows);
			} else if (this.opType == 1 && this.pendingIds != null) {
				ToastHelper.showMessage("删除预警单成功！");
				removeWarnings(this.pendingIds);
				this.pendingIds = null;
			}

			ToastHelper.sendCode(87);
			break;
		}
		case 0: {
			DialogUtil.showToast(this, message);
			break;
		}
		case 4: {
			new AlertDialog.Builder(this)
					.setIcon(null)
					.setTitle("提示信息").setMessage(this.message)
					.setNegativeButton("确定", null).show();
			break;
		}
		case 21: {
			DialogUtil.showNetworkError(this);
			break;
		}
		case 37: {
			new AlertDialog.Builder(this)
					.setIcon(null)
					.setTitle(R.string.app_name).setMessage(this.message)
					.setNegativeButton("确定", null).show();
			break;
		}
		case 871: {
			ToastHelper.sendCode(880);
			break;
		}

		case 80: {
			DialogUtil.showKickedDialog(JQuoteEWS.this);
			break;
		}
		case 81: {
			// Failure path. The add button is clickable again, and pendingOp values above 2 get an
			// empty title.
			this.addButton.setClickable(true);
			String title = "";
			if (this.pendingOp > 0) {
				if (this.pendingOp == 1)
					title = "添加失败";
				else if (this.pendingOp == 2) {
					title = "修改失败";
				}

				new AlertDialog.Builder(this).setIcon(null).setTitle(title)
						.setMessage("网络不稳定，请重新操作。")
						.setNegativeButton("确定", new ResetListener(this))
						.show();
			} else {
				// With no add or modify pending, the reconnect dialog appears only once per
				// pending flag, because the flag is cleared first.
				if (JMarketView.instance.pending)
				{
					JMarketView.instance.pending = false;
					this.pendingOp = 0;
					DialogUtil.showReconnectDialog(this);
					
				}
			}
			break;
		}
		case 1156: {
			// 添加提示信息
			this.addButton.setClickable(true);

			String text = "";

			// With validDays 15, the message reads "有效天数为15天" followed by the date from
			// getEndDate(15).
			String endDate = NumberFormatter.getEndDate(this.validDays);
			text = text + "该预警的有效天数为" + this.validDays + "天，截止日期到" + endDate
					+ "。" + "在有效期内，当其中一个条件被触发后，不会再次预警。";

			String title = "";
			if (this.pendingOp == 1) //添加
			{
				title = "添加成功";
			} else if (this.pendingOp == 2) //修改成功了
			{
				title = "修改成功";
			}

			// Kept in a field so onPause can dismiss it.
			dialog = new AlertDialog.Builder(this).setIcon(null).setTitle(title)
					.setMessage(text).setNegativeButton("确定", new WarningModeListener(this))
					.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Only the exact strings "0" to "0.0000" count as zero; "0.00000" or "00" count as nonzero.
	 */
	private static boolean isNonZeroValue(String value) {
		return !value.equals("0") && !value.equals("0.0")
				&& !value.equals("0.00") && !value.equals("0.000")
				&& !value.equals("0.0000");
	}

	/**
	 * Index 0 opens an empty add form for dataHolder; index n fills the form from warnRows row
	 * n-1. Both modes set currentView to the setting view and uncheck both tabs.
	 */
	public final void showEditPage(int index) {
		editIndex = index;
		setContentView(R.layout.layout_warnning_setting);
		currentView = settingViewCode;

		bindCommonViews();
		bindRadioButtons();

		settingRadio.setChecked(false);
		recordRadio.setChecked(false);

		setupTitleView = (TextView) findViewById(R.id.warnSetupTitle);
		holdHintView = (TextView) findViewById(R.id.warnSetupHold);
		priceHintView = (TextView) findViewById(R.id.warnSetupPrice);
		dealHintView = (TextView) findViewById(R.id.warnSetupDeal);

		warnLabel1 = (TextView) findViewById(R.id.warn01);
		warnLabel2 = (TextView) findViewById(R.id.warn02);
		warnLabel3 = (TextView) findViewById(R.id.warn03);

		dialogTitle = (TextView) findViewById(R.id.ewstitle);
		modifyTitle = (TextView) findViewById(R.id.tvModifyMon);
		addMonitorLayout = (RelativeLayout) findViewById(R.id.rlAddMonitor);

		addButton.setText("确定");

		holdUpperEdit = (EditText) findViewById(R.id.etHoldUpper);
		priceLowerEdit = (EditText) findViewById(R.id.etPriceLower);
		priceUpperEdit = (EditText) findViewById(R.id.etPriceUpper);
		volUpperEdit = (EditText) findViewById(R.id.etVolUpper);

		holdUpperCheck = (CheckBox) findViewById(R.id.cbHoldUpper);
		priceLowerCheck = (CheckBox) findViewById(R.id.cbPriceLower);
		priceUpperCheck = (CheckBox) findViewById(R.id.cbPriceUpper);
		volUpperCheck = (CheckBox) findViewById(R.id.cbVolUpper);

		holdUpperEdit.setOnTouchListener(new RadioDTouchListener(this));
		priceLowerEdit.setOnTouchListener(new RadioBTouchListener(this));
		priceUpperEdit.setOnTouchListener(new RadioATouchListener(this));
		volUpperEdit.setOnTouchListener(new RadioCTouchListener(this));

		if (editIndex != 0) // 修改
		{
			this.dialogTitle.setText("修改预警");
			this.modifyTitle.setVisibility(View.VISIBLE);
			this.addMonitorLayout.setVisibility(View.GONE);
			// warnRows must already hold this row, or get throws.
			this.selectedIndex = (editIndex - 1);
			this.modifyTitle.setText(((String[]) this.warnRows
					.get(this.selectedIndex))[1]
					+ "("
					+ ((String[]) this.warnRows.get(this.selectedIndex))[0]
							.trim() + ")");
			this.setupTitleView
					.setText(((String[]) this.warnRows.get(this.selectedIndex))[1]
							+ "("
							+ ((String[]) this.warnRows.get(this.selectedIndex))[0]
									.trim() + ")");

			this.conditionType = Short
					.parseShort(((String[]) this.warnRows
							.get(this.selectedIndex))[8]);
			// codeBytes come from the untrimmed column 0, while both titles show the trimmed code.
			this.codeBytes = ((String[]) this.warnRows
					.get(this.selectedIndex))[0].getBytes();

			String price1 = ((String[]) this.warnRows.get(this.selectedIndex))[2];
			String price2 = ((String[]) this.warnRows.get(this.selectedIndex))[3];
			String hold = ((String[]) this.warnRows.get(this.selectedIndex))[4];
			String vol = ((String[]) this.warnRows.get(this.selectedIndex))[5];
			String now = ((String[]) this.warnRows.get(this.selectedIndex))[9];

			// For example, price upper "12.5", price lower "0" and current price "11.8" check only
			// the upper box and prefill the lower field with 11.8.
			this.priceUpperCheck.setChecked(isNonZeroValue(price1));
			this.priceLowerCheck.setChecked(isNonZeroValue(price2));
			this.volUpperCheck.setChecked(isNonZeroValue(vol));
			this.holdUpperCheck.setChecked(isNonZeroValue(hold));

			if (!isNonZeroValue(price1)) {
				price1 = now;
			}

			if (!isNonZeroValue(price2)) {
				price2 = now;
			}

			if (!isNonZeroValue(vol)) {
				vol = "";
			}

			if (!isNonZeroValue(hold)) {
				hold = "";
			}

			this.priceUpperEdit.setText(price1);
			this.priceLowerEdit.setText(price2);
			this.volUpperEdit.setText(vol);
			this.holdUpperEdit.setText(hold);

			this.holdHintView.setVisibility(View.GONE);
			this.dealHintView.setVisibility(View.GONE);
			this.priceHintView.setVisibility(View.GONE);

			this.warnLabel1.setVisibility(View.GONE);
			this.warnLabel2.setVisibility(View.GONE);
			this.warnLabel3.setVisibility(View.GONE);
		} else if (editIndex == 0) // 添加
		{
			this.dialogTitle.setText("添加预警");
			this.modifyTitle.setVisibility(View.GONE);
			this.addMonitorLayout.setVisibility(View.VISIBLE);

			this.selectedIndex = -1;
			if (this.dataHolder != null) {
				// The locals are swapped: code holds dataHolder.name and name holds
				// dataHolder.code.
				String code = this.dataHolder.name.trim();
				String name = this.dataHolder.code.trim();
				String hold = this.dataHolder.openInterest.trim();
				String now = this.dataHolder.lastPrice.trim();
				String price = now;
				String deal = this.dataHolder.volume.trim();

				// marketId must parse as a short. codeBytes come from the trimmed code, while
				// the title shows name(code).
				this.conditionType = Short.parseShort(this.dataHolder.marketId.trim());
				this.codeBytes = this.dataHolder.code.trim().getBytes();
				this.setupTitleView.setText(code + "(" + name + ")");

				this.priceHintView.setText(now);
				this.holdHintView.setText(hold);
				this.dealHintView.setText(deal);

				this.priceLowerEdit.setText(price);
				this.priceUpperEdit.setText(price);
				this.priceLowerEdit.setSelection(price.length());
				this.priceUpperEdit.setSelection(price.length());

				Log.e("dddddddddd", Float.parseFloat(dataHolder.lastPrice) + "sss"
						+ Float.parseFloat(dataHolder.preClose));
				// Replaces the plain price hint set above with the change from preClose to two
				// decimals; a non-numeric lastPrice or preClose throws here.
				String formatText = NumberFormatter.formatChange(Float
						.parseFloat(dataHolder.lastPrice), Float
						.parseFloat(dataHolder.preClose), 2);
				NumberFormatter.applyText(this.priceHintView, formatText);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateScreenMetrics();
		if (this.currentView == historyViewCode) {
			this.listTable.init();
			this.listTable.pageIndex = 0;
			this.listTable.setData(this.historyRows);
			this.listTable.requestRedraw();
		} else if (this.currentView == listViewCode) {
			this.listTable.init();
			this.listTable.pageIndex = 0;
			this.listTable.setData(this.warnRows);
			this.listTable.requestRedraw();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the success dialog from hint 1156 so it does not outlive the paused window.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateScreenMetrics();
		// Inflates the page again and queries again. On a first start where onCreate chose
		// history, that page is therefore built and queried twice.
		if (this.currentView == historyViewCode) {
			showHistoryPage();
			this.settingRadio.setChecked(false);
			this.recordRadio.setChecked(true);
			this.ewsTitle.setText("历史预警");

			if (this.session.queryAlerts(2)) {
				ToastHelper.sendCode(86);
			}
		} else if (this.currentView == listViewCode) {
			showSettingPage();
			this.settingRadio.setChecked(true);
			this.recordRadio.setChecked(false);
			this.ewsTitle.setText("预警设置");

			if (this.session.queryAlerts(1)) {
				ToastHelper.sendCode(86);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public final void openMessageDialog(Class targetClass, String title,
			String context, int type) {
		// Ends the chart's busy period before starting the message activity.
		ExitHelper.prepareTransition();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// "iType" is the same key onCreate reads to pick its starting tab.
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", type);
		intent.putExtras(bundle);
		intent.setClass(this, targetClass);
		this.startActivity(intent);
	}
}
