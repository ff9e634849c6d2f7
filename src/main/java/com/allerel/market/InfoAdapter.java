/*
 * Backs a list view with JQuoteMC's message data: row count and row content come from
 * messageData.currentMessages, and read state from messageData.marketIds. Rows reuse recycled
 * views through a TaxiItemHolder kept in the view tag, so the findViewById lookups run only when a
 * row is first inflated.
 */
package com.allerel.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.net.packet.NameInfo;
import com.calnodor.NumberFormatter;
import com.allerel.R;

/**
 * Lists the entries of quote.messageData.currentMessages; each row shows its number, the formatted time
 * and a shortened title, greyed once read.
 */
final class InfoAdapter extends BaseAdapter {
	
	private JQuoteMC quote;

	InfoAdapter(JQuoteMC quote) {
		this.quote = quote;
	}

	@Override
	public int getCount() {
		return this.quote.messageData.currentMessages.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers work with the position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title, strtime;
		int id = 0;
		TaxiItemHolder holder;
		if (convertView == null) {
			convertView = this.quote.getLayoutInflater().inflate(R.layout.item_info, null);
			holder = new TaxiItemHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvinfotime);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.tvinfotitlecontent);
			convertView.setTag(holder);
		} else holder = (TaxiItemHolder) convertView.getTag();
		
		// Odd positions get the alternate background for striped rows; it is set before the early
		// return, so even skipped rows are striped.
		if (position % 2 != 0) convertView.setBackgroundResource(R.drawable.listview_mc2_bg);
		else convertView.setBackgroundResource(R.drawable.infolistview_bg);
		
		// An empty list or a null entry leaves a recycled row with the texts of the row it last
		// showed.
		if (this.quote.messageData.currentMessages.size() <= 0 ||
					this.quote.messageData.currentMessages.get(position) == null) return convertView;    
		
		// The entry id is parsed as an int so it can be matched against marketIds below.
		id = Integer.parseInt(((NameInfo)quote.messageData.currentMessages.get(position)).id);
		strtime = NumberFormatter.format(((NameInfo)quote.messageData.currentMessages.get(position)).description);
		title = ((NameInfo)quote.messageData.currentMessages.get(position)).title;
    	  
		// Numbering is one-based: position 0 shows as 1 followed by the formatted time.
		holder.nameView.setText(position + 1 + "、" + strtime);
		// Titles of 26 or more characters are cut to 23 plus three dots, so a 30-character title
		// becomes 26 characters.
		if ((title.length()) >= 26)
			title = title.substring(0, 23) + "...";
		holder.valueView.setText(title);
		
		// already-read entries are shown in grey
		if (quote.messageData.marketIds.contains(id)) {
			holder.valueView.setTextColor(0xffb3b3b3);
			holder.nameView.setTextColor(0xffb3b3b3);
		} else {
			holder.valueView.setTextColor(0xff000000);
			holder.nameView.setTextColor(0xff000000);
		}
		
		return convertView;
	}

}
