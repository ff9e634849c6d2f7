/*
 * Binds a list of maps to a nine-column table row. Keys content01 to content09 fill nine text
 * views in order. Each row's text views are cached once in a TradeRowHolder kept in the view tag,
 * so recycled rows skip findViewById.
 */
package com.allerel.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allerel.R;

import java.util.List;
import java.util.Map;

public final class TradeRowAdapter extends BaseAdapter
{
	private List rows;
	private  LayoutInflater inflater;
	
	public TradeRowAdapter(Context context, List rows)
	{
		this.rows = rows;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount()
	{
		// Row count follows the list size directly, with no header row.
		return rows.size();
	}
	
	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup group)
	{		
		TradeRowHolder holder;
		
		if (view == null)
		{
			// The holder is filled here only for freshly inflated rows. Reused rows take the
			// holder from the tag.
			holder = new TradeRowHolder(this);
			view = inflater.inflate(R.layout.layout_tradetranrow, null);
			
			holder.cell1 = (TextView)view.findViewById(R.id.tv_name01);
			holder.cell2 = (TextView)view.findViewById(R.id.tv_name02);
			holder.cell3 = (TextView)view.findViewById(R.id.tv_name03);
			holder.cell4 = (TextView)view.findViewById(R.id.tv_name04);
			holder.cell5 = (TextView)view.findViewById(R.id.tv_name05);
			holder.cell6 = (TextView)view.findViewById(R.id.tv_name06);
			holder.cell7 = (TextView)view.findViewById(R.id.tv_name07);
			holder.cell8 = (TextView)view.findViewById(R.id.tv_name08);
			holder.cell9 = (TextView)view.findViewById(R.id.tv_name09);
			
			view.setTag(holder);
		}
		else {
			holder = (TradeRowHolder)view.getTag();
		}
		
		// Each value is cast to String, so a value of any other type throws ClassCastException. A
		// missing key gives null from the map. Every cell is set on each bind, so no text from a
		// recycled row remains.
		holder.cell1.setText((String)((Map)this.rows.get(pos)).get("content01"));
		holder.cell2.setText((String)((Map)this.rows.get(pos)).get("content02"));
		holder.cell3.setText((String)((Map)this.rows.get(pos)).get("content03"));
		holder.cell4.setText((String)((Map)this.rows.get(pos)).get("content04"));
		holder.cell5.setText((String)((Map)this.rows.get(pos)).get("content05"));
		holder.cell6.setText((String)((Map)this.rows.get(pos)).get("content06"));
		holder.cell7.setText((String)((Map)this.rows.get(pos)).get("content07"));	
		holder.cell8.setText((String)((Map)this.rows.get(pos)).get("content08"));
		holder.cell9.setText((String)((Map)this.rows.get(pos)).get("content09"));
		
		return view;
	}
}
