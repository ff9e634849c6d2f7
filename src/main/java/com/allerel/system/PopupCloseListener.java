package com.allerel.system;

import android.view.View;

final class PopupCloseListener
  implements View.OnClickListener
{
    private UpdatePopup owner;

    PopupCloseListener(UpdatePopup paramf)
    {
        this.owner = paramf;
    }

    public final void onClick(View paramView)
    {
        this.owner.popupController.dismiss();
    }
}
