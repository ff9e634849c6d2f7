/*
 * Popup listing four labelled K-line choices, the last two for custom multi-minute and multi-day
 * counts. bindSearchController loads the stored K-line settings from AppState.config and copies
 * the stored day count into currentDays and the session's page limit. It fills a ListView through
 * KlineDaysAdapter and hands clicks to DaysItemClickListener, which reads and writes the
 * package-private fields here.
 */
package com.allerel.system;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.allerel.userview.JPadTrendView;
import com.app.quote.Account;
import com.app.quote.TradeSession;
import com.calnodor.AppState;

public final class KlineDaysPopup extends PopupPanel {
    public static String selectedLabel = "";
    Context context;
    int currentDays;
    Dialog dialog;
    /**
     * Same length and order as labels.
     */
    int[] dayCodes = new int[]{7, 8, 9, 12};
    private ListView daysList;
    String[] labels = new String[]{"120", "240", "多分钟", "多日线"};
    Account klineData;
    int maxValue;
    private View popupView;
    TradeSession session;
    String hint = "";
    JPadTrendView trendView;

    public KlineDaysPopup(JPadTrendView trendView) {
        this.trendView = trendView;
    }

    @Override
    public final void bindSearchController(View chooseView, Context context, TradeSession StockData) {
        this.session = StockData;
        this.context = context;
        this.klineData = AppState.config;
        this.klineData.klineConfig.load();
        this.currentDays = this.klineData.klineConfig.days;
        // Seeding the page limit here lets DaysItemClickListener prefill its dialog with the
        // stored day count.
        StockData.setPageLimit(this.klineData.klineConfig.days);
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_kline_days, null);
        this.daysList = (ListView) this.popupView.findViewById(R.id.pop_setklinedays);
        KlineDaysAdapter adapter = new KlineDaysAdapter(this);
        this.daysList.setAdapter(adapter);
        this.daysList.setOnItemClickListener(new DaysItemClickListener(this));
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        this.popupController.showAnchored();
    }
}
