/*
 * Runs a message-centre screen that shows messages under one tab per entry of
 * messageData.messageTypes, with a single detail pane that replaces the list while showDetail is
 * true. The code shares its state through a few fields. currentKey picks the tab, msgType and
 * context decide whether a reply opens the detail pane, and the static instance points at the live
 * screen. Numeric codes passed to handleHint move the screen forward: 1157 rebuilds the tabs and
 * asks for the first page of the current tab, 872 refreshes the list and its "more" footer, and
 * 873 fills the detail pane. The back key either leaves the detail pane or saves the ids of read
 * messages and finishes the activity.
 */
package com.allerel.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.app.quote.Account;
import com.app.quote.ColumnConfig;
import com.app.quote.TradeSession;
import com.net.packet.ServerMessage;
import com.app.data.Repository;
import com.calnodor.AppState;
import com.calnodor.DialogUtil;
import com.calnodor.ExitHelper;
import com.calnodor.NumberFormatter;
import com.allerel.ActivityInterface;
import com.allerel.R;
import com.allerel.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JQuoteMC extends ActivityInterface {
  private final int maxFixedTabs = 4;

  private ImageButton refreshButton, backButton;
  private TextView titleView;
  private LinearLayout infoListLayout;
  LinearLayout infoContentLayout;
  ListView listView;
  TextView contentTitleView, contentTimeView, contentView;
  private TextView noNewsView;
  private RadioGroup innerGroup, scrollGroup;
  RadioButton[] radioButtons;
  private HorizontalScrollView horizontalScroll;
  private InfoAdapter adapter;
  private View footerView;
  /**
   * Starts at 424, but onCreate replaces it with the "iType" extra when the intent has extras. A
   * value of 1 means the detail comes from the notification fields (infoId, infoType, titles,
   * content), and handleBackAction resets it to 0.
   */
  private int msgType = 424;
  /**
   * Key into messageData.messageTypes for the selected tab. An empty value lets buildRadioButtons
   * choose the first key.
   */
  String currentKey = "";
  private String infoId, infoType, createTime, titles, content;
  /**
   * When non-empty, it holds a numeric message id. The next 872 reply then opens the detail pane,
   * and 873 uses this id in place of currentInfoId and empties the field.
   */
  String context;

  /**
   * Set in onCreate and cleared in handleBackAction just before finish().
   */
  public static JQuoteMC instance = null;
  private Account globalState;
  /**
   * Maps each type key to its tab button. buildRadioButtons only puts entries into it, so a
   * rebuild replaces buttons key by key.
   */
  private HashMap buttonMap = new HashMap();
  int pendingCount = 0;
  int messageCount = 0;
  boolean showDetail = false;
  TradeSession messageData;
  private QuoteDialogReceiver resumeReceiver;
  public boolean needsReload = false;
  /**
   * Guards refreshView so it requests the message types at most once. onCreate sets it early when
   * cached messages already exist.
   */
  private boolean dataLoaded = false;
  /**
   * Type keys in the map's iteration order. keys.get(0) is the default tab.
   */
  ArrayList keys = new ArrayList();

  /**
   * Returns "" for a null key, an empty key or a key that has no type. If messageTypes itself is
   * null, the containsKey call throws, and refreshView catches that.
   */
  private String lookupTitle(String key) {
    if (key == null || key.equals(""))
      return "";
    if (messageData.messageTypes.containsKey(key))
      return (String) messageData.messageTypes.get(key);
    return "";
  }

  /**
   * Returns true only when the activity is finished. With the detail pane open, it only goes back
   * to the list.
   */
  final boolean handleBackAction() {
    boolean finished = false;
    if (showDetail) {
      showDetail = false;
      // A detail opened from a notification (msgType 1) returns to the tab of its own infoType
      // instead of the last selected tab.
      currentKey = (msgType == 1) ? infoType : currentKey;
      // A currentKey that names no button built by buildRadioButtons clicks none.
      RadioButton btn = (RadioButton) buttonMap.get(currentKey);
      if (btn != null)
        btn.performClick();
      // Clearing msgType stops a later 872 reply from reopening the detail pane through the
      // msgType == 1 branch.
      msgType = 0;
      infoContentLayout.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);
      infoListLayout.setVisibility(View.VISIBLE);
      adapter.notifyDataSetChanged();
      titleView.setText("消息中心[1-" + messageCount + "]");
      // With no messages, the list is hidden, while the layout holding the tabs stays visible.
      if (messageCount == 0)
        listView.setVisibility(View.INVISIBLE);
    } else {
      int[] newCodes = null;
      int listSize = messageData.marketIds.size();
      // Read ids are written only when the list is non-empty, so an empty list leaves the ids
      // saved earlier in place. For example, marketIds [12, 40] is saved as int[]{12, 40}.
      if (listSize > 0) {
        newCodes = new int[listSize];
        for (int i = 0; i < listSize; i++)
          newCodes[i] = (Integer) messageData.marketIds.get(i);
        AppState.config.readState.readIds = newCodes;
        AppState.config.readState.save();
      }
      instance = null;
      Intent broadcastIntent = new Intent(getPackageName() + "com.allerel.action.MESSAGECLEAR");
      sendBroadcast(broadcastIntent);
      finish();
      ToastHelper.sendCode(902);
      finished = true;
    }
    return finished;
  }

  /**
   * In list mode, this rebuilds the tabs, drops the footer and reselects the current key. In
   * detail mode, it only sets the title and swaps which layout is visible.
   */
  final void refreshView() {
    if (!showDetail) {
      infoListLayout.setVisibility(View.VISIBLE);
      infoContentLayout.setVisibility(View.GONE);
      buildRadioButtons();
      // The footer is taken off here, and the 872 branch of handleHint adds it back when more
      // pages exist.
      listView.removeFooterView(footerView);
      // When the types are missing, buildRadioButtons above has already returned without building
      // anything, and this asks for the types once.
      if (messageData.messageTypes == null && !dataLoaded) {
        dataLoaded = true;
        messageData.requestMessageTypes();
      }
      // A null key from a missing intent extra becomes "". A non-empty key is passed to
      // selectStock.
      if (currentKey == null) {
        currentKey = "";
      } else if (!currentKey.equals("") && currentKey != null) {
        ToastHelper.sendCode(86);
        messageData.selectStock(currentKey);
      }
      if (messageCount > 0)
        titleView.setText("消息中心[1-" + messageCount + "]");
      else
        titleView.setText("消息中心");
    } else {
      // lookupTitle throws while messageTypes is null. The catch then asks for the types again and
      // leaves the title blank.
      try {
        titleView.setText(lookupTitle(currentKey));
      } catch (Exception ex) {
        messageData.requestMessageTypes();
        titleView.setText("");
      }
      infoListLayout.setVisibility(View.GONE);
      infoContentLayout.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Builds a 2-pixel-wide, full-height spacer that goes between two tab buttons.
   */
  private View createDivider() {
    TextView divider = new TextView(this);
    LayoutParams params =
        new LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
    divider.setBackgroundResource(R.drawable.radiobutton_divider);
    divider.setLayoutParams(params);
    return divider;
  }

  /**
   * Does nothing while messageTypes is null. With 4 tabs or fewer, the buttons share innerGroup
   * with equal weight. With more than 4, each button is dimenToPx(160) wide and sits in a new
   * RadioGroup inside horizontalScroll.
   */
  private void buildRadioButtons() {
    if (messageData.messageTypes == null)
      return;
    int tabCount = messageData.messageTypes.size();
    radioButtons = new RadioButton[tabCount];
    LayoutParams params, mixparam;
    if (tabCount <= 4) {
      horizontalScroll.setVisibility(View.GONE);
      innerGroup.removeAllViews();
    } else {
      // A fresh group is made on each call. The old one is dropped when
      // horizontalScroll.removeAllViews() runs further down.
      RadioGroup rg = new RadioGroup(this);
      rg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
          dimenToPx(40)));
      rg.setGravity(Gravity.CENTER_VERTICAL);
      rg.setOrientation(LinearLayout.HORIZONTAL);
      scrollGroup = rg;
      horizontalScroll.setVisibility(View.VISIBLE);
      scrollGroup.removeAllViews();
    }
    Iterator<String> iter = messageData.messageTypes.keySet().iterator();
    keys.clear();
    for (int i = 0; i < tabCount; i++) {
      if (iter.hasNext()) {
        String key = iter.next();
        keys.add(key);
        params =
            new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1f);
        mixparam =
            new LayoutParams(dimenToPx(160), LayoutParams.MATCH_PARENT);
        radioButtons[i] =
            (RadioButton) LayoutInflater.from(this).inflate(
                R.layout.checkmenu, null);
        radioButtons[i].setButtonDrawable(null);
        if (tabCount > 4)
          radioButtons[i].setLayoutParams(mixparam);
        else
          radioButtons[i].setLayoutParams(params);
        radioButtons[i].setGravity(Gravity.CENTER);
        radioButtons[i]
            .setBackgroundDrawable(getResources().getDrawable(
                R.drawable.listinfomenu_bg));
        radioButtons[i].setTextColor(getResources().getColorStateList(
            R.color.mc_radiobutton_textcolor));
        radioButtons[i].setTextSize(18f);

        buttonMap.put(key, radioButtons[i]);

        radioButtons[i].setText((CharSequence) messageData.messageTypes.get(key));
        // Gives the buttons the ids 1000 + i, which check() uses further down. For example, the
        // third tab gets 1002.
        radioButtons[i].setId(1000 + i);

        if (tabCount > 4) {
          scrollGroup.addView(radioButtons[i]);
          // Puts a divider after every button except the last. Three tabs give button, divider,
          // button, divider, button.
          if (tabCount > 0 && i < tabCount - 1)
            scrollGroup.addView(createDivider());
        } else {
          innerGroup.addView(radioButtons[i]);
          if (tabCount > 0 && i < tabCount - 1)
            innerGroup.addView(createDivider());
        }
        radioButtons[i].setOnCheckedChangeListener(new TabCheckedListener(this));
      }
    }
    // Falls back to the first key when no tab has been chosen, whether from the intent extras or
    // from earlier use.
    if ((currentKey == null || currentKey.equals("")) && messageData.messageTypes != null
        && messageData.messageTypes.size() > 0) {
      currentKey = (String) keys.get(0);
    }
    // With no tabs, buttonMap has nothing to check, so the method stops before the lookup.
    if (tabCount == 0)
      return;
    RadioButton btn = (RadioButton) buttonMap.get(currentKey);
    int btnId = btn.getId();
    // Clears the check first, then selects the current tab. The scrolling group is put into
    // horizontalScroll only after its buttons are added.
    if (tabCount > 4) {
      innerGroup.setVisibility(View.GONE);
      scrollGroup.clearCheck();
      scrollGroup.check(btnId);
      horizontalScroll.removeAllViews();
      horizontalScroll.addView(scrollGroup);
    } else {
      innerGroup.clearCheck();
      innerGroup.check(btnId);
    }
  }

  @Override
  public final void openMessageDialog(Class cls, String sTitle, String sCt, int iMsgType) {
    ExitHelper.prepareTransition();
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("title", sTitle);
    bundle.putString("context", sCt);
    bundle.putInt("iType", iMsgType);
    intent.putExtras(bundle);
    intent.setClass(this, cls);
    startActivity(intent);
  }

  @Override
  public final void handleHint(int iAction) {
    super.handleHint(iAction);
    switch (iAction) {
    case 21:
      DialogUtil.showNetworkError(this);
      break;
    case 80:
      DialogUtil.showKickedDialog(this);
      break;
    case 81:
      // Code 81 acts only while the pending flag is set, and clears it first, so each flag shows
      // at most one reconnect dialog.
      if (JMarketView.instance.pending) {
        JMarketView.instance.pending = false;
        DialogUtil.showReconnectDialog(this);
        messageData.tradeConnState = 0;
      }
      break;
    case 1157:
      // Code 1157 rebuilds the tabs and requests, for currentKey, with the arguments "0", "1" and
      // "20". The value 20 lines up with the messageTotal > 20 check under 872. With no types at
      // all, the no-news text is shown.
      buildRadioButtons();
      if (messageData.messageTypes.size() > 0) {
        if (messageData.requestMessageCenter(currentKey, "0", "1", "20"))
          ToastHelper.sendCode(86);
      } else
        noNewsView.setVisibility(View.VISIBLE);
      // Restores the detail title when it was left blank, for example by the catch in refreshView.
      if (titleView.getText().toString().equals("") && currentKey != null
          && !currentKey.equals("") && showDetail)
        titleView.setText(lookupTitle(currentKey));
      break;
    case 872:
      // Drops a reply for a type other than the selected tab. For example, messageType "5" while
      // currentKey is "2" only clears messageType. An empty messageType is always accepted.
      if (!messageData.messageType.equals(currentKey)
          && !messageData.messageType.equals("")) {
        messageData.messageType = "";
        break;
      }
      noNewsView.setVisibility(View.GONE);
      // The flag is reset and saved only when it was set to 1.
      if (AppState.config.pushState.newsFlag == 1) {
        AppState.config.pushState.newsFlag = 0;
        AppState.config.pushState.save();
      }
      ToastHelper.sendCode(880);
      messageCount = messageData.currentMessages.size();
      // Adds the footer only if none is present, the total is over 20 and not everything is
      // loaded. For example, 20 loaded of 45 adds it, and 45 of 45 removes it. A count of 0, or of
      // 200 or more, always removes any footer.
      if (messageCount > 0 && messageCount < 200) {
        if (listView.getFooterViewsCount() == 0 && messageData.messageTotal > 20
            && messageCount != messageData.messageTotal)
          listView.addFooterView(footerView);
        else if (messageCount >= messageData.messageTotal)
          listView.removeFooterView(footerView);
      } else {
        if (listView.getFooterViewsCount() != 0)
          listView.removeFooterView(footerView);
      }
      if (messageCount == 0) {
        titleView.setText("消息中心");
        noNewsView.setVisibility(View.VISIBLE);
      }
      // A pending context id opens the detail pane. Otherwise, a notification entry (msgType 1)
      // opens it and sends code 873.
      if (context != null && !context.equals("")) {
        messageData.setStockSub(context);
        showDetail = true;
        refreshView();
      } else if (msgType == 1) {
        showDetail = true;
        refreshView();
        ToastHelper.sendCode(873);
      }
      if (!showDetail) {
        listView.setVisibility(View.VISIBLE);
        titleView.setText("消息中心[1-" + messageCount + "]");
      }
      adapter.notifyDataSetChanged();
      ToastHelper.sendCode(87);
      break;
    case 873:
      // With msgType 1, the detail comes from the notification fields. Otherwise it comes from the
      // info fields in messageData. Either way, the shown id is added once to marketIds, which
      // handleBackAction saves later. Integer.parseInt throws if the id string is not numeric.
      showDetail = true;
      if (msgType == 1) {
        titleView.setText(lookupTitle(infoType));
        contentTitleView.setText(titles);
        contentTimeView.setText(createTime);
        contentView.setText(content);
        int iMsgId = Integer.parseInt(infoId);
        if (!messageData.marketIds.contains(iMsgId))
          messageData.marketIds.add(iMsgId);
        new QuoteDelayTask(this).execute();
      } else {
        String sCt = messageData.infoTitle;
        String sTime = messageData.infoTime;
        titleView.setText(lookupTitle(currentKey));
        contentTitleView.setText(sCt);
        contentTimeView.setText(NumberFormatter.format(sTime));
        // The body is indented with two tab characters.
        contentView.setText("\t\t" + messageData.infoContent);
        int iMsgId = Integer.parseInt(messageData.currentInfoId);
        // The context id takes precedence and is then emptied, so later 872 replies do not reopen
        // this detail.
        if (context != null && !context.equals("")) {
          iMsgId = Integer.parseInt(context);
          context = "";
        }
        if (!messageData.marketIds.contains(iMsgId))
          messageData.marketIds.add(iMsgId);
      }
      ToastHelper.sendCode(87);
      break;
    default:
      break;
    }
  }

  @Override
  public final void checkUpgradeHint() {
    List<ServerMessage> msgList = Repository.getInstance(this).query("info_type", 2);
    if (msgList.size() > 0 && ColumnConfig.loggedIn) {
      showDetail = true;
      msgType = 1;
      SharedPreferences prefs =
          this.getSharedPreferences("saveNotifyInfo", MODE_PRIVATE);
      infoType = prefs.getString("pminfo_type", "2");
      infoId = prefs.getString("pminfo_id", "0");
      int iMsgId = Integer.parseInt(infoId);
      if (!messageData.marketIds.contains(iMsgId))
        messageData.marketIds.add(iMsgId);
      infoListLayout.setVisibility(View.GONE);
      infoContentLayout.setVisibility(View.VISIBLE);
      titles = msgList.get(0).titles;
      createTime = msgList.get(0).createTime;
      content = msgList.get(0).content;
      titleView.setText(lookupTitle(infoType));
      contentTitleView.setText(msgList.get(0).titles);
      contentTimeView.setText(msgList.get(0).createTime);
      contentView.setText(msgList.get(0).content);
      Intent intent =
          new Intent(getPackageName() + ".action.CLEAR_COUNT");
      intent.putExtra("iType", 424);
      sendBroadcast(intent);
      Repository.getInstance(this).save();
    }
    ColumnConfig.loggedIn = false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The session comes from JMarketView.instance, so that screen must exist before this one is
    // created.
    messageData = JMarketView.instance.session;
    messageData.init();
    if (messageData.currentMessages != null)
      messageCount = messageData.currentMessages.size();
    if (messageCount > 0)
      dataLoaded = true;
    instance = this;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_message_center);
    refreshButton = (ImageButton) findViewById(R.id.mcreFresh);
    backButton = (ImageButton) findViewById(R.id.mcback);
    titleView = (TextView) findViewById(R.id.tvMsgCenterTitle);
    infoContentLayout = (LinearLayout) findViewById(R.id.layoutInfoContent);
    infoListLayout = (LinearLayout) findViewById(R.id.layoutInfoList);
    horizontalScroll = (HorizontalScrollView) findViewById(R.id.listhorblock);
    innerGroup = (RadioGroup) findViewById(R.id.innerlayout);
    listView = (ListView) findViewById(R.id.lvInfoTitle);
    noNewsView = (TextView) findViewById(R.id.tvNoNews);
    contentTitleView = (TextView) findViewById(R.id.tvContentTitle);
    contentTimeView = (TextView) findViewById(R.id.tvContentTime);
    contentView = (TextView) findViewById(R.id.tvInfoContent);
    footerView =
        ((LayoutInflater) this
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.layout_info_foot, null, false);
    adapter = new InfoAdapter(this);
    // The footer is added before setAdapter, which older ListView versions require for footers to
    // show.
    listView.addFooterView(footerView);
    listView.setAdapter(adapter);
    backButton.setOnClickListener(new McRefreshListener(this));
    refreshButton.setOnClickListener(new RefreshClickListener(this));
    listView.setOnItemClickListener(new ItemClickListener(this));
    footerView.setOnClickListener(new MoreClickListener(this));
    globalState = AppState.config;
    globalState.readState.load();

    // Sends a back key press to an open message dialog, if one exists.
    if (JQuoteMessageDialog.instance != null) {
      JQuoteMessageDialog.instance.onKeyDown(KeyEvent.KEYCODE_BACK,
          new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      msgType = bundle.getInt("iType");
      // getString returns null when an extra is absent. refreshView turns a null currentKey into
      // "".
      currentKey = bundle.getString("title");
      infoId = bundle.getString("info_id");
      infoType = bundle.getString("info_type");
      createTime = bundle.getString("create_time");
      titles = bundle.getString("titles");
      content = bundle.getString("content");
      context = bundle.getString("context");
    }
    // Runs after the intent extras are read, so the chosen tab and detail state apply to the first
    // layout.
    refreshView();
    resumeReceiver = new QuoteDialogReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(getPackageName() + ".action.RESUME_CURRENTVIEW");
    // The receiver registered here is unregistered in onDestroy.
    registerReceiver(resumeReceiver, filter);
    ToastHelper.sendCode(87);
    Repository.getInstance(this).save();
    // Clearing loggedIn here means checkUpgradeHint and onRestart show the notification detail
    // only when the flag is set again later.
    ColumnConfig.debugMode = false;
    ColumnConfig.loggedIn = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(resumeReceiver);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (handleBackAction())
        ;
    }
    return false;
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Same steps as checkUpgradeHint: shows the first info_type 2 row when loggedIn is set, then
    // clears the flag.
    List<ServerMessage> msgList = Repository.getInstance(this).query("info_type", 2);
    if (msgList.size() > 0 && ColumnConfig.loggedIn) {
      showDetail = true;
      msgType = 1;
      SharedPreferences prefs =
          this.getSharedPreferences("saveNotifyInfo", MODE_PRIVATE);
      infoType = prefs.getString("pminfo_type", "2");
      infoId = prefs.getString("pminfo_id", "0");
      int iMsgId = Integer.parseInt(infoId);
      if (!messageData.marketIds.contains(iMsgId))
        messageData.marketIds.add(iMsgId);
      infoListLayout.setVisibility(View.GONE);
      infoContentLayout.setVisibility(View.VISIBLE);
      titles = msgList.get(0).titles;
      createTime = msgList.get(0).createTime;
      content = msgList.get(0).content;
      titleView.setText(lookupTitle(infoType));
      contentTitleView.setText(msgList.get(0).titles);
      contentTimeView.setText(msgList.get(0).createTime);
      contentView.setText(msgList.get(0).content);
      Intent intent =
          new Intent(getPackageName() + ".action.CLEAR_COUNT");
      intent.putExtra("iType", 424);
      sendBroadcast(intent);
      Repository.getInstance(this).save();
    }
    ColumnConfig.loggedIn = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // needsReload is public and is reset here after one use. It reopens the detail pane only when
    // a context id is pending.
    if (needsReload) {
      if (context != null && !context.equals("")) {
        messageData.setStockSub(context);
        showDetail = true;
        refreshView();
      }
      needsReload = false;
    }
  }
}
