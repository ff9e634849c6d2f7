package com.allerel.system;

import android.widget.PopupWindow;

import com.allerel.AppNotifier;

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
        AppNotifier.sendCode(105);
    }
}
