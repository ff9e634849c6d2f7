/*
 * Item-click handler for the reset popup's start-page list. Row 0 selects type 0 with the default
 * name, and any other row takes the type and name from the saved start-page settings. The choice
 * goes to the popup's handler as message 291, with arg1 holding the type and obj the name, and
 * then the popup is dismissed.
 */
package com.allerel.system;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calnodor.AppState;

final class TradeItemClickListener implements AdapterView.OnItemClickListener {
    private ResetPopup parent;

    TradeItemClickListener(ResetPopup parent) {
        this.parent = parent;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String name;
        if(position == 0) {
            this.parent.selected = 0;
            name = "默认";
        } else {
            this.parent.selected = AppState.config.settings.startPageType;
            name = AppState.config.settings.startPageName;
        }

        Message message = new Message();
        message.what = 291;
        message.arg1 = this.parent.selected;
        message.obj = name;
        this.parent.handler.sendMessage(message);
        this.parent.popupController.dismiss();
    }
}
