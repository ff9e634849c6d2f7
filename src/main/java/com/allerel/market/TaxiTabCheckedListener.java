/*
 * Handles a click on one of the market screen's block buttons and uses the button's view id as the
 * block index. It stores the new startPosition. When trading is off, it refuses index 1 with a
 * notice and restores the previous button. When an already selected button whose label contains "
 * ▲" is clicked again, it opens a sub-block popup. Otherwise it applies the display mode for that
 * block, and for block 0 it also sends view-mode codes and refreshes the watch list.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.allerel.ToastHelper;

import java.util.ArrayList;

final class TaxiTabCheckedListener implements View.OnClickListener
{
		private JMarketTaxi taxi;	    
	    private final android.widget.RadioGroup group;


		TaxiTabCheckedListener(JMarketTaxi taxi, RadioGroup group)
		{
			super();
			this.taxi = taxi;
			this.group = group;
		}

        @Override
        public final void onClick(View rb)
        {
           
        	com.app.quote.ColumnConfig.showChart = false;
            // The previous position is kept so it can be put back if block 1 is refused.
            int i = taxi.startPosition ;
            
            int localObject = rb.getId();
            
            boolean bool10 = false; //状态变量
            
            if (taxi.startPosition == localObject) //如果之前用这个按钮,状态变量为true
                bool10 = true;
            taxi.startPosition = localObject; //保存当前点击位置
            
             boolean bool30 = false;
             if (((Button)rb).getText().toString().contains(" ▲"))
            	 bool30 = true;
             
           // Choosing a different block resets selectedBlockIndex to 0, while a repeated click
           // keeps it.
           if (!bool10)
            { 
                taxi.selectedBlockIndex = 0;
            }
            
           // bool35 tells applyMode whether the controller's page type is TAXI.
           boolean bool35 = taxi.marketController.getPageType()==ViewMode.TAXI;
           
           if((localObject==1)&&(!com.calnodor.AppState.tradeEnabled)) 
           { 
        	   
        	   new AlertDialog.Builder(taxi)  
               .setIcon(null)  
               .setTitle("温馨提示")  
               .setMessage(com.calnodor.AppState.getTipMessage())  
               .setNegativeButton("确定",null)  
               .show();  
               // Undoes the switch by restoring the earlier position and its check mark. When
               // there was no earlier button (-1), nothing stays checked after clearCheck.
               taxi.startPosition = i;
               group.clearCheck();
               if(i != -1)
            	   taxi.blockButtons[i].setChecked(true);
           }
           else{
        		   taxi.blockButtons[localObject].setChecked(true);
        		   // A repeated click on a " ▲" button keeps only the boardItems whose boardId
        		   // equals pendingPos and shows them in the sub-block popup. With boardItems
        		   // null, nothing happens.
        		   if (bool30&&bool10)
        		   {
        			   if(taxi.marketData.boardItems!=null)
        			   {
        				   int j = taxi.marketData.boardItems.length;

        				   ArrayList localArrayList = new ArrayList();
        				   for(int k = 0; k < j; k++)
        				   {
        					   if(taxi.marketData.boardItems[k].boardId == taxi.pendingPos)
        					   {
        						   localArrayList.add(taxi.marketData.boardItems[k]);
        					   }
        				   }
     				       taxi.setTaxiItems(localArrayList);
     				       JMarketTaxi.showSubBlockPopup(taxi, rb);
        			   }
        		   } 
        		   else 
        		   {
        			   taxi.marketController.applyMode(localObject,taxi.myTaxisView,bool35);  //显示模式
        			   
        			 
        			   // For block 0 with a non-empty watch list, viewMode 1 sends code 102.
        			   // viewMode 0 sends 899 in extended mode and 900 otherwise.
        			   if (localObject == 0&&taxi.marketData.watchList.size()>0)
        			   {
        				   com.app.quote.QuoteTable localObject4 = taxi.marketData.quoteTable;
        				   if (localObject4.owner.viewMode == 1)
        					   ToastHelper.sendCode(102);
        				   else if (localObject4.owner.viewMode == 0)
        				   {
	        					if(com.calnodor.AppState.extendedMode)
	        					{
	        					   ToastHelper.sendCode(899);
	        					}
	        					else
	        					   ToastHelper.sendCode(900);
        				   }
        			   }
        			 
        			   if((localObject==0)&&(taxi.marketData.watchList.size()>0))
        			   {
        				   taxi.reFreshButton.performClick();  //点击行情表
        			   }  
        			   
        			   taxi.pendingPos = taxi.marketData.rankMarket; //将选中商品保存
					}
          }
    }
}
