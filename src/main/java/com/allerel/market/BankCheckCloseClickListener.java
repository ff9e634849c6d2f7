/*
 * Queries the bank balance through JMarketTaxi.queryBankBalance once bankLoaded is true. Until
 * then, each click only shows a toast saying there is no bank information.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.DialogUtil;

final class BankCheckCloseClickListener implements View.OnClickListener
{
		
    private JMarketTaxi taxi;
		
	BankCheckCloseClickListener(JMarketTaxi p)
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
     		JMarketTaxi.queryBankBalance(taxi);
      }
}
