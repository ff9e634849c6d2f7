/*
 * Base class for the popup panels. It holds the shared popupController and provides empty bind,
 * refresh and open hooks that subclasses override as needed, so calling a hook that a subclass has
 * not overridden does nothing.
 */
package com.allerel.system;

import android.content.Context;
import android.view.View;

import com.app.quote.TradeSession;
import com.app.trade.TradeHandler;
import com.allerel.controller.TrackPopupMenu;
import com.allerel.market.MarketController;

public class PopupPanel
{
  public TrackPopupMenu popupController;

  public void bindMarketItem(View paramView, Context paramContext, MarketController paramZuheController)
  {
  }

  public void bindDataSource(View paramView, Context paramContext, TradeHandler paramResponseDispatcher)
  {
  }

  public void dismissPopup()
  {
    // This guard lets dismissPopup be called whether or not the popup was ever created or is still
    // showing.
    if ((this.popupController != null) && (this.popupController.isShowing()))
      this.popupController.dismiss();
  }

  public void bindSearchController(View paramView, Context paramContext, TradeSession sch)
  {
  }

  public void bindView(View paramView, Context paramContext)
  {
  }

  public void onRefresh()
  {
  }

  public void openSearchPopup(TradeSession s,
      View v, Context c,
      int eventId)
  {
  }
}
