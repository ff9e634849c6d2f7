/*
 * On a click, submits a bank transfer of type "02" for the account chosen in the spinner once
 * bankLoaded is true. Before that, it only shows a toast saying no bank information is available.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.DialogUtil;

final class BankCheckBuyClickListener implements View.OnClickListener
{
    
    private JMarketTaxi taxi;
    
	BankCheckBuyClickListener(JMarketTaxi p)
    {
    	super();
    	this.taxi = p;
    }

      @Override
      public final void onClick(View p1)
      {
    	  if(!taxi.bankLoaded)
    	  {
    		  DialogUtil.showToast(taxi, "当前没有银行信息,请跟开户期货公司联系！");
    	  }
    	  else
    			  JMarketTaxi.submitTransfer(taxi, "02",taxi.bankAccountSpinner.getSelectedItemPosition());
      }
}
