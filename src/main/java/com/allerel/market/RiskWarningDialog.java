/*
 * Inflates a dialog layout that shows AppState's risk text above a "no more hint" checkbox. It
 * then shows an alert with that layout. The confirm button gets ConfirmCheckListener with the
 * checkbox, and the reject button gets ClearFlagListener with the trade handler.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnodor.AppState;
import com.app.trade.TradeHandler;
import com.allerel.R;

public final class RiskWarningDialog {

    public final void showRiskDialog(Context context,
            TradeHandler tradeHandler) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.layout_dialog, null);
        TextView textView = (TextView) layout.findViewById(R.id.t_newstext);
        CheckBox cbnomorehint = (CheckBox) layout
        .findViewById(R.id.cbnomorehint);
        // The checkbox is cleared each time the dialog is built.
        cbnomorehint.setChecked(false);
        textView.setText(AppState.getRiskText());
        Dialog dialog = new AlertDialog.Builder(context).setTitle("\u98ce\u9669\u63d0\u793a")
        .setView(layout)
        .setPositiveButton("\u786e\u5b9a", new ConfirmCheckListener(this, cbnomorehint))
        .setNegativeButton("\u62d2\u7edd", new ClearFlagListener(this, tradeHandler))
        .create();
        dialog.show();
        // The window size is set after show(), on the window that show() created; the values are
        // in pixels.
        dialog.getWindow().setLayout(350, 450);
    }
}
