/*
 * Shows a search keypad popup anchored to an EditText, with digit and letter keys, market buttons
 * and a result list. openSearchPopup must run first: it stores the session and context, inflates
 * the popup and calls initViews. initViews finds every view, routes nearly every key click to one
 * shared KeypadClickListener and fills the horizontal strip for the selected market. The strip
 * comes from bundled resource arrays when the server version is 0, or otherwise from the session's
 * filterBoard entries. updateSearchResults later swaps the title array and reruns initViews to
 * rebuild the list.
 */
package com.allerel.system;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.quote.TradeSession;
import com.net.packet.HoldEntry;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.allerel.ToastHelper;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

public final class CitySearchPanel extends PopupPanel {

	private HorizontalScrollView cityScrollView;
	private SimpleAdapter resultAdapter;
	private ListView resultList;
	private ImageButton letterDeleteButton;
	private Button numberSwitchButton, letterCancelButton;
	private Button letterAButton, letterBButton, letterCButton, letterDButton, letterEButton,
			letterFButton, letterGButton, letterHButton, letterIButton, letterJButton,
			letterKButton, letterLButton, letterMButton, letterNButton, letterOButton;
	private Button letterPButton, letterQButton, letterRButton, letterSButton, letterTButton,
			letterUButton, letterVButton, letterWButton, letterXButton, letterYButton,
			letterZButton;
	LinearLayout tableLayoutFirst, tableLayoutSecond;
	private LinearLayout buttonContainer;
	private  Button searchButton, backButton, searchSecondButton, backSecondButton;
	private  Button digit1Button, digit2Button, digit3Button, digit4Button, digit5Button,
			digit6Button, digit7Button, digit8Button, digit9Button, digit0Button,
			digit04Button, dotButton;
	private  ImageButton deleteImageButton;
	private  Button digit03Button, cancelInputButton, shanghaiButton;
	private  Button dalianButton, zhengzhouButton, zhongjinButton, letterPadButton;
	private  View popupView;
	Context context;
	TradeSession searchController;
	/**
	 * Static, so every panel shares it. onSearch sets it to the typed text only when exactly one
	 * character was entered, and to empty in every other case.
	 */
	public static String queryCode = "";
	String pendingQuery;
	/**
	 * The names and codes from resources are parallel by index: shanghaiNames[j] labels the button
	 * whose code is shanghaiCodes[j].
	 */
	private String[] shanghaiNames, dalianNames, zhengzhouNames,
			zhongjinNames;
	private String[] shanghaiCodes, dalianCodes, zhengzhouCodes,
			zhongjinCodes;
	/**
	 * These point at one name/code pair from the arrays above and are assigned only in local mode.
	 */
	private String[] currentNames;
	private String[] currentCodes;
	/**
	 * A single listener built with this panel handles the keypad, market, letter, search and back
	 * buttons.
	 */
	private KeypadClickListener clickHandler = new KeypadClickListener(this);
	/**
	 * Here anchor is the inflated popup view, not the EditText. Each call reloads the resource
	 * arrays, rebinds every listener, rebuilds the market strip and makes a new SimpleAdapter, so
	 * a repeat call resets the list to the current searchTitles.
	 */
	private void initViews(View anchor, Context context) {
		shanghaiNames = context.getResources().getStringArray(
				R.array.shanghai);
		dalianNames = context.getResources().getStringArray(R.array.dalian);
		zhengzhouNames = context.getResources().getStringArray(
				R.array.zhengzhou);
		zhongjinNames = context.getResources().getStringArray(
				R.array.zhongjin);
		shanghaiCodes = context.getResources().getStringArray(R.array.sh);
		dalianCodes = context.getResources().getStringArray(R.array.dl);
		zhengzhouCodes = context.getResources().getStringArray(R.array.zz);
		zhongjinCodes = context.getResources().getStringArray(R.array.zj);
		searchButton = (Button) anchor.findViewById(R.id.search);
		backButton = (Button) anchor.findViewById(R.id.back);
		searchSecondButton = (Button) anchor.findViewById(R.id.search1);
		backSecondButton = (Button) anchor.findViewById(R.id.back1);
		resultList = (ListView) anchor.findViewById(R.id.mylist);
		tableLayoutFirst = (LinearLayout) anchor
				.findViewById(R.id.TableLayout01);
		tableLayoutSecond = (LinearLayout) anchor
				.findViewById(R.id.TableLayout02);
		this.buttonContainer = ((LinearLayout) anchor
				.findViewById(R.id.linearbuttons));
		this.cityScrollView = ((HorizontalScrollView) anchor
				.findViewById(R.id.horizontalscrollview));

		// mode 0 shows the market lists bundled in the resources
		if (AppState.config.settings.serverVersion == 0) {
			// Read again on every initViews call, so a changed server version takes effect at the
			// next rebuild.
			localMode = true;
		} else {
			localMode = false;
		}
		this.digit0Button = ((Button) anchor.findViewById(R.id.Btn0));
		this.digit1Button = ((Button) anchor.findViewById(R.id.Btn1));
		this.digit2Button = ((Button) anchor.findViewById(R.id.Btn2));
		this.digit3Button = ((Button) anchor.findViewById(R.id.Btn3));
		this.digit4Button = ((Button) anchor.findViewById(R.id.Btn4));
		this.digit5Button = ((Button) anchor.findViewById(R.id.Btn5));
		this.digit6Button = ((Button) anchor.findViewById(R.id.Btn6));
		this.digit7Button = ((Button) anchor.findViewById(R.id.Btn7));
		this.digit8Button = ((Button) anchor.findViewById(R.id.Btn8));
		this.digit9Button = ((Button) anchor.findViewById(R.id.Btn9));
		this.digit04Button = ((Button) anchor.findViewById(R.id.Btn04));
		this.dotButton = ((Button) anchor.findViewById(R.id.Btndian));
		this.cancelInputButton = ((Button) anchor.findViewById(R.id.Btncancel));
		this.deleteImageButton = ((ImageButton) anchor.findViewById(R.id.Btndel));
		this.shanghaiButton = ((Button) anchor.findViewById(R.id.Btnsh));
		this.dalianButton = ((Button) anchor.findViewById(R.id.Btndl));
		this.zhengzhouButton = ((Button) anchor.findViewById(R.id.Btnzz));
		this.zhongjinButton = ((Button) anchor.findViewById(R.id.Btnzj));
		this.letterPadButton = ((Button) anchor.findViewById(R.id.Btnzimu));
		this.letterPadButton.setOnClickListener(this.clickHandler);
		this.digit03Button = ((Button) anchor.findViewById(R.id.Btn03));
		this.shanghaiButton.setOnClickListener(this.clickHandler);
		this.dalianButton.setOnClickListener(this.clickHandler);
		this.zhengzhouButton.setOnClickListener(this.clickHandler);
		this.zhongjinButton.setOnClickListener(this.clickHandler);
		this.digit0Button.setOnClickListener(this.clickHandler);
		this.digit1Button.setOnClickListener(this.clickHandler);
		this.digit2Button.setOnClickListener(this.clickHandler);
		this.digit3Button.setOnClickListener(this.clickHandler);
		this.digit4Button.setOnClickListener(this.clickHandler);
		this.digit5Button.setOnClickListener(this.clickHandler);
		this.digit6Button.setOnClickListener(this.clickHandler);
		this.digit7Button.setOnClickListener(this.clickHandler);
		this.digit8Button.setOnClickListener(this.clickHandler);
		this.digit9Button.setOnClickListener(this.clickHandler);
		this.digit04Button.setOnClickListener(this.clickHandler);
		this.digit03Button.setOnClickListener(this.clickHandler);
		this.cancelInputButton.setOnClickListener(this.clickHandler);
		this.dotButton.setOnClickListener(this.clickHandler);
		this.deleteImageButton.setOnClickListener(this.clickHandler);
		this.letterAButton = ((Button) anchor.findViewById(R.id.ABtn));
		this.letterBButton = ((Button) anchor.findViewById(R.id.BBtn));
		this.letterCButton = ((Button) anchor.findViewById(R.id.CBtn));
		this.letterDButton = ((Button) anchor.findViewById(R.id.DBtn));
		this.letterEButton = ((Button) anchor.findViewById(R.id.EBtn));
		this.letterFButton = ((Button) anchor.findViewById(R.id.FBtn));
		this.letterGButton = ((Button) anchor.findViewById(R.id.GBtn));
		this.letterHButton = ((Button) anchor.findViewById(R.id.HBtn));
		this.letterIButton = ((Button) anchor.findViewById(R.id.IBtn));
		this.letterJButton = ((Button) anchor.findViewById(R.id.JBtn));
		this.letterKButton = ((Button) anchor.findViewById(R.id.KBtn));
		this.letterLButton = ((Button) anchor.findViewById(R.id.LBtn));
		this.letterMButton = ((Button) anchor.findViewById(R.id.MBtn));
		this.letterNButton = ((Button) anchor.findViewById(R.id.NBtn));
		this.letterOButton = ((Button) anchor.findViewById(R.id.OBtn));
		this.letterPButton = ((Button) anchor.findViewById(R.id.PBtn));
		this.letterQButton = ((Button) anchor.findViewById(R.id.QBtn));
		this.letterRButton = ((Button) anchor.findViewById(R.id.RBtn));
		this.letterSButton = ((Button) anchor.findViewById(R.id.SBtn));
		this.letterTButton = ((Button) anchor.findViewById(R.id.TBtn));
		this.letterUButton = ((Button) anchor.findViewById(R.id.UBtn));
		this.letterVButton = ((Button) anchor.findViewById(R.id.VBtn));
		this.letterWButton = ((Button) anchor.findViewById(R.id.WBtn));
		this.letterXButton = ((Button) anchor.findViewById(R.id.XBtn));
		this.letterYButton = ((Button) anchor.findViewById(R.id.YBtn));
		this.letterZButton = ((Button) anchor.findViewById(R.id.ZBtn));
		this.letterDeleteButton = ((ImageButton) anchor.findViewById(R.id.deleteBtn));
		this.letterCancelButton = ((Button) anchor.findViewById(R.id.cancelBtn));
		this.numberSwitchButton = ((Button) anchor.findViewById(R.id.numberBtn));
		this.numberSwitchButton.setOnClickListener(this.clickHandler);
		this.letterAButton.setOnClickListener(this.clickHandler);
		this.letterBButton.setOnClickListener(this.clickHandler);
		this.letterCButton.setOnClickListener(this.clickHandler);
		this.letterDButton.setOnClickListener(this.clickHandler);
		this.letterEButton.setOnClickListener(this.clickHandler);
		this.letterFButton.setOnClickListener(this.clickHandler);
		this.letterGButton.setOnClickListener(this.clickHandler);
		this.letterHButton.setOnClickListener(this.clickHandler);
		this.letterIButton.setOnClickListener(this.clickHandler);
		this.letterJButton.setOnClickListener(this.clickHandler);
		this.letterKButton.setOnClickListener(this.clickHandler);
		this.letterLButton.setOnClickListener(this.clickHandler);
		this.letterMButton.setOnClickListener(this.clickHandler);
		this.letterNButton.setOnClickListener(this.clickHandler);
		this.letterOButton.setOnClickListener(this.clickHandler);
		this.letterPButton.setOnClickListener(this.clickHandler);
		this.letterQButton.setOnClickListener(this.clickHandler);
		this.letterRButton.setOnClickListener(this.clickHandler);
		this.letterSButton.setOnClickListener(this.clickHandler);
		this.letterTButton.setOnClickListener(this.clickHandler);
		this.letterUButton.setOnClickListener(this.clickHandler);
		this.letterVButton.setOnClickListener(this.clickHandler);
		this.letterWButton.setOnClickListener(this.clickHandler);
		this.letterXButton.setOnClickListener(this.clickHandler);
		this.letterYButton.setOnClickListener(this.clickHandler);
		this.letterZButton.setOnClickListener(this.clickHandler);
		this.letterDeleteButton.setOnClickListener(this.clickHandler);
		this.letterCancelButton.setOnClickListener(this.clickHandler);
		this.backButton.setOnClickListener(this.clickHandler);
		this.backSecondButton.setOnClickListener(this.clickHandler);
		this.searchButton.setOnClickListener(this.clickHandler);
		this.searchSecondButton.setOnClickListener(this.clickHandler);
		// Must come after localMode and the resource arrays are set, because showMarketButtons
		// reads both. With selectedIndex 0 it shows market 3000.
		this.showMarketButtons(context, this.marketIds[this.selectedIndex]);
		// Built from searchTitles, which is an empty array until updateSearchResults supplies
		// titles, so the list first appears with no rows.
		this.resultAdapter = new SimpleAdapter(context,
				buildTitleMaps(this.searchTitles), R.layout.item_search,
				new String[] { "title" },
				new int[] { R.id.tvtitlecontent });
		this.resultList.setAdapter(this.resultAdapter);
		this.resultList.setOnItemClickListener(new PeriodItemClickListener(this));
	}
	/**
	 * Wraps each title in a one-entry map under the key "title", the key the adapter binds to
	 * tvtitlecontent. For example, {"A","B"} gives two maps, and an empty array gives an empty
	 * list.
	 */
	private static ArrayList buildTitleMaps(String[] titles) {
		ArrayList localArrayList = new ArrayList();
		for (int i = 0; i < titles.length; i++) {
			HashMap localHashMap = new HashMap();
			localHashMap.put("title", titles[i]);
			localArrayList.add(localHashMap);
		}
		return localArrayList;
	}

