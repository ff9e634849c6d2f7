package com.allerel.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.calnodor.AppState;
import com.allerel.Service.SuspendService;

final class MarketItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    MarketItemClickListener(JMarketView market){
        marketView = market;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l){
        // Position 0 opens without a trade check. Positions 1 and 2 need tradeEnabled set true,
        // otherwise a risk notice whose button only dismisses is shown. Position 3 opens news.
        switch(i){
        case 0:
        	marketView.openPageWithPosition(JMarketTaxi.class,i);
            break;

        case 1:
            
           if(!AppState.tradeEnabled){
            	new android.app.AlertDialog.Builder(marketView).setIcon(null).setTitle("温馨提示").setMessage(AppState.getRiskNotice()).setNegativeButton("确定", null).show();
            }
            else{
            	marketView.openPageWithPosition(JMarketTaxi.class,i);
            }
            break;

        case 2:
        	if(!AppState.tradeEnabled)
            {
                (new android.app.AlertDialog.Builder(marketView)).setIcon(null).setTitle("温馨提示").setMessage(AppState.getRiskNotice()).setNegativeButton("确定", null).show();
            } else
            {
            	String type = "";
                // Only with newsFlag 1 is the session's messageType used as the title, the unread
                // count reset, the flag cleared and the menu rebound. Otherwise the title is
                // empty.
                if(AppState.config.pushState.newsFlag == 1)
                {
                    type = marketView.session.messageType;
                    SuspendService.instance.unreadCount = 0;
                    AppState.config.pushState.newsFlag = 0;
                    AppState.config.pushState.save();
                    marketView.bindMenu();
                }
                JMarketView.instance.openMessageDialog(com.allerel.market.JQuoteMC.class, type, "", 424);
            }
            break;

        case 3:
            marketView.openActivity(JQuoteNews.class);
            break;
        }
    }

    private JMarketView marketView;
}
