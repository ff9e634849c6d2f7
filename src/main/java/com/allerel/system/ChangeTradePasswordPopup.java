/*
 * Shows the change-password popup under the trade-password title, anchored to chooseView.
 * bindDataSource stores the TradeHandler, inflates the shared change-password layout and reloads
 * settings. It wires the confirm button to a ChangePasswordClickListener with the current, new and
 * repeat fields and the cancel button to a DismissClickListener, then shows the popup. Unlike the
 * login-password popup, it runs no trade-enabled check.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.app.trade.TradeHandler;
import com.calnodor.AppState;

public final class ChangeTradePasswordPopup extends PopupPanel {
    private Context context;
    /**
     * Taken from bindDataSource; package-private so same-package classes that hold this popup can
     * use it.
     */
    TradeHandler handle;
    private View popupView;

    @Override
    public final void bindDataSource(View chooseView, Context context, TradeHandler handle) {
        this.handle = handle;
        this.context = context;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_trade_changepassword, null);
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        AppState.config.settings.load();
        EditText edCurrentPWD = (EditText) this.popupView.findViewById(R.id.edCurrentPWD);
        EditText edNewPWD = (EditText) this.popupView.findViewById(R.id.edNewPWD);
        EditText edCheckedPWD = (EditText) this.popupView.findViewById(R.id.edCheckedPWD);
        ((TextView) this.popupView.findViewById(R.id.changetitle)).setText("修改交易密码");
        Button btnPWDModify = (Button) this.popupView.findViewById(R.id.btnpwdmodify);
        Button btnPWDCancel = (Button) this.popupView.findViewById(R.id.btnpwdcancel);
        btnPWDModify.setOnClickListener(new ChangePasswordClickListener(this, edCurrentPWD, edNewPWD, edCheckedPWD));
        btnPWDCancel.setOnClickListener(new DismissClickListener(this));
        this.popupController.showAnchored();
    }
}
