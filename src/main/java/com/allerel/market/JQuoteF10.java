/*
 * Shows the F10 dialog for the item currently selected in JMarketTaxi. It takes
 * JMarketTaxi.instance's marketData as its session, starts F10LoadTask to fill the content views,
 * and titles the dialog with the item code. The close button is handled by
 * QuoteCloseClickListener.
 */
package com.allerel.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.calnodor.NumberFormatter;
import com.allerel.R;

public class JQuoteF10 extends Activity {
  TradeSession session;
  private TextView f10title;
  TextView f10Content, f10Loading;
  private Button f10Close;
  ProgressBar pf10;
  ScrollView sViewf10;
  ImageView ivinfoF10;
  RelativeLayout rlay;

  /** 获取当前行情的代码 */
  private String loadUserName() {
    // Any failure while reading the current item's code is swallowed and returns "", which leaves
    // the title as plain "F10".
    String userName = "";
    try {
      userName = NumberFormatter.toCode(this.session.currentItemNow().key.code);
    } catch (Exception e) {
    }
    return userName;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_dialog_f10);
    f10title = (TextView) findViewById(R.id.tvf10title);
    f10Content = (TextView) findViewById(R.id.tvf10content);
    f10Loading = (TextView) findViewById(R.id.tvf10loading);
    f10Close = (Button) findViewById(R.id.btnf10close);
    pf10 = (ProgressBar) findViewById(R.id.pbf10);
    sViewf10 = (ScrollView) findViewById(R.id.sviewf10);
    ivinfoF10 = (ImageView) findViewById(R.id.ivinfof10);
    rlay = (RelativeLayout) findViewById(R.id.rlayf10);
    // JMarketTaxi.instance must already exist. The session is taken before the load task starts,
    // so the task can use it.
    session = JMarketTaxi.instance.marketData;
    // 启动后台任务
    new F10LoadTask(JQuoteF10.this).execute();
    // 添加标题
    String userName = "";
    userName = this.loadUserName();
    // The code is added after a dash only when one was found. For example, code X gives the title
    // "F10 - X".
    if (!userName.equals("")) {
      userName = " - " + userName;
    }
    f10title.setText("F10" + userName);

    f10Close.setOnClickListener(new QuoteCloseClickListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

}
