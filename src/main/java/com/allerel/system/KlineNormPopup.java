/*
 * Shows a list popup of the names in R.array.Norm, anchored at a given rectangle over a
 * JPadTrendView. show stores the view, context and chart data in package-private fields, passes
 * this popup to a KlineCycleAdapter and a PeriodSelectListener, and then shows the popup at the
 * rectangle.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.app.quote.ColumnConfig;
import com.app.quote.TradeSession;
import com.calnodor.FloatRect;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.allerel.userview.JPadTrendView;
import com.allerel.userview.TrendChartRenderer;

public final class KlineNormPopup extends PopupPanel {
	
	private ListView normList;
	JPadTrendView trendView;
	Context context;
	TradeSession chartData;
	/**
	 * Position of ColumnConfig.pageWidth in TrendChartRenderer.cycleTypes, or 0 when that value is
	 * not in the array.
	 */
	int normIndex;
	String[] norms;
	private View popupView;

	public final void show(View view, Context context, TradeSession chartData, FloatRect anchorRect) {
		// The view must be a JPadTrendView, or this cast throws ClassCastException.
		this.trendView = (JPadTrendView)view;
		this.context = context;
		this.chartData = chartData;
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		this.popupView = inflater.inflate(R.layout.pop_klinenorm, null);
		int current = ColumnConfig.pageWidth;
	    int[] cycleTypes = TrendChartRenderer.cycleTypes;

	    // 查找当前值所在位置，找不到时取第一项
	    int index;
	    for(index = 0; index < cycleTypes.length; ++index) {
	         if(cycleTypes[index] == current) {
	        	 break;
	         }
	    }

	    // For example, with four cycle types and no match, index is 4 here and becomes 0.
	    if(index >= cycleTypes.length) {
	    	index = 0;
	    }

	    this.normIndex = index;
	    this.popupController = new TrackPopupMenu(view, this.popupView);
	    this.normList = (ListView)this.popupView.findViewById(R.id.klinenorm);
	    this.norms = this.context.getResources().getStringArray(R.array.Norm);
	    KlineCycleAdapter adapter = new KlineCycleAdapter(this);
	    this.normList.setAdapter(adapter);
	    // The initial selection comes from chartData.klineView.cursor, not from normIndex
	    // above.
	    this.normList.setSelection(this.chartData.klineView.cursor);
	    this.normList.setOnItemClickListener(new PeriodSelectListener(this));
	    this.popupController.showAt(anchorRect);
	}
}
