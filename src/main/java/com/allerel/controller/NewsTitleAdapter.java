/*
 * Binds a list of ItemInfo to news rows, showing description as the time and name as the title.
 * Rows are reused through a NewsTitleHolder kept in the view tag. A title is grayed when its left
 * value is in the session's favouriteIds, and the row at selectedPosition gets a highlight
 * background.
 */
package com.allerel.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.net.packet.ItemInfo;
import com.allerel.R;
import com.allerel.market.JMarketView;

import java.util.ArrayList;

public final class NewsTitleAdapter extends BaseAdapter
{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A value of -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;
	
	public NewsTitleAdapter(Context context, ArrayList items)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	public final void setSelectedPosition(int pos) {  
        selectedPosition = pos;  
        // Invalidating the data makes the list rebind every row, so the old highlight clears.
        notifyDataSetInvalidated();  
    }
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return 0;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}
	
	@Override
	public final View getView(final int position, View view, final ViewGroup parent)
	{
		NewsTitleHolder holder = null;
		if(null == view)
		{
			view = inflater.inflate(R.layout.item_newstitle, null);  
			holder = new NewsTitleHolder(this);
			holder.timeView = (TextView)view.findViewById(R.id.tvtitletime);
			holder.contentView = (TextView)view.findViewById(R.id.tvtitlecontent);  
			view.setTag(holder);   
		} 
		else 
		{
			holder = (NewsTitleHolder)view.getTag();
		}

		holder.timeView.setText(((ItemInfo)items.get(position)).description);
		holder.contentView.setText(((ItemInfo)items.get(position)).name);
		// The colour is reset before the gray check because a recycled row may carry gray from
		// another item.
		holder.contentView.setTextColor(0xFFFFFFF9);
		// already read items are shown in gray
		if (JMarketView.instance.session.favouriteIds.contains(((ItemInfo)items.get(position)).left)) {
			holder.contentView.setTextColor(0xFF808080);
		}
		// Both branches set the background so that a reused row drops a stale highlight.
		if(position == selectedPosition) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.newsbg));  
		} else {
			view.setBackgroundDrawable(null);
		}
		
		return view; 
	}
}
