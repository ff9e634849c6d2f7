/*
 * Handles the alert screen toolbar. Off the edit page (view state 296), the add button opens that
 * page. On the edit page it checks the input, then sends either a modify or an add request and
 * hides the keyboard. The back button sends a clear broadcast and closes the activity.
 */
package com.allerel.market;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.net.packet.AlertPacket;
import com.net.packet.PositionPacket;
import com.allerel.R;
import com.allerel.ToastHelper;

final class WarnToolbarClickListener
  implements View.OnClickListener
{
  private JQuoteEWS owner;

  WarnToolbarClickListener(JQuoteEWS paramJQuoteEWS)
  {
    this.owner = paramJQuoteEWS;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.ewsaddwarning:
      // On the first tap from another page, the edit page opens at index 0 instead of submitting.
      if (this.owner.currentView != 296)
      {
        this.owner.showEditPage(0);
        return;
      }
      String str = this.owner.session.getCurrentCode();
      if ((str == null) || (str.equals("")))
      {
        ToastHelper.showMessage("当前没有预警商品，请重新选择商品再添加");
        return;
      }
      // Submitting needs both a current product code and a dataHolder; either one missing shows
      // the same notice.
      if (this.owner.dataHolder == null)
      {
        ToastHelper.showMessage("当前没有预警商品，请重新选择商品再添加");
        return;
      }
      if (!JQuoteEWS.validateConditions(this.owner))
        return;
      // The add button is made unclickable before the request goes out, so another tap cannot send
      // a second request.
      this.owner.addButton.setClickable(false);
      AlertPacket pp;
      // A nonzero editIndex modifies the alert at selectedIndex with pendingOp 2. Zero adds a new
      // alert with pendingOp 1, and code 86 follows only if loginAlert returns true.
      if (this.owner.editIndex != 0)
      {
        this.owner.pendingOp = 2;
        pp = JQuoteEWS.buildModifyRequest(this.owner, this.owner.selectedIndex);
        this.owner.session.modifyAlert(pp);
      }
      else
      {
        this.owner.pendingOp = 1;
        PositionPacket record = JQuoteEWS.buildAddRequest(this.owner);

        if (this.owner.session.loginAlert(record))
          ToastHelper.sendCode(86);
      }

      InputMethodManager localInputMethodManager;
      
      // Any exception while hiding the keyboard, such as when no view has focus, is swallowed.
      try
      {
        localInputMethodManager = (InputMethodManager)this.owner.getSystemService("input_method");
        localInputMethodManager.hideSoftInputFromWindow(this.owner.getCurrentFocus().getWindowToken(), 
          2);
      }
      catch (Exception localException)
      {
      }
      return;
    case R.id.ewsback:
      this.owner.sendClearBroadcast();
      this.owner.finish();
    }
  }
}
