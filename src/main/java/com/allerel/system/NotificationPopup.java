/*
 * Shows the session's product notice, or a fallback message when the notice is empty, together
 * with a close button and a checkbox whose state the close listener stores. The checkbox starts
 * checked, so closing without touching it saves noticeFlag 1.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.app.quote.TradeSession;

public final class NotificationPopup extends PopupPanel {
    private RelativeLayout checkboxLayout;
    private Context context;
    /**
     * Package-private so NotificationCloseListener can read it when the popup closes.
     */
    CheckBox isShow;
    private View popupView;
    private TradeSession session;

    @Override
    public final void bindSearchController(View chooseView, Context context, TradeSession session) {
        this.session = session;
        this.context = context;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_notification, null);
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        String message = this.session.noticeContent;
        // equals is called on noticeContent, so it must not be null; only an empty string triggers
        // the fallback.
        if (message.equals("")) {
            message = "暂时没有产品通告！";
        }
        ((TextView) this.popupView.findViewById(R.id.pop_notification_product)).setText(message);
        this.checkboxLayout = (RelativeLayout) this.popupView.findViewById(R.id.showcheckbox);
        // The checkbox row stays hidden until onRefresh makes it visible.
        this.checkboxLayout.setVisibility(View.GONE);
        ((Button) this.popupView.findViewById(R.id.pop_notification_close)).setOnClickListener(new NotificationCloseListener(this));
        this.isShow = (CheckBox) this.popupView.findViewById(R.id.notificationnohint);
        this.isShow.setChecked(true);
        this.isShow.setOnCheckedChangeListener(new NoHintCheckedListener(this));
        this.popupController.showAnchored();
    }

    @Override
    public final void onRefresh() {
        this.checkboxLayout.setVisibility(View.VISIBLE);
    }
}
