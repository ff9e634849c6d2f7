/*
 * On a click, submits a bank transfer of type "01" for the account selected in the spinner. While
 * bankLoaded is false, it shows a toast saying no bank information is available instead.
 */
package com.allerel.market;

import android.view.View;

import com.calnodor.DialogUtil;

final class BankCheckSellClickListener implements View.OnClickListener
{
		
	private JMarketTaxi taxi;
	
	BankCheckSellClickListener(JMarketTaxi p)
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
     			JMarketTaxi.submitTransfer(taxi, "01",taxi.bankAccountSpinner.getSelectedItemPosition());
      }
}
