/*
 * Shows network traffic figures for the current session and for all time, read from
 * AppState.config.trafficStats. bindSearchController builds the text once and shows it. The clear
 * button calls reset, which zeroes the counters, restarts both clocks and rebuilds the text in
 * place. The other button opens SystemStatePopup at the same anchor and closes this one.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.app.quote.TradeSession;
import com.net.packet.Clock;
import com.calnodor.AppState;
import com.calnodor.DosDateTime;

public final class NetworkStatsPopup extends PopupPanel {
    /**
     * anchorView, context and session are kept so OpenSystemListener can open the next popup at
     * the same anchor.
     */
    View anchorView;
    Context context;
    TradeSession session;
    private TextView statsText = null;
    private View popupView;

    private static String buildStatsText() {
        StringBuffer sb = new StringBuffer();
        // Byte counts are shifted right by 10, which divides by 1024 and truncates: 5000 bytes
        // shows as 4kb. Each all-time figure is the current count plus its stored history value.
        sb.append("NET数据：（本次/历史）").append("\n发送数据量：").append(AppState.config.trafficStats.sendGprs >> 10).append("kb / ").append((AppState.config.trafficStats.sendGprsHistory + AppState.config.trafficStats.sendGprs) >> 10).append("kb").append("\n接收数据量：").append(AppState.config.trafficStats.receiveGprs >> 10).append("kb / ").append((AppState.config.trafficStats.receiveGprs + AppState.config.trafficStats.receiveGprsHistory) >> 10).append("kb").append("\n总发送包数：").append(AppState.config.trafficStats.sendData).append(" / ").append(AppState.config.trafficStats.sendData + AppState.config.trafficStats.sendDataHistory).append("\n总接收包数：").append(AppState.config.trafficStats.receiveData).append(" / ").append(AppState.config.trafficStats.receiveData + AppState.config.trafficStats.receiveDataHistory).append("\n历史开始日：\n");
        DosDateTime date = new DosDateTime();
        // historyStart is decoded through DosDateTime.setFromDosTime into year, month, day and a
        // formatted time.
        date.setFromDosTime(AppState.config.trafficStats.historyStart);
        sb.append("\t\t" + new StringBuffer().append(date.year).append("年").append(date.month).append("月").append(date.day).append("日").append(" ").append(date.formatTime()).toString()).append("\n本次在线时长：\n");
        // Session length runs from lastUpdate, which reset sets to the current time. Example:
        // 90,061,000 ms gives 1 day with 3,661,000 ms left, which is 1 hour with 61,000 ms left,
        // which is 1 minute; seconds are dropped.
        long interval = System.currentTimeMillis() - AppState.config.trafficStats.lastUpdate;
        long days = interval / 86400000L;
        long rest = interval % 86400000L;
        long hours = rest / 3600000L;
        long minutes = rest % 3600000L / 60000L;
        sb.append("\t\t" + new StringBuffer().append(days).append("天").append(hours).append("时").append(minutes).append("分").toString()).append("\n历史在线时长：\n");
        // The clock is read a second time, so total can exceed interval by a few milliseconds.
        long total = System.currentTimeMillis() - AppState.config.trafficStats.lastUpdate;
        long sum = AppState.config.trafficStats.onlineTime + total;
        // a negative stored total is reset and only the current session is shown
        if (sum < total) {
            if (AppState.config.trafficStats.onlineTime < 0L) {
                AppState.config.trafficStats.onlineTime = 0L;
            }
        } else {
            total = sum;
        }
        long totalDays = total / 86400000L;
        long totalRest = total % 86400000L;
        long totalHours = totalRest / 3600000L;
        long totalMinutes = totalRest % 3600000L / 60000L;
        sb.append("\t\t" + new StringBuffer().append(totalDays).append("天").append(totalHours).append("时").append(totalMinutes).append("分").toString()).append("\n总断线次数：").append(AppState.config.trafficStats.disconnections).append(" / ").append(AppState.config.trafficStats.disconnections + AppState.config.trafficStats.disconnectionsHistory);
        return sb.toString();
    }

    @Override
    public final void bindSearchController(View chooseView, Context context, TradeSession session) {
        this.session = session;
        this.context = context;
        this.anchorView = chooseView;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_gprs, null);
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        this.statsText = (TextView) this.popupView.findViewById(R.id.pop_gprs_txtgprs);
        this.statsText.setText(buildStatsText());
        ((Button) this.popupView.findViewById(R.id.pop_gprs_clear)).setOnClickListener(new ClearStatsListener(this));
        ((Button) this.popupView.findViewById(R.id.pop_tosystem)).setOnClickListener(new OpenSystemListener(this));
        this.popupController.showAnchored();
    }

    /**
     * Zeroes every counter, history included, and restarts both clocks. Setting lastUpdate to the
     * current time makes the session duration start from zero, and historyStart takes Clock.now.
     */
    public final void reset() {
        AppState.config.trafficStats.sendGprs = 0;
        AppState.config.trafficStats.sendGprsHistory = 0;
        AppState.config.trafficStats.receiveGprs = 0;
        AppState.config.trafficStats.receiveGprsHistory = 0;
        AppState.config.trafficStats.sendData = 0;
        AppState.config.trafficStats.sendDataHistory = 0;
        AppState.config.trafficStats.receiveData = 0;
        AppState.config.trafficStats.receiveDataHistory = 0;
        AppState.config.trafficStats.disconnections = 0;
        AppState.config.trafficStats.disconnectionsHistory = 0;
        AppState.config.trafficStats.historyStart = Clock.now;
        AppState.config.trafficStats.onlineTime = 0;
        AppState.config.trafficStats.lastUpdate = System.currentTimeMillis();
        AppState.config.trafficStats.add(0, 0, 0, 0, 0, true);
        // statsText is assigned only in bindSearchController, so a reset before any bind fails
        // here.
        this.statsText.setText(buildStatsText());
    }
}
