/*
 * Runs whenever the update popup is dismissed, by any means, and reacts only by passing code 105
 * to ToastHelper.sendCode.
 */
package com.allerel.system;

import android.widget.PopupWindow;

import com.allerel.ToastHelper;

final class PopupDismissListener
    implements PopupWindow.OnDismissListener
{
    private UpdatePopup owner;

    PopupDismissListener(UpdatePopup updatePopup)
    {
        owner = updatePopup;
    }

    public final void onDismiss()
    {
        ToastHelper.sendCode(105);
    }
}