	// Checks the length of the typed query code, then passes the text to the search.
	static void onSearch(CitySearchPanel panel) {
		// For example, "a" (length 1) stores "a" in queryCode and shows the length toast,
		// "abcdefg" (length 7) shows the 2-to-6 toast, and an empty field shows nothing.
		int length = panel.queryEditText.getText().length();
		if (length == 1) {
			queryCode = panel.queryEditText.getText().toString();
			ToastHelper.showMessage("请输入长度大于1小于7的查询码");
		}
		if (length != 1) {
			queryCode = "";
			if (panel.queryEditText.getText().length() < 2
					|| panel.queryEditText.getText().length() > 6) {
				// An empty field is exempt from the range warning.
				if (panel.queryEditText.getText().length() != 0) {
					ToastHelper.showMessage("请输入长度2到6的查询码");
					queryCode = "";
				}
			} else {
				queryCode = "";
			}
		}
		String text = panel.queryEditText.getText().toString();
		// Runs after any warning toast too, with whatever text is present, including empty text,
		// so the length checks only warn and never block the search.
		panel.searchController.handleCodeInput(text);
	}

	@Override
	public final void dismissPopup() {
		// Unlike the base version, this does not check for null or visibility, so popupController
		// must already have been created by openSearchPopup.
		this.popupController.dismiss();
	}
	/**
	 * Index into marketIds that initViews uses to pick which market's buttons appear.
	 */
	public int selectedIndex = 0;
	/**
	 * The four ids handled by the local-mode switch in showMarketButtons; each one selects a
	 * single resource name/code pair.
	 */
	int[] marketIds = { 3000, 3001, 3002, 3003 };

