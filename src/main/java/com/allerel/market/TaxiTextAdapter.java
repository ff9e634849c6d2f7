/*
 * Shows each name as a single, centred, unfocusable TextView row whose colour comes from a state
 * list. It reuses the passed view when one is given.
 */
package com.allerel.market;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allerel.R;

final class TaxiTextAdapter extends BaseAdapter
{
	private String names[];
	private Activity activity;
	private JMarketView marketView;

	public TaxiTextAdapter(JMarketView quote, Activity activity, String names[])
	{

		this.marketView = quote;
		this.activity = activity;
		this.names = names;
	}

	public final int getCount()
	{
		// A null names array gives an empty list instead of an exception.
		return names == null ? 0 : names.length;
	}

	public final Object getItem(int i)
	{
		// Items are not exposed, so callers work with position and id.
		return null;
	}

	public final long getItemId(int i)
	{
		return (long)i;
	}

	public final View getView(int position, View convertView, ViewGroup viewgroup)
	{
		TextView textView;
		// Every row is a bare TextView, so a recycled view can be cast directly.
		if(convertView == null)
			textView = new TextView(activity);
		else
			textView = (TextView)convertView;
		textView.setFocusable(false);
		textView.setSingleLine(true);
		// The colour state list lets the text colour follow the row's pressed or selected state.
		textView.setTextColor(marketView.getResources().getColorStateList(R.drawable.textviewstyle));
		// The size of 24 is in scaled pixels, the setTextSize(float)
		// default.
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(24F);
		// Two spaces are appended to each name. A null entry shows as "null" through
		// String.valueOf.
		textView.setText((new StringBuilder(String.valueOf(names[position]))).append("  ").toString());
		return textView;
	}
	
}
