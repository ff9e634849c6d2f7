/*
 * Checks priceLowerCheck as soon as the view is touched. Returning false leaves the touch
 * unconsumed, so the view still handles it normally.
 */
package com.allerel.market;

import android.view.MotionEvent;
import android.view.View;

final class RadioBTouchListener implements View.OnTouchListener
{
  private JQuoteEWS owner;

  RadioBTouchListener(JQuoteEWS paramJQuoteEWS)
  {
    owner = paramJQuoteEWS;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.owner.priceLowerCheck.setChecked(true);
    return false;
  }
}
