/*
 * Opens popups on the handler's thread, driven by an int "type" in each message's data bundle.
 * Type 1 anchors the adController search popup to the R.id.height view. Any other type anchors to
 * the view named by taxi.focusId and then picks between popupController's search popup and its
 * search controller binding.
 */
package com.allerel.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.allerel.R;

/**
* 消息处理器。
**/
final class TradeMessageHandler extends Handler {
	private JMarketTaxi taxi; // 上下文
	
	public TradeMessageHandler(JMarketTaxi taxi) {
		this.taxi = taxi;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        int type = msg.getData().getInt("type");
        if (type == 1) {
        	View anchor = taxi.findViewById(R.id.height);
        	taxi.adController.openSearchPopup(taxi.marketData, anchor, taxi, R.id.height);
        }
        else {
        	View anchor = taxi.findViewById(taxi.focusId);
        	// btn_password and height open the search popup, btn_set does nothing, and btnF10 and
        	// every other id bind the search controller.
        	switch (taxi.focusId) {
            case R.id.btn_password:
            case R.id.height:
            	taxi.popupController.openSearchPopup(taxi.marketData, anchor, taxi, taxi.focusId);
            	break;
            case R.id.btn_set:
            	break;
            case R.id.btnF10:
            	taxi.popupController.bindSearchController(anchor, taxi, taxi.marketData);
            	break;
            default:
            	taxi.popupController.bindSearchController(anchor, taxi, taxi.marketData);
            	break;
        	}
        }
    }
}
