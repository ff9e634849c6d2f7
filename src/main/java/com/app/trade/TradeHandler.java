package com.app.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.app.GridTable;
import com.app.protocol.AccountInfo;
import com.app.protocol.DataCache;
import com.app.protocol.RequestBuilder;
import com.app.protocol.ResponseParser;
import com.app.quote.ColumnConfig;
import com.net.packet.CharacterState;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.calnodor.TextMeasure;
import com.calnodor.TextPainter;
import com.allerel.AppConfig;
import com.allerel.ScreenMetrics;
import com.allerel.ToastHelper;
import com.allerel.market.JMarketTaxi;
import com.allerel.market.JMarketView;

import java.util.ArrayList;
import java.util.Vector;

public final class TradeHandler {
  public int transferMode;
  private AccountInfo accountInfo;
  private String closeFlag;
  public int columnWidths[];
  public ContractInfo contract;
  private String contractName;
  public int rowHeight;
  private String[] lastCredentials;
  private String[][] orderRows;
  private String statusText;
  public String[] balanceInfo;
  private DataCache dataCacheA;
  private String selectedMarket;
  private ResponseParser responseParser;
  public GridTable tablePanel;
  private String orderPrice;
  private RequestBuilder requestBuilder;
  public Vector<String> pendingIndexes;
  public int headerRows;
  public String orderQuantity;
  private ArrayList bankList;
  private DataCache responseCache;
  private String lastRequest;
  public StringBuffer messageBuffer;
  private int tableRows;
  private String directionName;
  public int reconnectCount;
  public int openCloseType;
  private boolean refreshPending;
  private String[] marketNames;
  private int firstColumnWidth;
  boolean confirmLocked;
  private int loadedRows;
  public int selectedRow;
  private boolean marketAutoFound;
  public boolean queryDone;
  private int tableMargin ;
  private int columnWidth;
  private boolean enabled;
  public String[][] bankRows;
  private Object lock;
  private int marketCount;
  private String[] columnTitles;
  public String[][] tableContent;
  private boolean cancelMode;
  private int rowCount;
  public boolean marketLoaded;
  public int directionIndex;
  public ConnectionState connection;
  private String[] marketCodes;
  public boolean tableDirty;
  private String lastFunctionId;
  public boolean requestsEnabled;
  private String previousFunctionId;
  private boolean tradeFlag;
  private static String sessionKey;
  private String[] marketFlags;

   static {TradeHandler.sessionKey = "0";
 }

  public TradeHandler()
  {
      super();
      lastFunctionId = "";
      previousFunctionId = "";
      selectedRow = 1;
      rowHeight = 25;
      tableMargin = 0;
      columnWidth = 0;
      firstColumnWidth = 0;
      tableDirty = false;
      requestsEnabled = true;
      marketLoaded = false;
      marketAutoFound = false;
      tradeFlag = false;
      queryDone = false;
      closeFlag = "";
      directionName = "";
      openCloseType = 0;
      directionIndex = 0;
      lastRequest = null;
      statusText = null;
      columnTitles = null;
      enabled = true;
      lock = new Object();
      connection = null;
      transferMode = 0;
      lastCredentials = null;
      refreshPending = false;
      bankList = null;
      reconnectCount = 1;
      requestBuilder = new RequestBuilder();
      accountInfo = new AccountInfo();
      dataCacheA = new DataCache();
      responseCache = new DataCache();
      responseParser = new ResponseParser(this.dataCacheA);
      marketCount = 0;
      marketNames = null;
      marketCodes = null;
      marketFlags = null;
      selectedMarket = "";
      messageBuffer = new StringBuffer();
      contract = new ContractInfo();
      contractName = "";
      orderQuantity = "0";
      balanceInfo = null;
      tablePanel = null;
      tableRows = 0;
      loadedRows = 0;
      headerRows = 0;
      orderRows = null;
      tableContent = null;
      pendingIndexes = null;
      rowCount = 0;
      cancelMode = false;
      confirmLocked = false;
      this.connection = new ConnectionState(this);
  }

  private void sendPacket(final String msg) {
    this.connection.send(msg);
  }

  private void setContract(final String contractName, final boolean bool) {
    this.contractName = contractName;
    this.contract.name = contractName;
    this.refreshPending = bool;
    JMarketView.instance.session.requestLinkedQuote(contractName, bool);
  }

