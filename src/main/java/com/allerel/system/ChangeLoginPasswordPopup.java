/*
 * Shows the change-password popup under the quote-password title, using the same layout as the
 * trade-password popup. bindSearchController keeps the session, inflates the layout, builds the
 * TrackPopupMenu and reloads settings. When trading is enabled, it wires the confirm button to a
 * PasswordChangeClickListener holding the current, new and repeat fields and the cancel button to
 * a close listener. It then shows the popup anchored to chooseView.
 */
package com.allerel.system;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.app.quote.TradeSession;
import com.calnodor.AppState;

public final class ChangeLoginPasswordPopup extends PopupPanel {
    private Context context;
    private View popupView;
    /**
     * Set on every call to bindSearchController; package-private so same-package classes holding
     * this popup can reach it.
     */
    TradeSession session;

    @Override
    public final void bindSearchController(View chooseView, Context context, TradeSession session) {
        this.session = session;
        this.context = context;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_trade_changepassword, null);
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        AppState.config.settings.load();
        // Without tradeEnabled, only an alert with the login tip shows. The popup was already built
        // but is never displayed or wired.
        if (!AppState.tradeEnabled) {
            // The alert is built with the context passed in, not the application context used for
            // inflation, because an Android dialog needs a window-bearing context.
            new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示").setMessage(AppState.getLoginTip()).setNegativeButton("确定", null).show();
            return;
        }
        EditText edCurrentPWD = (EditText) this.popupView.findViewById(R.id.edCurrentPWD);
        EditText edNewPWD = (EditText) this.popupView.findViewById(R.id.edNewPWD);
        EditText edCheckedPWD = (EditText) this.popupView.findViewById(R.id.edCheckedPWD);
        ((TextView) this.popupView.findViewById(R.id.changetitle)).setText("修改行情密码");
        Button btnPWDModify = (Button) this.popupView.findViewById(R.id.btnpwdmodify);
        Button btnPWDCancel = (Button) this.popupView.findViewById(R.id.btnpwdcancel);
        btnPWDModify.setOnClickListener(new PasswordChangeClickListener(this, edCurrentPWD, edNewPWD, edCheckedPWD));
        btnPWDCancel.setOnClickListener(new PopupCloseClickListener(this));
        this.popupController.showAnchored();
    }
}
