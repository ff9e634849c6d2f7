/*
 * Closes the change-password popup through its controller on click, without checking or saving any
 * field.
 */
package com.allerel.system;

import android.view.View;

final class DismissClickListener
    implements View.OnClickListener
{
    private ChangeTradePasswordPopup owner;

    DismissClickListener(ChangeTradePasswordPopup changeTradePasswordPopup)
    {
        owner = changeTradePasswordPopup;
    }

    public final void onClick(View paramView)
    {
        owner.popupController.dismiss();
    }
}
