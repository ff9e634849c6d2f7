/*
 * Dispatches UI requests posted as messages to an ActivityInterface, choosing the action from
 * msg.arg1 rather than msg.what.
 */
package com.allerel;

import android.os.Handler;
import android.os.Message;

import com.calnodor.DialogUtil;

final class ActivityHandler extends Handler
{
	private ActivityInterface activityInterface;
	
	ActivityHandler(ActivityInterface activityInterface)
	{
		super();
		this.activityInterface = activityInterface;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Codes 0, 86, 87 and 34841 are reserved here; any other arg1 value is passed to
		// handleHint.
		switch (msg.arg1) {
		case 0://显示消息提示框
			DialogUtil.showToast(activityInterface, activityInterface.message);
			break;
		case 86://显示一个转圈的提示框
			// A failure while showing the progress box is swallowed, so the message still ends
			// normally.
			try {
				activityInterface.showProgress();
			} catch (Exception e) {
				System.out.print("转圈啊转圈啊！！！！！！！！！！！！！！！！！！！！！");
			}
			break;
		case 87://关闭显示转圈的提示框
			activityInterface.hideProgress();
			break;
			
		case 34841://关闭显示转圈的提示框,交易业务时后台信息提示
			activityInterface.hideProgress();
			DialogUtil.showTradeServerMessage(activityInterface, activityInterface.message);
			break;
		default://显示提示
			activityInterface.handleHint(msg.arg1);
			break;
		}
	}
}