  private void handleLoginReply(final String reply) {
      if (this.responseParser.hasError(reply)) {
          if (this.responseParser.errorCode == 60) {
              ToastHelper.showMessageAt(this.responseParser.message, 557569);
          }
          else {
              ToastHelper.showMessageAt(this.responseParser.message, 34840);
          }
      }
      else if (this.responseParser.functionId() == 200) {
          this.responseParser.moveTo(0);
          this.accountInfo.setBranchNo(this.responseParser.branchNo);
          this.accountInfo.setAccount(this.responseParser.clientId);
          this.requestBuilder.setBranchNo("3002");
          final String[] keys = { "version", "account", "password", "op_entrust_way" };
          this.lastFunctionId = "202";
          this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, keys);
          this.requestBuilder.addValue("1.00");
          this.requestBuilder.addValue(this.accountInfo.getAccount());
          this.requestBuilder.addValue(this.accountInfo.getPassword());
          this.requestBuilder.addValue("");
          this.sendPacket(this.requestBuilder.build());
          ToastHelper.showMessageAt("帐号密码验证成功...", 34838);
      }
      else if (this.responseParser.functionId() == 100) {
          ToastHelper.showMessageAt("正在获取帐号信息...", 34839);
      }
      else if (this.responseParser.functionId() == 202) {
          ToastHelper.showMessageAt("正在获取帐号信息...", 34839);
          this.marketCount = this.responseParser.count();
          this.accountInfo.markets.removeAllElements();
          this.marketNames = null;
          this.marketNames = new String[this.marketCount];
          this.marketCodes = null;
          this.marketCodes = new String[this.marketCount];
          this.marketFlags = null;
          this.marketFlags = new String[this.marketCount];
          for (int i = 0; i < this.marketCount; ++i) {
              this.responseParser.moveTo(i);
              this.marketNames[i] = this.responseParser.exchangeType;
              Log.e("\tstr_arr_MarketType[i]打印打印打印打印", this.marketNames[i]);
              this.marketCodes[i] = this.responseParser.marketCode;
              if (this.responseParser.marketFlag == null) {
                  this.marketFlags[i] = "0";
              }
              else {
                  this.marketFlags[i] = this.responseParser.marketFlag;
              }
              this.accountInfo.addMarket(this.responseParser.exchangeType, this.responseParser.holderAccount, this.marketCodes[i]);
          }
          this.marketLoaded = true;
          this.openCloseType = 0;
          if (AppState.resetFlag == 0) {
              final String[] keys = { "version", "op_entrust_way", "branch_no", "account", "password" };
              this.lastFunctionId = "204";
              this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, keys);
              this.requestBuilder.addValue("1.00");
              this.requestBuilder.addValue("");
              this.requestBuilder.addValue("3002");
              this.requestBuilder.addValue(this.accountInfo.getAccount());
              this.requestBuilder.addValue(this.accountInfo.getPassword());
              this.sendPacket(this.requestBuilder.build());
          }
          else {
              this.queryDone = true;
              ToastHelper.sendCode(34821);
          }
      }
      else {
          final int count = this.responseParser.count();
          this.accountInfo.markets.removeAllElements();
          for (int k = 0; k < count; ++k) {
              this.responseParser.moveTo(k);
              this.accountInfo.addMarket(this.responseParser.marketType, this.responseParser.exchangeType, this.responseParser.marketCode);
          }
      }
  }

  private void handleSettlement(String reply) {
      reply = String.valueOf(reply) + '\u0001';
      if (!this.responseParser.hasError(reply)) {
          this.rowCount = this.responseParser.count();
          this.clearTables();
          final String[] keys = { "position_str", "settlement_text" };
          final StringBuffer sb = new StringBuffer();
          for (int i = 0; i < this.rowCount; ++i) {
              sb.append(this.responseParser.get(keys[1], i));
              sb.append("\n");
          }
          this.queryDone = true;
          ToastHelper.showMessageAt(sb.toString(), 34822);
      }
      else if (this.responseParser.errorCode == -1) {
          this.marketLoaded = false;
          AppState.reconnected = true;
          ToastHelper.showMessageAt(this.responseParser.message, 34837);
          if (this.connection != null) {
              this.connection.close();
          }
      }
      else {
          ToastHelper.showMessageAt(this.responseParser.message, 34841);
      }
  }

  private static String trimPrice(String p) {
      if (p == null) {
          p = "";
      }
      else if (p.indexOf(".") > 0) {
          final int len = p.indexOf(".") + 3;
          // keep at most two decimal places
          p = p.substring(0, (len > p.length()) ? p.length() : len);
      }
      return p;
  }

  private void handleEntrustReply(final String reply) {
      boolean b = false;
      if (this.responseParser.hasError(reply)) {
          if (this.responseParser.errorCode == -1) {
              Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "6666666666666");
              this.handleOvertime();
          }
          else {
              ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
      }
      else if (105 != this.responseParser.functionId()) {
          this.rowCount = this.responseParser.count();
          final String[] keys = { "report_time", "entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "entrust_status", "eo_flag", "time", "entrust_status_name" };
          if (this.rowCount != 0) {
              this.tableContent = new String[this.rowCount][this.columnTitles.length];
          }
          else {
              this.tableContent = null;
          }
          for (int i = 0; i < this.rowCount; ++i) {
              this.tableContent[i][0] = this.responseParser.get(keys[4], i);
              this.tableContent[i][1] = RequestBuilder.describeDirection(this.responseParser.get(keys[5], i), this.responseParser.get(keys[9], i));
              this.tableContent[i][2] = trimPrice(this.responseParser.get(keys[6], i));
              this.tableContent[i][3] = trimPrice(this.responseParser.get(keys[7], i));
              this.tableContent[i][4] = trimPrice(this.responseParser.get(keys[1], i));
              this.tableContent[i][5] = trimPrice(this.responseParser.get(keys[11], i));
              this.tableContent[i][6] = trimPrice(this.responseParser.get(keys[10], i));
          }
          if (this.rowCount != 0 || JMarketTaxi.instance.pageNo != 0) {
              if (this.rowCount == 0) {
                  JMarketTaxi.instance.marketController.moveCursor(JMarketTaxi.instance.pageNo, 2);
                  --JMarketTaxi.instance.pageNo;
                  b = true;
              }
          }
          else {
              ToastHelper.sendCode(99);
              ToastHelper.showMessage("当前没有委托记录！");
              b = true;
          }
          if (!b) {
              this.fillTable(2);
          }
      }
      else {
          this.statusText = this.responseParser.exchangeType;
      }
  }

  private void handleDealReply(final String reply) {
      boolean b = false;
      if (this.responseParser.hasError(reply)) {
          if (this.responseParser.errorCode == -1) {
              Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "111111111111111111");
              this.handleOvertime();
          }
          else {
              ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
      }
      else if (105 != this.responseParser.functionId()) {
          this.rowCount = this.responseParser.count();
          final String[] keys = { "report_time", "entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs", "business_price", "business_amount", "entrust_status", "eo_flag", "time" };
          if (this.rowCount != 0) {
              this.tableContent = new String[this.rowCount][this.columnTitles.length];
          }
          else {
              this.tableContent = null;
          }
          for (int i = 0; i < this.rowCount; ++i) {
              this.tableContent[i][0] = this.responseParser.get(keys[4], i);
              this.tableContent[i][1] = RequestBuilder.describeDirection(this.responseParser.get(keys[5], i), this.responseParser.get(keys[9], i));
              this.tableContent[i][2] = trimPrice(this.responseParser.get(keys[6], i));
              this.tableContent[i][3] = trimPrice(this.responseParser.get(keys[7], i));
              this.tableContent[i][4] = trimPrice(this.responseParser.get(keys[1], i));
              this.tableContent[i][5] = trimPrice(this.responseParser.get(keys[10], i));
          }
          if (this.rowCount != 0 || JMarketTaxi.instance.pageNo != 0) {
              if (this.rowCount == 0) {
                  JMarketTaxi.instance.marketController.moveCursor(JMarketTaxi.instance.pageNo, 3);
                  --JMarketTaxi.instance.pageNo;
                  b = true;
              }
          }
          else {
              ToastHelper.sendCode(99);
              ToastHelper.showMessage("当前没有成交记录！");
              b = true;
          }
          if (!b) {
              this.fillTable(3);
          }
      }
      else {
          this.statusText = this.responseParser.exchangeType;
      }
  }

  private void handlePositionReply(String reply) {
      String[] arrStr = null;
      int step = 0;
      boolean b = false;
      if (this.responseParser.hasError(reply)) {
          if (this.responseParser.errorCode == -1) {
              Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "2222222222222");
              this.handleOvertime();
          }
          else {
              ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
      }
      else if (105 != this.responseParser.functionId()) {
          this.rowCount = this.responseParser.count();
          arrStr = new String[] { "position_str", "exchange_type", "stock_account", "stock_name", "stock_code", "entrust_bs", "business_price", "business_amount", "entrust_status", "current_amount", "enable_amount", "buy_price_avg", "sell_price_avg", "buy_hold", "buy_hold_today", "sell_hold", "sell_hold_today", "sh_flag" };
          step = arrStr.length;
          if (this.rowCount != 0) {
              this.tableContent = new String[this.rowCount][this.columnTitles.length + 2];
          }
          else {
              this.tableContent = null;
          }
          for (int i = 0; i < this.rowCount; ++i) {
              this.tableContent[i][6] = "0";
              this.tableContent[i][1] = "--";
              int entrustStatusIndex = 0;
              for (int j = 0; j < step; ++j) {
                  if (this.responseParser.get(arrStr[4], i) != null) {
                      if (this.responseParser.get(arrStr[4], i) != "") {
                          if (4 == j) {
                              this.tableContent[i][0] = this.responseParser.get(arrStr[j], i);
                          }
                          else if (8 == j) {
                              this.tableContent[i][3] = RequestBuilder.describeDirection(this.responseParser.get(arrStr[5], i), this.responseParser.get("eo_flag", i));
                              if (this.tableContent[i][3] == null) {
                                  this.tableContent[i][3] = "";
                              }
                          }
                          else if (9 == j) {
                              this.tableContent[i][1] = trimPrice(this.responseParser.get(arrStr[j], i));
                              if (this.tableContent[i][1].equals("")) {
                                  this.tableContent[i][1] = "0";
                              }
                          }
                          else if (j == 16) {
                              final String strT1 = trimPrice(this.responseParser.get(arrStr[13], i)).trim();
                              final String strT2 = trimPrice(this.responseParser.get(arrStr[14], i)).trim();
                              final String strT3 = trimPrice(this.responseParser.get(arrStr[15], i)).trim();
                              final String strT4 = trimPrice(this.responseParser.get(arrStr[16], i)).trim();
                              if (strT1.equals("") || strT1.equals("0")) {
                                  if (!strT3.equals("") && !strT3.equals("0")) {
                                      if (this.marketFlags.length > 0) {
                                          if (this.marketFlags[0] == null || this.marketFlags[0].equals("")) {
                                              this.tableContent[i][2] = strT4;
                                              this.tableContent[i][1] = strT3;
                                          }
                                          else {
                                              this.tableContent[i][2] = strT4;
                                              if (strT4.equals("__")) {
                                                  this.tableContent[i][2] = strT4;
                                                  this.tableContent[i][1] = strT3;
                                              }
                                              else if (strT4.equals("0") || (Integer.parseInt(strT3) - Integer.parseInt(strT4)) == 0) {
                                                  this.tableContent[i][1] = strT3;
                                              }
                                              else {
                                                  this.tableContent[i][1] = strT3;
                                              }
                                          }
                                      }
                                      else {
                                          this.tableContent[i][2] = strT4;
                                          this.tableContent[i][1] = strT3;
                                      }
                                      entrustStatusIndex = 15;
                                  }
                              }
                              else {
                                  if (this.marketFlags.length > 0) {
                                      if (this.marketFlags[0] == null || this.marketFlags[0].equals("")) {
                                          this.tableContent[i][2] = strT2;
                                          this.tableContent[i][1] = strT1;
                                      }
                                      else {
                                          this.tableContent[i][2] = strT2;
                                          if (strT2.equals("__")) {
                                              this.tableContent[i][2] = strT2;
                                              this.tableContent[i][1] = strT1;
                                          }
                                          else if (strT2.equals("0") || (Integer.parseInt(strT1) - Integer.parseInt(strT2)) == 0) {
                                              this.tableContent[i][1] = strT1;
                                          }
                                          else {
                                              this.tableContent[i][1] = strT1;
                                          }
                                      }
                                  }
                                  else {
                                      this.tableContent[i][2] = strT2;
                                      this.tableContent[i][1] = strT1;
                                  }
                                  entrustStatusIndex = 13;
                              }
                          }
                      }
                  }
              }
              if (this.tableContent[i][0].equals(" ") || this.tableContent[i][2] == null) {
                  this.tableContent[i][1] = "0";
              }
              if (this.tableContent[i][2] == null) {
                  this.tableContent[i][2] = "0";
              }
              if (entrustStatusIndex >= 15) {
                  this.tableContent[i][3] = RequestBuilder.bsName("S");
              }
              else {
                  this.tableContent[i][3] = RequestBuilder.bsName("B");
              }
              if (this.tableContent[i][3].equals("买入")) {
                  this.tableContent[i][4] = trimDecimals(this.responseParser.get("buy_price_avg", i));
              }
              else {
                  this.tableContent[i][4] = trimDecimals(this.responseParser.get("sell_price_avg", i));
              }
              reply = this.responseParser.get(arrStr[17], i);
              if (reply.trim().equals("0")) {
                  this.tableContent[i][5] = "投机";
              }
              else if (reply.trim().equals("1")) {
                  this.tableContent[i][5] = "保值";
              }
              else if (reply.trim().equals("2")) {
                  this.tableContent[i][5] = "套利";
              }
              else {
                  this.tableContent[i][5] = "未知";
              }
              System.out.print("m_asTableContent[i][2]==" + this.tableContent[i][2] + "\n\n");
              if (!this.tableContent[i][2].equals("0") && !this.tableContent[i][2].equals("-") && !this.tableContent[i][2].equals("")) {
                  this.tableContent[i][6] = "1";
              }
              this.tableContent[i][7] = this.responseParser.get(arrStr[1], i);
          }
          if (this.rowCount != 0 || JMarketTaxi.instance.pageNo != 0) {
              if (this.rowCount == 0) {
                  JMarketTaxi.instance.marketController.moveCursor(JMarketTaxi.instance.pageNo, 1);
                  --JMarketTaxi.instance.pageNo;
                  b = true;
              }
          }
          else {
              ToastHelper.sendCode(99);
              ToastHelper.showMessage("当前没有持仓记录！");
              b = true;
          }
          if (!b) {
              arrStr = new String[this.rowCount];
              for (int i = 0; i < this.rowCount; ++i) {
                  arrStr[i] = this.tableContent[i][0];
                  System.out.println("持仓单中的合约" + arrStr[i]);
              }
              JMarketView.instance.session.sendCodes(arrStr);
              this.fillTable(1);
          }
      }
      else {
          this.statusText = this.responseParser.exchangeType;
      }
  }

  private void handleBankReply(final String s) {
      final ResponseParser parseResponse = this.parseResponse(s);
      if (!this.responseParser.hasError(s)) {
          final String[] keys = { "fund_account", "bank_code", "bank_name", "bank_account", "bank_type", "bank_type_name", "money_code", "bank_branch_id" };
          this.rowCount = this.responseParser.count();
          final int length = keys.length;
          this.bankRows = new String[this.rowCount][length];
          for (int i = 0; i < this.rowCount; ++i) {
              for (int j = 0; j < length; ++j) {
                  this.bankRows[i][j] = parseResponse.get(keys[j], i);
              }
          }
          if (this.rowCount != 0) {
              if (this.transferMode == 1) {
                  ToastHelper.sendCode(34836);
              }
              else if (this.transferMode == 0) {
                  this.requestTransferQuery();
              }
              else {
                  ToastHelper.sendCode(87);
              }
          }
          else {
              ToastHelper.sendCode(99);
              this.bankRows = null;
              this.notifyWaiters();
              ToastHelper.showMessageAt("提示：没有查询到银行账号，无法转账，请跟开户期货公司联系！", 34841);
              ToastHelper.sendCode(34853);
          }
      }
      else if (this.responseParser.errorCode == -1) {
          if (this.transferMode == 0) {
              this.handleOvertime();
          }
          else {
              this.handleOvertime();
          }
      }
      else {
          ToastHelper.showMessageAt(this.responseParser.message, 34841);
      }
  }

  private void handleTransferReply(final String s) {
      if (!this.responseParser.hasError(s)) {
          this.clearTables();
          this.columnTitles = new String[] { "流水号", "转帐时间", "银行代码", "银行帐号", "银行", "业务", "金额", "处理状态", "结果" };
          this.rowCount = this.responseParser.count();
          final String[] keys2 = { "serial_no", "opt_time", "bank_code", "bank_account", "bank_name", "opt_type", "amount", "opt_status", "opt_result" };
          final int length = this.columnTitles.length;
          this.tableContent = new String[this.rowCount][length];
          for (int i = 0; i < this.rowCount; ++i) {
              for (int j = 0; j < length; ++j) {
                  if (keys2[j].equals("bank_account")) {
                      final String[] tableContent = this.tableContent[i];
                      String str;
                      final String s2 = str = this.responseParser.get(keys2[j], i);
                      // only the last four digits of the bank account are shown
                      if (s2.length() >= 5) {
                          str = s2.substring(s2.length() - 4, s2.length());
                          str = "**" + str;
                      }
                      tableContent[j] = str;
                  }
                  else {
                      this.tableContent[i][j] = this.responseParser.get(keys2[j], i);
                  }
              }
          }
          if (this.rowCount != 0) {
              JMarketTaxi.instance.marketController.setQuoteRows(this.tableContent, this.rowCount);
          }
          else {
              ToastHelper.sendCode(99);
              ToastHelper.showMessage("当前没有转帐记录！");
          }
      }
      else if (this.responseParser.errorCode == -1) {
          this.handleOvertime();
      }
      else {
          ToastHelper.showMessageAt(this.responseParser.message, 34841);
      }
  }

  private static String trimDecimals(String p) {
      if (p.indexOf(".00") > 0) {
          p = p.substring(0, p.indexOf(".0"));
      }
      return p;
  }

  private ResponseParser parseResponse(final String s) {
      final ResponseParser parser = new ResponseParser(this.dataCacheA);
      if (parser.hasError(s)) {
          parser.message.length();
      }
      else if (parser.count() <= 0) {}
      return parser;
  }

  private static String directionOf(final int n) {
      return (n % 2 == 0) ? "B" : "S";
  }

  private void updateHoldCount() {
      final int i = this.selectedRow - 1;
      String s;
      if (this.directionIndex == 1) {
          s = trimPrice(this.responseParser.get("buy_hold_today", i)).trim();
      }
      else {
          s = trimPrice(this.responseParser.get("sell_hold_today", i)).trim();
      }
      if (this.closeFlag == "1" && this.tradeFlag) {
          if (!NumberFormatter.isPositive(s)) {
              this.openCloseType = 1;
          }
          else {
              this.openCloseType = 2;
          }
          boolean b = false;
          if (this.tableContent != null) {
              b = NumberFormatter.isValidNumber(this.tableContent[i][2], false);
          }
          if (!this.tableContent[i][2].equals("0") && b) {
              this.orderQuantity = this.tableContent[i][2];
          }
          else {
              this.orderQuantity = this.tableContent[i][1];
          }
      }
      else {
          this.openCloseType = 1;
          if (this.tableContent != null) {
              this.orderQuantity = this.tableContent[i][1];
          }
      }
  }

  private void handleCancelReply(final String reply) {
      final ResponseParser parser = this.parseResponse(reply);
      if (this.responseParser.hasError(reply)) {
          if (this.responseParser.errorCode == -1) {
              Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "77777777777777");
              this.handleOvertime();
              return;
          }
          if (302 == parser.functionId()) {
              final StringBuffer buffer = this.messageBuffer;
              final StringBuilder builder = new StringBuilder("委托号");
              String entrustNo;
              if (this.pendingIndexes.size() > 0) {
                  final int index = Integer.parseInt(this.pendingIndexes.elementAt(0));
                  entrustNo = this.orderRows[index][0];
              }
              else {
                  entrustNo = "";
              }
              buffer.append(builder.append(entrustNo).append("，撤单结果：").append(this.responseParser.message).append("\n")
                      .toString());
              if (this.pendingIndexes.size() > 0) {
                  this.pendingIndexes.removeElementAt(0);
              }
              if (this.pendingIndexes.size() <= 0) {
                  ToastHelper.showMessageAt(this.messageBuffer.toString(), 34833);
                  return;
              }
              // cancel the next pending order
              this.requestCancelOrder();
              return;
          }
      }
      final int count = parser.count();
      final String[] keys = { "entrust_no", "stock_account", "stock_name", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "entrust_status", "exchange_type", "eo_flag", "sys_no", "entrust_amount", "time" };
      final int length = keys.length;
      this.rowCount = count;
      if (this.rowCount != 0) {
          this.tableContent = new String[this.rowCount][this.columnTitles.length];
          this.orderRows = new String[this.rowCount][keys.length];
      }
      else {
          this.tableContent = null;
      }
      for (int i = 0; i < count; ++i) {
          for (int j = 0; j < length; ++j) {
              if (length < 12) {
                  this.orderRows[i][j] = parser.get(keys[j], i);
              }
              else {
                  this.orderRows[i][j] = trimPrice(parser.get(keys[j], i));
              }
          }
          this.tableContent[i][0] = parser.get(keys[3], i);
          this.tableContent[i][1] = RequestBuilder.describeDirection(parser.get(keys[4], i), parser.get(keys[9], i));
          this.tableContent[i][2] = trimPrice(parser.get(keys[5], i));
          this.tableContent[i][3] = parser.get(keys[6], i);
          this.tableContent[i][4] = parser.get(keys[0], i);
          this.tableContent[i][5] = parser.get("entrust_status_name", i);
          this.tableContent[i][6] = trimPrice(parser.get(keys[12], i));
      }
      this.notifyWaiters();
      this.selectedRow = 1;
      if (this.rowCount == 0 && JMarketTaxi.instance.pageNo == 0) {
          this.tableContent = null;
          ToastHelper.sendCode(99);
          ToastHelper.showMessage("当前没有可撤单！");
      }
      else {
          if (this.rowCount == 0) {
              JMarketTaxi.instance.marketController.moveCursor(JMarketTaxi.instance.pageNo, 4);
              --JMarketTaxi.instance.pageNo;
              return;
          }
          this.fillTable(4);
      }
  }

  private static float parseFloatOrZero(final String s) {
      return Float.parseFloat(s.equals("") || s.equals(null) ? "0" : s);
  }

  private void notifyWaiters() {
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
  }

  private void handleOvertime() {
      this.marketLoaded = false;
      AppState.reconnected = true;
      ToastHelper.showMessageAt(this.responseParser.message, 34852);
      if (this.connection != null) {
          this.connection.close();
      }
  }

  public final void sendKeepAlive() {
    if (this.connection != null) {
      final String[] array = { "account" };
      this.previousFunctionId = this.lastFunctionId;
      this.lastFunctionId = "99";
      this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
      this.requestBuilder.addValue(this.accountInfo.getAccount());
      this.connection.checkPending = false;
      this.sendPacket(this.requestBuilder.build());
    }
  }

  public final void requestEntrustList(final int n) {
      this.columnTitles = new String[] { "合约", "方向 ", "委托价", "数量", "委托号", "委托状态", "时间" };
      this.initTable();
      final String[] a = {"account", "exchange_type", "query_direction", "request_num", "position_str", "start_date", "end_date", "password", "page"};
      this.lastFunctionId = "501";
      this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, a);
      this.requestBuilder.addValue(this.accountInfo.getAccount());
      this.requestBuilder.addValue("");
      this.requestBuilder.addValue("");
      this.requestBuilder.addValue(String.valueOf(ScreenMetrics.pageRows));
      this.requestBuilder.addValue("");
      this.requestBuilder.addValue("");
      this.requestBuilder.addValue("");
      this.requestBuilder.addValue(this.accountInfo.getPassword());
      this.requestBuilder.addValue(String.valueOf(n));
      this.lastRequest = this.requestBuilder.build();
      this.sendPacket(this.lastRequest);
  }

  public final void showConfirmDialog(final Context context) {
    if (!this.confirmLocked) {
      String s = "委托确认";
      final StringBuffer sb = new StringBuffer();
      String s2 = null;
      if (this.openCloseType == 0) {
        s2 = "开仓";
      }
      else if (this.openCloseType == 1) {
        s2 = "平仓";
      }
      else {
        s = "委托平今确认";
        s2 = "平今";
      }
      sb.append("合约:").append(this.contract.name).append("\n");
      sb.append("方向:").append((this.directionIndex == 0) ? "买入" : "卖出").append("  ").append(s2).append("\n");
      sb.append("数量:").append(this.orderQuantity).append("\n").append("价格:").append(this.orderPrice).append("\n").append("确认吗？");
      new AlertDialog.Builder(context).setTitle(s).setMessage(sb.toString()).setPositiveButton("确定", new ConfirmListener(this)).setNegativeButton("取消", new CancelListener(this)).create().show();
    }
  }

  public final void applyQuote(final ContractInfo contractInfo) {
    this.contract.copyFrom(contractInfo);
    this.chooseMarket();
    if (this.directionIndex == 0) {
      this.orderPrice = this.contract.askPrice;
    }
    else {
      this.orderPrice = this.contract.bidPrice;
    }
    if (this.cancelMode) {
      this.openCloseType = 0;
    }
    else {
      this.updateHoldCount();
    }
    ToastHelper.sendCode(87);
    ToastHelper.sendCode(34865);
    this.notifyWaiters();
    this.refreshPending = false;
  }

  public final void sendBankTransfer(final String operation, final int bankIndex, final String bankPassword, final String password, final String amount) {
      final String[] array = {"fund_account", "password", "bank_password", "amount", "opt", "bank_code", "bank_account", "fund_password", "bank_branch_id"};
      this.lastFunctionId = "601";
      this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
      this.requestBuilder.addValue(this.accountInfo.getAccount());
      this.requestBuilder.addValue(password);
      this.requestBuilder.addValue(bankPassword);
      this.requestBuilder.addValue(amount);
      this.requestBuilder.addValue(operation);
      this.requestBuilder.addValue(this.bankRows[bankIndex][1]);
      this.requestBuilder.addValue(this.bankRows[bankIndex][3]);
      this.requestBuilder.addValue(this.accountInfo.getPassword());
      this.requestBuilder.addValue(this.bankRows[bankIndex][7]);
      this.sendPacket(this.requestBuilder.build());
  }

  public final void login(final String s, final String s2) {
    TradeHandler.sessionKey = "0";
    this.requestBuilder.setBranchNo("3002");
    this.requestBuilder.protocolHeader = AppState.config.settings.protocolHeader;
    final String[] array = { "input_content", "content_type", "account", "password" };
    this.lastFunctionId = "200";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue("ZJZH");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(s);
    this.requestBuilder.addValue(s2);
    this.accountInfo.setPassword(s2);
    this.sendPacket(this.requestBuilder.build());
    if (s2 != null) {
      AppState.config.account.userName = this.lastCredentials[0];
      AppState.config.account.loginPassword = this.lastCredentials[1];
      AppState.config.account.serverIndex = Integer.parseInt(this.lastCredentials[2]);
      AppState.config.account.lineIndex = Integer.parseInt(this.lastCredentials[3]);
      AppState.config.account.save();
    }
  }

  public final void sendOrder(String s, final String s2, final int n) {
    final String substring = s.substring(0, 2);
    if (substring.equals("cf") || substring.equals("ro") || substring.equals("sr") || substring.equals("ta") || substring.equals("ws") || substring.equals("wt") || substring.equals("if")) {
      s = s.toUpperCase();
    }
    final String[] array = { "account", "password", "exchange_type", "stock_code", "entrust_bs", "entrust_price", "sh_flag" };
    this.lastFunctionId = "310";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    if (this.selectedMarket == null) {
      this.selectedMarket = "";
    }
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue(this.selectedMarket);
    Log.e("aaaaaaaaaaaaaaaa", String.valueOf(this.selectedMarket) + "擦擦擦擦");
    this.requestBuilder.addValue(s);
    this.requestBuilder.addValue(directionOf(n));
    Log.e("sssssssss", new StringBuilder().append(directionOf(n)).toString());
    this.requestBuilder.addValue(s2);
    this.requestBuilder.addValue("0");
    this.sendPacket(this.requestBuilder.build());
  }

  public final void sendStockOrder(final String price, String code, final String quantity, final String direction, final String openClose) {
    final String substring = code.substring(0, 2);
    if (substring.equals("cf") || substring.equals("ro") || substring.equals("sr") || substring.equals("ta") || substring.equals("ws") || substring.equals("wt") || substring.equals("if")) {
      code = code.toUpperCase();
    }
    final String[] array = { "fund_account", "exchange_type", "stock_account", "password", "stock_code", "entrust_bs", "entrust_price", "entrust_amount", "entrust_prop", "eo_flag", "sh_flag" };
    this.lastFunctionId = "301";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.selectedMarket);
    String stockAccount = null;
    if (this.selectedMarket != null) {
      stockAccount = this.accountInfo.lookupMarket(this.selectedMarket)[0];
    }
    String s6 = null;
    if (stockAccount == null) {
      s6 = "";
    }
    else {
      s6 = stockAccount;
    }
    this.requestBuilder.addValue(s6);
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue(code);
    this.requestBuilder.addValue(directionOf(Integer.parseInt(direction)));
    this.requestBuilder.addValue(price);
    this.requestBuilder.addValue(quantity);
    this.requestBuilder.addValue("0");
    this.requestBuilder.addValue(openClose);
    this.requestBuilder.addValue("0");
    this.sendPacket(this.requestBuilder.build());
  }

  protected final void onReceive(final byte[] array) {
    if (!this.requestsEnabled) {
      return;
    }
    if (this.connection.reconnecting) {
      ToastHelper.showMessage("登录成功！");
      AppState.reconnected = true;
      this.connection.reconnecting = false;
      this.reconnectCount = 1;
      Log.e("交易断线重连，点击快捷操作", "tradeReConn" + this.reconnectCount);
    }
    String m;
    try {
      m = NumberFormatter.toText(array);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      ToastHelper.showMessage("解析出错，错误信息如下:" + ex.toString());
      return;
    }
    try {
      TradeHandler.sessionKey = m.substring(0, m.indexOf(RequestBuilder.separator));
    }
    catch (Exception ex2) {
      ex2.printStackTrace();
      ToastHelper.showMessage("解析出错，错误信息如下:" + ex2.toString());
    }
    try {
      this.responseCache.store(m);
    }
    catch (Exception ex3) {
      ex3.printStackTrace();
    }
    final String string = String.valueOf(m) + '\u0001';
    ToastHelper.sendCode(87);
    if (string.length() > 0) {
      int q;
      if (JMarketTaxi.instance != null) {
        q = JMarketTaxi.instance.tradeMode;
      }
      else {
        q = -1;
      }
      final int a = RequestBuilder.parseFunctionId(string, 2);
      if (a == 2) {
        ToastHelper.sendCode(5);
        final ResponseParser parser = new ResponseParser();
        if (parser.hasError(string)) {
          ToastHelper.showMessageAt(parser.message, 34841);
        }
      }
      else if (a == 200 || a == 100 || a == 202) {
        this.handleLoginReply(string);
      }
      else if (a == 204) {
        this.handleSettlement(string);
      }
      else if (a == 203) {
        // this reply needs no handling
      }
      else if (210 == a) {
        if (this.responseParser.hasError(string)) {
          if (this.responseParser.errorCode != 0) {
            ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
          else {
            ToastHelper.showMessageAt("交易密码修改成功， 请重新登录！", 34866);
          }
        }
      }
      else if (205 == a) {
        System.out.println("结算单~~~~~" + string);
        if (this.responseParser.hasError(string)) {
          ToastHelper.showMessageAt(this.responseParser.message, 34851);
        }
      }
      else if (500 == a || 510 == a || 301 == a) {
        final boolean failed = this.responseParser.hasError(string);
        this.responseParser.reset();
        if (failed) {
          if (this.responseParser.errorCode == -1) {
            Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "44444444444444");
            this.handleOvertime();
          }
          else {
            ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
        }
        else {
          switch (this.responseParser.functionId()) {
            case 301:
              ToastHelper.showMessageAt("委托发送成功\n委托号为:" + this.responseParser.entrustNo, 34841);
              this.openCloseType = 0;
              break;
            default:
              break;
          }
        }
      }
      else if (310 == a) {
        if (this.responseParser.hasError(string)) {
          if (this.responseParser.errorCode == -1) {
            Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "33333333333");
            this.handleOvertime();
          }
          else {
            ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
        }
        else {
          ToastHelper.showMessageAt(this.responseParser.get("enable_amount", 0), 34820);
        }
      }
      else if ((a == 302 || a == 508) && q == 4) {
        this.handleCancelReply(string);
      }
      else if (a == 501 && q == 2) {
        try {
          this.handleEntrustReply(string);
        }
        catch (Exception ex7) {
          ex7.printStackTrace();
        }
      }
      else if (a == 502 && q == 3) {
        this.handleDealReply(string);
      }
      else if (a == 503 && q == 1) {
        this.handlePositionReply(string);
      }
      else if (a == 504) {
        final ResponseParser parseResponse = this.parseResponse(string);
        if (this.responseParser.hasError(string)) {
          if (this.responseParser.errorCode == -1) {
            Log.e("JMessageControl.MESSAGE_TRADE_OVERTIME", "55555555555");
            this.handleOvertime();
          }
          ToastHelper.showMessageAt(this.responseParser.message, 34841);
        }
        else {
          final String[] array2 = { "enable_balance", "buy_bail", "income_balance", "close_balance", "sell_bail", "interest" };
          final String a5 = parseResponse.get(array2[1], 0);
          final String a6 = parseResponse.get(array2[4], 0);
          final String a7 = parseResponse.get(array2[5], 0);
          final String a8 = parseResponse.get(array2[0], 0);
          final String a9 = parseResponse.get(array2[2], 0);
          final String a10 = parseResponse.get(array2[3], 0);
          this.balanceInfo = new String[5];
          this.balanceInfo[0] = a7;
          this.balanceInfo[1] = a8;
          this.balanceInfo[2] = NumberFormatter.sum(a5, a6).toString();
          this.balanceInfo[3] = a9;
          this.balanceInfo[4] = a10;
          ToastHelper.showMessageAt("", 40);
        }
      }
      else if (a == 602) {
        this.handleBankReply(string);
      }
      else if (a == 601) {
        final ResponseParser parseResponse = this.parseResponse(string);
        final boolean failed = this.responseParser.hasError(string);
        this.notifyWaiters();
        if (failed) {
          if (this.responseParser.errorCode == -1) {
            this.handleOvertime();
          }
          else {
            ToastHelper.showMessageAt(this.responseParser.message, 34841);
          }
        }
        else {
          final String message = parseResponse.get("message", 0);
          final String serialNo = parseResponse.get("serial_no", 0);
          ToastHelper.showMessageAt(message == null || message.equals("")
                  ? "操作成功，请查询转帐流水，流水号:" + serialNo : message, 34841);
          ToastHelper.sendCode(86);
          try {
            Thread.sleep(300L);
          }
          catch (InterruptedException ex) {
            ex.printStackTrace();
          }
          this.requestFundBalance();
        }
        this.requestTransferQuery();
      }
      else if (a == 603) {
        this.handleTransferReply(string);
      }
      else if (a == 99 && this.connection.checkPending) {
        if (AppState.reconnected && !this.previousFunctionId.equals("99")) {
          ToastHelper.showMessageAt("由于当前移动网络信号不稳定，上次操作可能失败，已重连服务器，请查询您的上次操作结果，再重新操作！", 34837);
        }
        this.connection.checkPending = false;
      }
    }
    this.connection.onReceived();
  }

  public final void refreshProfitColors(final CharacterState[] array) {
    if (JMarketTaxi.instance == null || JMarketTaxi.instance.tradeMode != 1 || array == null || this.tableContent == null || this.tablePanel == null) {
      return;
    }
    for (int i = 1; i < this.tableContent.length + 1; ++i) {
      final String[] array2 = this.tableContent[i - 1];
      if (array2[0] != null) {
        if (!"".equals(array2[0])) {
          final String trim = array2[0].trim();
          CharacterState characterState = null;
          if (array != null) {
            final int length = array.length;
            int j = 0;
            while (j < length) {
              final CharacterState characterState2 = array[j];
              final String trim2 = NumberFormatter.toCode(characterState2.base.key.code).trim();
              if (trim2.equals(trim)) {
                characterState = new CharacterState();
                characterState.copyFrom(characterState2);
              }
              ++j;
            }
          }
          if (characterState == null) {
            continue;
          }
          int multiplier = 0;
          int volume;
          try {
            final short marketType = characterState.base.key.market;
            volume = Integer.valueOf(array2[1]);
            multiplier = JMarketView.instance.session.getTickCount(array2[0], marketType);
          }
          catch (Exception ex) {
            volume = 0;
          }
          final int n2 = volume * multiplier;
          if (array != null) {
            try {
              float f;
              float f2;
              if (array2[3].equals("买入")) {
                f = characterState.scaleX;
                f2 = parseFloatOrZero(array2[4]);
              }
              else {
                f = parseFloatOrZero(array2[4]);
                f2 = characterState.scaleX;
              }
              final float n3 = (f - f2) * n2;
              if (Math.abs(f2) <= 0.0f || Math.abs(f) <= 0.0f || n2 == 0) {
                continue;
              }
              this.tablePanel.cells[i][3].label.setText(NumberFormatter.format(n3, 0));
              if (n3 > 0.0f) {
                this.tablePanel.cells[i][3].label.setTextColor(Color.RED);
              }
              else if (n3 < 0.0f) {
                this.tablePanel.cells[i][3].label.setTextColor(Color.GREEN);
              }
              else {
                this.tablePanel.cells[i][3].label.setTextColor(Color.BLACK);
              }
            }
            catch (Exception ex2) {
              ex2.printStackTrace();
            }
          }
        }
      }
    }
    ToastHelper.sendCode(54);
  }

  public final void startSession(final String[] lastCredentials) {
    String[] getValue;
    if (lastCredentials == null) {
      getValue = this.lastCredentials;
    }
    else {
      getValue = lastCredentials;
      this.lastCredentials = lastCredentials;
    }
    AppState.tradeHost = getValue[4];
    AppState.tradePort = getValue[5];
    this.connection.close();
    this.connection.setAddress(AppState.tradeHost, AppState.tradePort);
    this.connection.open(getValue[0], getValue[1]);
  }

  public final void requestBankList() {
    final String[] array = { "account", "password" };
    this.lastFunctionId = "602";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.sendPacket(this.requestBuilder.build());
  }

  public final void requestDealList(final int n) {
    final String[] a = { "account", "exchange_type", "query_direction", "request_num", "position_str", "start_date", "end_date", "password", "page" };
    this.columnTitles = new String[] { "合约", "方向 ", "成交价", "数量", "委托号", "时间" };
    this.initTable();
    this.lastFunctionId = "502";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, a);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(String.valueOf(ScreenMetrics.pageRows));
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue(String.valueOf(n));
    this.lastRequest = this.requestBuilder.build();
    this.sendPacket(this.lastRequest);
  }

  public final void refreshQuote(final ContractInfo contractInfo) {
    this.contract.copyFrom(contractInfo);
    this.chooseMarket();
    if (this.directionIndex == 0) {
      this.orderPrice = this.contract.askPrice;
    }
    else {
      this.orderPrice = this.contract.bidPrice;
    }
    if (JMarketTaxi.instance != null) {
      if (JMarketTaxi.instance.tradeMode == 1) {
        if (this.refreshPending) {
          this.updateHoldCount();
        }
      }
      else {
        this.orderQuantity = String.valueOf(AppState.config.cache.entrustNumber);
      }
      if (this.refreshPending) {
        ToastHelper.sendCode(559108);
      }
      ToastHelper.sendCode(34818);
      this.chooseMarket();
      this.notifyWaiters();
      this.refreshPending = false;
    }
  }

  public final void changePassword(final String s, final String s2) {
    this.requestBuilder.setBranchNo("3002");
    final String[] array = { "version", "account", "password", "op_entrust_way", "new_password", "password_type" };
    this.lastFunctionId = "210";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue("1.00");
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(s);
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(s2);
    this.requestBuilder.addValue("2");
    this.sendPacket(this.requestBuilder.build());
  }

  public final void requestTransferQuery() {
    final ArrayList<String> list = new ArrayList<String>();
    list.add("account");
    list.add("password");
    list.add("begin_date");
    list.add("end_date");
    // one group of keys per bank, numbered after the first
    for (int i = 0; i < this.bankRows.length; ++i) {
      if (i == 0) {
        list.add("fund_account");
        list.add("bank_code");
        list.add("bank_branch_id");
        list.add("record_num");
      }
      else {
        list.add("bank_code_" + String.valueOf(i));
        list.add("bank_branch_id_" + String.valueOf(i));
        list.add("record_num_" + String.valueOf(i));
      }
    }
    final String[] array = new String[list.size()];
    for (int j = 0; j < array.length; ++j) {
      array[j] = list.get(j);
    }
    this.lastFunctionId = "603";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(this.bankRows[0][0]);
    for (int k = 0; k < this.bankRows.length; ++k) {
      this.requestBuilder.addValue(this.bankRows[k][1]);
      this.requestBuilder.addValue(this.bankRows[k][7]);
      this.requestBuilder.addValue("100");
    }
    this.requestBuilder.addValue("");
    this.sendPacket(this.requestBuilder.build());
  }

  public final void requestPositionList(final int n) {
    this.columnTitles = new String[] { "合约", "持仓 ", "今仓 ", "浮动盈亏", "方向", "均价", "投保" };
    final String[] a = { "account", "request_num", "password", "page" };
    this.lastFunctionId = "503";
    this.initTable();
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, a);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(String.valueOf(ScreenMetrics.pageRows));
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue(String.valueOf(n));
    this.lastRequest = this.requestBuilder.build();
    this.sendPacket(this.lastRequest);
  }

  public final void selectContractOnly(final ContractInfo contractInfo) {
    this.contract.copyFrom(contractInfo);
    this.contractName = contractInfo.name;
    this.openCloseType = 0;
    this.refreshPending = false;
  }

  public final void submitOrder() {
    ToastHelper.sendCode(86);
    this.sendStockOrder(this.orderPrice, this.contract.code, this.orderQuantity, String.valueOf(this.directionIndex), String.valueOf(this.openCloseType));
  }

  public final void openOrderRow(final int n) {
    ToastHelper.sendCode(86);
    this.cancelMode = false;
    if (this.tableContent != null && n - 1 < this.tableContent.length) {
      try {
        this.closeFlag = this.tableContent[n - 1][6];
        this.directionName = this.tableContent[n - 1][3];
        this.contract.name = this.tableContent[n - 1][0];
        this.selectedMarket = this.tableContent[n - 1][7];
        this.orderQuantity = this.tableContent[n - 1][1];
      }
      catch (Exception ex) {}
      if (this.directionName.equals("买入")) {
        this.directionIndex = 1;
      }
      else {
        this.directionIndex = 0;
      }
      this.confirmLocked = false;
      this.setContract(this.contract.name, false);
    }
  }

  public final void requestFundBalance() {
    final String[] array = { "money_type", "fund_account", "password" };
    this.lastFunctionId = "504";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array);
    this.requestBuilder.addValue("0");
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.sendPacket(this.requestBuilder.build());
  }

  public final void closeOrderRow(final int n) {
    ToastHelper.sendCode(86);
    this.cancelMode = true;
    if (this.tableContent != null && n - 1 < this.tableContent.length) {
      this.closeFlag = this.tableContent[n - 1][6];
      this.directionName = this.tableContent[n - 1][3];
      this.contract.name = this.tableContent[n - 1][0];
      this.selectedMarket = this.tableContent[n - 1][7];
      this.orderQuantity = this.tableContent[n - 1][1];
      if (this.directionName.equals("买入")) {
        this.directionIndex = 1;
      }
      else {
        this.directionIndex = 0;
      }
      this.confirmLocked = false;
      this.setContract(this.contract.name, false);
    }
  }

  public final void requestCancelOrder() {
    if (this.pendingIndexes.size() > 0) {
      final int int1 = Integer.parseInt(this.pendingIndexes.elementAt(0));
      final String[] array = this.orderRows[int1];
      final String[] array3 = new String[] { "seat_no", "eo_flag", "sh_flag", "stock_code", "stock_account", "entrust_bs", "exchange_type", "entrust_no", "password", "account", "sys_no" };
      String stockAccount = null;
      if (this.selectedMarket != null) {
        stockAccount = this.accountInfo.lookupMarket(array[8])[0];
      }
      final String e = stockAccount == null ? "" : stockAccount;
      this.lastFunctionId = "302";
      this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, array3);
      this.requestBuilder.addValue(this.accountInfo.lookupMarket(array[8])[1]);
      this.requestBuilder.addValue(array[9]);
      this.requestBuilder.addValue("0");
      this.requestBuilder.addValue(array[3]);
      this.requestBuilder.addValue(e);
      this.requestBuilder.addValue(array[4]);
      this.requestBuilder.addValue(array[8]);
      this.requestBuilder.addValue(array[0]);
      this.requestBuilder.addValue(this.accountInfo.getPassword());
      this.requestBuilder.addValue(this.accountInfo.getAccount());
      this.requestBuilder.addValue(array[10]);
      this.lastRequest = this.requestBuilder.build();
      this.sendPacket(this.lastRequest);
    }
  }

  public final void selectPositionRow(final int n) {
    final int i = n - 1;
    if (i < this.tableContent.length) {
      this.openCloseType = 0;
      this.directionIndex = 0;
      this.contract.name = this.tableContent[i][0];
      this.setContract(this.contract.name, true);
    }
  }

  public final void requestSettlement() {
    this.requestBuilder.setBranchNo("3002");
    final String[] a = { "version", "account", "password"};
    this.lastFunctionId = "205";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, a);
    this.requestBuilder.addValue("1.00");
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.sendPacket(this.requestBuilder.build());
  }

  public final void selectHoldingRow(final int n) {
      if (this.tableContent == null) {
          return;
      }

      final int i = n - 1;
      if (i < this.tableContent.length) {
          this.closeFlag = this.tableContent[i][6];
          this.directionName = this.tableContent[i][3];
          this.contract.name = this.tableContent[i][0];
          this.selectedMarket = this.tableContent[i][7];
          this.tradeFlag = false;
          this.contract.bidPrice = "0";
          this.contract.askPrice = "0";
          if (this.directionName.equals("买入")) {
              this.directionIndex = 1;
          } else {
              this.directionIndex = 0;
          }
          this.setContract(this.contract.name, true);
      }
  }

  public final void chooseMarket() {
    this.tradeFlag = false;
    final String exchangeType = this.contract.marketIndex;
    if (exchangeType.equals("0")) {
      for (int i = 0; i < this.marketCount; ++i) {
        if (this.marketFlags[i] == null || this.marketFlags[i].equals("")) {
          this.selectedMarket = this.marketNames[i];
        }
        else if (Integer.parseInt(this.marketFlags[i]) > 0) {
          if (Integer.parseInt(this.marketFlags[i]) == 10) {
            this.tradeFlag = true;
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
        else {
          if (this.marketCodes[i].trim().equals("sfe")) {
            this.tradeFlag = true;
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
      }
    }
    else if (exchangeType.equals("1")) {
      for (int i = 0; i < this.marketCount; ++i) {
        if (this.marketFlags[i] == null || this.marketFlags[i].equals("")) {
          this.selectedMarket = this.marketNames[i];
        }
        else if (Integer.parseInt(this.marketFlags[i]) > 0) {
          if (Integer.parseInt(this.marketFlags[i]) == 11) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
        else {
          if (this.marketCodes[i].trim().equals("dce")) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
      }
    }
    else if (exchangeType.equals("2")) {
      for (int i = 0; i < this.marketCount; ++i) {
        if (this.marketFlags[i] == null || this.marketFlags[i].equals("")) {
          this.selectedMarket = this.marketNames[i];
        }
        else if (Integer.parseInt(this.marketFlags[i]) > 0) {
          if (Integer.parseInt(this.marketFlags[i]) == 12) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
        else {
          if (this.marketCodes[i].trim().equals("czce")) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
      }
    }
    else if (exchangeType.equals("3")) {
      for (int i = 0; i < this.marketCount; ++i) {
        if (this.marketFlags[i] == null || this.marketFlags[i].equals("")) {
          this.selectedMarket = this.marketNames[i];
        }
        else if (Integer.parseInt(this.marketFlags[i]) > 0) {
          if (Integer.parseInt(this.marketFlags[i]) == 13) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
        else {
          if (this.marketCodes[i].trim().equals("cffex") || this.marketCodes[i].trim().equals("cffe") || this.marketCodes[i].trim().equals("204201") || this.marketCodes[i].trim().equals("2369")) {
            this.selectedMarket = this.marketNames[i];
            break;
          }
          continue;
        }
      }
    }
  }

  public final void selectQuoteRow(final int n) {
    if (this.tableContent != null && n - 1 < this.tableContent.length) {
      final String code = ColumnConfig.targetCode = this.tableContent[n - 1][0];
      JMarketView.instance.session.inputCode(code);
    }
  }

  public final void clearTables() {
    this.columnTitles = null;
    this.tableContent = null;
    this.orderRows = null;
  }

  public final void requestOrderHistory(final int n) {
    this.columnTitles = new String[] { "合约", "方向 ", "委托价", "数量", "委托号", "委托状态", "时间" };
    this.initTable();
    AppState.reconnected = true;
    final String[] a = { "account", "exchange_type", "query_direction", "request_num", "position_str", "start_date", "end_date", "password", "page" };
    this.lastFunctionId = "508";
    this.requestBuilder.begin(TradeHandler.sessionKey, this.lastFunctionId, a);
    this.requestBuilder.addValue(this.accountInfo.getAccount());
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(String.valueOf(ScreenMetrics.pageRows));
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue("");
    this.requestBuilder.addValue(this.accountInfo.getPassword());
    this.requestBuilder.addValue(String.valueOf(n));
    this.lastRequest = this.requestBuilder.build();
    this.sendPacket(this.lastRequest);
  }

    public final void initTable() {
        if (columnTitles == null) {
            return;
        }

        columnWidths = new int[columnTitles.length];
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(26);
        int max = TextMeasure.measureWidthWithPaint("上海期货期货", paint);
        // number of columns that fit on the screen
        max = ScreenMetrics.screenWidth / max;
        if (max > columnTitles.length) {
            max = columnTitles.length;
        }
        columnWidth = (ScreenMetrics.screenWidth - tableMargin) / max;
        firstColumnWidth = (columnWidth + (ScreenMetrics.screenWidth - tableMargin - columnWidth * max));
        for (int len = columnTitles.length,
             i = 1; i < len; ++i) {
            columnWidths[i] = columnWidth;
        }
        columnWidths[0] = firstColumnWidth;
        tableRows = (headerRows = ScreenMetrics.pageRows + 1);
        rowHeight = ScreenMetrics.screenHeight / headerRows;
        tablePanel = new GridTable(tableRows, columnTitles.length,
                columnWidths, rowHeight, columnWidths[0],
                rowHeight, ScreenMetrics.screenWidth - tableMargin,
                ScreenMetrics.screenHeight, ScreenMetrics.screenWidth,
                ScreenMetrics.screenHeight, tableMargin, AppConfig.textSize, max);
        tablePanel.setFixedHeader(true);
        int len = columnTitles.length;
        for (int i = 0; i < len; ++i) {
            tablePanel.cells[0][i].label.setTextColor(-8355712);
            tablePanel.cells[0][i].label.setText(columnTitles[i]);
            if (i == 1) {
                tablePanel.cells[0][i].label.setText("<" + columnTitles[i]);
            }
            if (i == len - 1) {
                tablePanel.cells[0][i].label.setText(String.valueOf(columnTitles[i]) + ">");
            }
        }
        tablePanel.cells[0][0].label.setAlign(TextPainter.FLAG_LEFT);
        tableDirty = false;
    }

  public final void fillTable(final int n) {
      if (n == 0 || tableContent == null) {
          notifyWaiters();
          tableDirty = true;
          ToastHelper.sendCode(87);
          ToastHelper.sendCode(99);
          return;
      }
      if (tablePanel == null) {
          initTable();
      }
      switch (n) {
          case 1: {
              int length;
              if (tableContent != null) {
                  length = tableContent.length;
              } else {
                  length = 0;
              }
              if (length < tableRows - 1) {
                  initTable();
              }
              loadedRows = length;
              for (int row = 1; row < length + 1 && row <= ScreenMetrics.pageRows && tablePanel.cells.length > row; ++row) {
                  final String[] values = tableContent[row - 1];
                  for (int col = 0; col < 7 && col < tablePanel.cells[row].length; ++col) {
                      tablePanel.cells[row][col].label.setBackground(-16777216);
                      tablePanel.cells[selectedRow][col].label.setBackground(-8355712);
                      tablePanel.cells[row][col].label.setTextColor(Color.BLACK);
                      switch (col) {
                          case 0: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              tablePanel.cells[row][col].label.setAlign(TextPainter.FLAG_LEFT);
                              break;
                          }
                          case 1: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 2: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 3: {
                              tablePanel.cells[row][col].label.setText("-");
                              tablePanel.cells[row][col].label.setTextColor(Color.BLACK);
                              break;
                          }
                          case 4: {
                              System.out.println(String.valueOf(values[col])
                                      + "=====" + values[col - 1]);
                              String adf = values[col - 1];
                              String tmp = "";
                              if (adf != null) {
                                  if (adf.length() > 1) {
                                      tmp = adf.substring(0, 1);
                                  }
                                  if (tmp.equals("买")) {
                                      tablePanel.cells[row][col].label.setTextColor(Color.RED);
                                  } else if (tmp.equals("卖")) {
                                      tablePanel.cells[row][col].label.setTextColor(Color.GREEN);
                                  }
                                  tablePanel.cells[row][col].label.setText(adf);
                              }
                              break;
                          }
                          case 5: {
                              tablePanel.cells[row][col].label.setText(values[col - 1]);
                              break;
                          }
                          case 6: {
                              tablePanel.cells[row][col].label.setText(values[col - 1]);
                              break;
                          }
                          default:
                              break;
                      }
                  }
              }
              break;
          }

          case 2: {
              int len = 7;
              int length;
              if (tableContent != null) {
                  length = tableContent.length;
                  len = tableContent[0].length;
              } else {
                  length = 0;
              }
              if (length < tableRows - 1) {
                  initTable();
              }
              loadedRows = length;
              for (int row = 1; row < length + 1; ++row) {
                  final String[] values = tableContent[row - 1];
                  for (int col = 0; col < len && row <= ScreenMetrics.pageRows && tablePanel.cells.length > row; ++col) {
                      tablePanel.cells[row][col].label.setBackground(-16777216);
                      tablePanel.cells[selectedRow][col].label.setBackground(-8355712);
                      tablePanel.cells[row][col].label.setTextColor(Color.BLACK);
                      switch (col) {
                          case 0: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              tablePanel.cells[row][col].label.setAlign(TextPainter.FLAG_LEFT);
                              break;
                          }
                          case 1: {
                              String adf = values[col];
                              String tmp = "";
                              if (adf.length() > 1) {
                                  tmp = adf.substring(0, 1);
                              }
                              if (tmp.equals("买")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.RED);
                              } else if (tmp.equals("卖")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.GREEN);
                              }
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 2:
                          case 3:
                          case 4:
                          case 5:
                          case 6: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          default:
                              break;
                      }
                  }
              }
              break;
          }

          case 3: {
              int length;
              if (tableContent != null) {
                  length = tableContent.length;
              } else {
                  length = 0;
              }
              if (length < tableRows - 1) {
                  initTable();
              }
              loadedRows = length;
              for (int row = 1; row < length + 1 && row <= ScreenMetrics.pageRows && tablePanel.cells.length > row; ++row) {
                  final String[] values = tableContent[row - 1];
                  for (int col = 0; col < 6; ++col) {
                      tablePanel.cells[row][col].label.setBackground(-16777216);
                      tablePanel.cells[selectedRow][col].label.setBackground(-8355712);
                      tablePanel.cells[row][col].label.setTextColor(Color.BLACK);
                      switch (col) {
                          case 0: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              tablePanel.cells[row][col].label.setAlign(TextPainter.FLAG_LEFT);
                              break;
                          }
                          case 1: {
                              String abc = values[col];
                              String tmp1 = "";
                              if (abc.length() > 1) {
                                  tmp1 = abc.substring(0, 1);
                              }
                              if (tmp1.equals("买")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.RED);
                              } else if (tmp1.equals("卖")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.GREEN);
                              }
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 2:
                          case 3: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 4: {
                              if (values[col] != null) {
                                  tablePanel.cells[row][col].label.setText(values[col].trim());
                              }
                              break;
                          }
                          case 5: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          default:
                              break;
                      }
                  }
              }
              break;
          }

          case 4: {
              int len = 7;
              int length;
              if (tableContent != null) {
                  length = tableContent.length;
                  len = tableContent[0].length;
              } else {
                  length = 0;
              }
              if (length < tableRows - 1) {
                  initTable();
              }
              loadedRows = length;
              for (int row = 1; row < length + 1 && row <= ScreenMetrics.pageRows && tablePanel.cells.length > row; ++row) {
                  final String[] values = tableContent[row - 1];
                  for (int col = 0; col < len; ++col) {
                      tablePanel.cells[row][col].label.setBackground(-16777216);
                      tablePanel.cells[selectedRow][col].label.setBackground(-8355712);
                      tablePanel.cells[row][col].label.setTextColor(Color.BLACK);
                      switch (col) {
                          case 0: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              tablePanel.cells[row][col].label.setCheckable(true);
                              tablePanel.cells[row][col].label.setChecked(false);
                              tablePanel.cells[row][col].label.setAlign(TextPainter.FLAG_LEFT);
                              break;
                          }
                          case 1: {
                              String hdf = values[col];
                              String tmp2 = "";
                              if (hdf.length() > 1) {
                                  tmp2 = hdf.substring(0, 1);
                              }
                              if (tmp2.equals("买")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.RED);
                              } else if (tmp2.equals("卖")) {
                                  tablePanel.cells[row][col].label.setTextColor(Color.GREEN);
                              }
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          case 2:
                          case 3:
                          case 4:
                          case 5:
                          case 6: {
                              tablePanel.cells[row][col].label.setText(values[col]);
                              break;
                          }
                          default:
                              break;
                      }
                  }
              }
              break;
          }
          default:
              break;
      }
      tableDirty = true;
      ToastHelper.sendCode(99);
  }

  public final GridTable getTablePanel() {
    return this.tablePanel;
  }
}
