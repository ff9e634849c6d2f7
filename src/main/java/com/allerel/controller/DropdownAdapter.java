/*
 * Feeds a dropdown list that has one extra row in front of the items. Row 0 shows a fixed "all"
 * label, and row p > 0 shows item p-1. Each row is a fresh 38dp-high inflated layout. Its
 * background marks the first row, the last row and the selected row, and the selected row's text
 * is recoloured.
 */
package com.allerel.controller;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.R;

import java.util.ArrayList;

public final class DropdownAdapter extends BaseAdapter
{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private int selectedPosition = 0;
	
	public DropdownAdapter(Context context, ArrayList items, int selectedPosition)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public final int getCount()
	{
		// The count includes the extra "all" row, so three items give four rows.
		return items.size() + 1;//add position 0--all
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return (long)position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.layout_dropdown_item, null);
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		// Converts 38dp to pixels for the current screen density.
		int height = (int)TypedValue.applyDimension(
				        TypedValue.COMPLEX_UNIT_DIP, 38.0F, displayMetrics);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				        LinearLayout.LayoutParams.FILL_PARENT, height));
		TextView tv = (TextView)layout.findViewById(R.id.tvdropdownitem);

		
		if(position == 0) { 
			layout.setBackgroundResource(R.drawable.dropdown_all); 
			tv.setText("全部");
		} else {
			tv.setText((CharSequence)items.get(position - 1));
		}
		
		// Position items.size() is the last row. With an empty list this is row 0, so the "all"
		// row gets the foot background.
		if(position == items.size()) {
			layout.setBackgroundResource(R.drawable.dropdown_item_foot);  
		}
		
		// The selection styling runs last and so overrides the backgrounds above. The foot check
		// comes before the "all" check, so with an empty list and selection 0 the foot-pressed
		// background wins.
		if(position == selectedPosition) {
			layout.setBackgroundResource(R.drawable.dropdown_item_press);  
			if(selectedPosition == items.size()){
				layout.setBackgroundResource(R.drawable.dropdown_foot_press);
			} else if(selectedPosition == 0) {
				layout.setBackgroundResource(R.drawable.dropdown_all_press);  
			}
			tv.setTextColor(0xFFFFFFF9);
		}
	
		return layout;
	}
}
