/*
 * Opens the detail view for a tapped message: stores the position in pendingCount, sets showDetail
 * and refreshes, blanks the title, time and body, then requests that entry's content.
 */
package com.allerel.market;

import android.view.View;
import android.widget.AdapterView;

import com.allerel.ToastHelper;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	
	private JQuoteMC mcView;

	ItemClickListener(JQuoteMC mcView) {
		this.mcView = mcView;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.mcView.pendingCount = position;
    	this.mcView.showDetail = true;
    	this.mcView.refreshView();
    	this.mcView.contentTitleView.setText("");
    	this.mcView.contentTimeView.setText("");
    	this.mcView.contentView.setText("");
    	// Code 86 is sent only when requestNewsContent returns true.
    	if(this.mcView.messageData.requestNewsContent(position))
        	ToastHelper.sendCode(86);
	}
}
