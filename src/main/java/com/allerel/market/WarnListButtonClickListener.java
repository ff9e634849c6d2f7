/*
 * Handles the alert list buttons by view id. 891 queries alerts with mode 1, and 888 opens the
 * edit page for the selected row. 889 and 890 are passed to JQuoteEWS.handleWarnListAction, but
 * only when the list has entries. Any other id is ignored.
 */
package com.allerel.market;

import android.view.View;

import com.allerel.ToastHelper;

final class WarnListButtonClickListener
  implements View.OnClickListener
{
  private JQuoteEWS owner;

  WarnListButtonClickListener(JQuoteEWS paramJQuoteEWS)
  {
    this.owner = paramJQuoteEWS;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    int position;
    switch (i)
    {
    default:
      return;
    case 891:
      if (!this.owner.session.queryAlerts(1))
        return;
      ToastHelper.sendCode(86);
      return;
    case 888:
      if (this.owner.warnRows.size() == 0)
      {
        ToastHelper.showMessage("当前没有预警单！");
        return;
      }
      // Absolute row = selectedRow + (visibleRows - 1) * pageIndex. With 11 visible rows, page 2
      // and selected row 3, that gives 3 + 10 * 2 = 23.
      position = this.owner.listTable.selectedRow + (this.owner.listTable.visibleRows - 1) * this.owner.listTable.pageIndex;
      this.owner.showEditPage(position);
      return;
    case 889:
    // 889 and 890 fall through to the shared empty check and handleWarnListAction.
    case 890:
    }

    if (this.owner.warnRows.size() == 0)
    {
      ToastHelper.showMessage("当前没有预警单！");
      return;
    }

    JQuoteEWS.handleWarnListAction(this.owner, i);
  }
}
