/*
 * Dismisses the update popup through its controller on click; it changes nothing else.
 */
package com.allerel.system;

import android.view.View;

final class PopupCloseListener
  implements View.OnClickListener
{
    private UpdatePopup owner;

    PopupCloseListener(UpdatePopup popup)
    {
        this.owner = popup;
    }

    public final void onClick(View paramView)
    {
        this.owner.popupController.dismiss();
    }
}