	private boolean localMode = false;
	/**
	 * Clears the horizontal strip and adds one fixed-size button per sub-market of marketId. In
	 * local mode each button gets an ItemSelectClickListener with its resource code. Otherwise the
	 * entries come from filterBoard, labels are decoded from each entry's name bytes, and each
	 * button gets a SendOrderClickListener with marketId and those bytes.
	 */
	public final void showMarketButtons(Context context, int marketId) {
		// Scrolls back to the start so the new strip begins at its first button.
		this.cityScrollView.scrollTo(0, 0);
		this.buttonContainer.removeAllViews();

		// Starts as an empty, non-null list, so in local mode arrayList.size() below gives 0
		// instead of failing.
		ArrayList arrayList = new ArrayList();
		if (this.localMode) {
			// An id outside the four cases leaves currentNames and currentCodes as they were.
			switch (marketId) {
			case 3000:
				this.currentNames = this.shanghaiNames;
				this.currentCodes = this.shanghaiCodes;
				break;
			case 3001:
				this.currentNames = this.dalianNames;
				this.currentCodes = this.dalianCodes;
				break;
			case 3002:
				this.currentNames = this.zhengzhouNames;
				this.currentCodes = this.zhengzhouCodes;
				break;
			case 3003:
				this.currentNames = this.zhongjinNames;
				this.currentCodes = this.zhongjinCodes;
				break;
			}
		} else {
			arrayList = this.searchController.filterBoard(marketId);
		}
		// Stops when there are neither local arrays nor a list to count, which covers filterBoard
		// yielding null.
		if ((this.currentNames == null) && (arrayList == null)) {
			return;
		}
		int i = arrayList.size();
		// When local names are set, their count overrides the list size.
		if (this.currentNames != null) {
			i = this.currentNames.length;
		}
		if (i == 0) {
			// The toast is shown, then the loop adds no buttons, so the strip stays empty.
			ToastHelper.showMessage("该市场无子市场！");
		}
		String str;
		for (int j = 0; j < i; j++) {
			if (this.currentNames != null)
				str = this.currentNames[j];
			else {
				str = NumberFormatter
						.toText(((HoldEntry) arrayList.get(j)).name);
			}
			Button localButton = new Button(context);
			// Converts 50 dp and 72 dp to pixels for the button height (k) and width (m). At
			// density 2.0 that gives 100 by 144 pixels.
			int k = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, context
					.getResources().getDisplayMetrics());
			int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72.0F, context
					.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					m, k);
			localButton.setLayoutParams(localLayoutParams);
			localButton.setGravity(Gravity.CENTER);
			localButton.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.btn_listblock_bg));
			localButton.setText(str);
			localButton.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0F,
					context.getResources().getDisplayMetrics()));
			localButton.setTextColor(Color.BLACK);
			this.buttonContainer.addView(localButton);

			if (this.localMode) {
				// currentCodes must be at least as long as currentNames, because j runs over the
				// name count.
				String zuhe = this.currentCodes[j];
				localButton.setOnClickListener(new ItemSelectClickListener(
						this, zuhe));
			} else {
				// The raw name bytes, not the decoded label, are passed on to the order listener.
				byte[] payload = ((HoldEntry) arrayList.get(j)).name;
				localButton.setOnClickListener(new SendOrderClickListener(this,
						marketId, payload));
			}
		}
	}
	/**
	 * Only cmdId R.id.height opens the popup; any other id just stores the session and context. In
	 * the open case, anchor must be the query EditText: it is cast, used as the popup's anchor and
	 * later read by onSearch.
	 */
	@Override
	public final void openSearchPopup(TradeSession session, View anchor,
			Context context, int cmdId) {

		this.searchController = session;
		this.context = context;
		switch (cmdId) {
		case R.id.height:
			this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(
			        R.layout.popup_search, null);
			this.queryEditText = ((EditText) anchor);
			this.popupController = new TrackPopupMenu(anchor, this.popupView);
			// initViews runs before showAnchored so the popup appears with its buttons and list
			// already filled.
			this.initViews(this.popupView, context);

			this.popupController.showAnchored();
			break;
		default:
			break;
		}
		return;
	}

	EditText queryEditText;
	private String[] searchTitles = new String[0];

	/**
	 * Replaces the titles and rebuilds the whole popup through initViews, which makes a new
	 * adapter from them, so popupView and context must already be set by openSearchPopup. The
	 * refresh calls below act on that new adapter and list.
	 */
	public final void updateSearchResults(String[] titles) {
		this.searchTitles = titles;
		this.initViews(this.popupView, this.context);
		this.resultAdapter.notifyDataSetChanged();
		this.resultList.postInvalidate();
	}
}
