/*
 * Builds and shows a popup for applying for or entering a trade token, anchored to a given view.
 * bindSearchController stores the session and context, inflates the layout, wraps it in a
 * TrackPopupMenu and then branches on AppState. If trading is not enabled, or the cached trade
 * password already equals the token, it only shows a toast and the popup stays hidden. Otherwise
 * it labels the manage button for applying (no token) or saving (token present), fills in the
 * trade info and wires the manage and close buttons.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.allerel.JMain;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.allerel.controller.TrackPopupMenu;

public final class TokenPopup extends PopupPanel {
    private Context context;
    View popupView;
    TradeSession tokenInfo;

    public final void bindSearchController(View anchor, Context context, TradeSession tokenInfo) {
        this.tokenInfo = tokenInfo;
        this.context = context;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_token, null);
        // popupController is created before the checks, so it exists even on the paths that return
        // without showing the popup.
        this.popupController = new TrackPopupMenu(anchor, this.popupView);
        String buttonText;
        if(!AppState.tradeEnabled) {
            ToastHelper.showMessage("您尚未开通此功能，请向您开户的期货公司咨询！");
        } else {
            if(AppState.tradeToken.equals("")) {
                ToastHelper.showMessage("您尚未申请过交易令牌，请输入新的令牌号");
                buttonText = "申请";
            } else {
                // A cached password equal to the token returns early, before the trade info and
                // button listeners are set up.
                if(AppState.config.cache.tradePassword.equals(AppState.tradeToken)) {
                    ToastHelper.showMessage("您已申请过交易令牌，不需要再申请");
                    return;
                }

                // The cached password is cleared and saved to storage before the popup opens, so
                // afterwards the cache no longer holds a value matching the token.
                AppState.config.cache.tradePassword = "";
                AppState.config.cache.save();
                ToastHelper.showMessage("您已申请过交易令牌，请输入您的令牌号");
                buttonText = "保存";
            }

            ((TextView) this.popupView.findViewById(R.id.pop_token_tradeinfo)).setText(AppState.formatTradeInfo(JMain.appName));
            Button manageButton = (Button) this.popupView.findViewById(R.id.pop_token_btnmanage);
            manageButton.setText(buttonText);
            manageButton.setOnClickListener(new TokenClickListener(this));
            ((Button) this.popupView.findViewById(R.id.pop_token_close)).setOnClickListener(new TokenCloseClickListener(this));
            this.popupController.showAnchored();
        }

    }
}
