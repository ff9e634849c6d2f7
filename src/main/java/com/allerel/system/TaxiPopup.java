/*
 * Shows a popup that hosts a JPadTaxisView and a RadioGroup supplied by the caller. show inflates
 * popup_taxi, puts the radio group in the horizontal scroll view and the taxis view in the tracks
 * layout, then opens the popup anchored to anchorView. The shown flag tracks visibility for
 * isShown and hide.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;
import com.allerel.userview.JPadTaxisView;

public final class TaxiPopup
{
	private View contentView; // 内容显示布局
	private JPadTaxisView taxisView;
	private RadioGroup radioGroup;  // radioGroup层
	private LinearLayout tracksLayout;
	private HorizontalScrollView scrollView;
    
    public TrackPopupMenu popupController;
    private Context context;
    
    private boolean shown = false; // 是否显示
    
    /**
     * The passed views must not have a parent yet, because ViewGroup.addView rejects a child that
     * already has one.
     */
    public final void show(View anchorView, Context context, JPadTaxisView view, RadioGroup group) {
    	taxisView = view;
    	radioGroup = group;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());

		contentView = inflater.inflate(R.layout.popup_taxi, null);
		tracksLayout = (LinearLayout) contentView.findViewById(R.id.tracks);
		scrollView = (HorizontalScrollView) contentView.findViewById(R.id.scrollview);
		// The taxis view fills the tracks layout in both directions.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		taxisView.setLayoutParams(params);
		
		scrollView.addView(radioGroup);

        tracksLayout.addView(taxisView);

        popupController = new TrackPopupMenu(anchorView, contentView);
        // shown is set before the popup is displayed; hide clears it only when hide itself
        // dismisses the popup.
        shown = true;
        popupController.showAnchored();
        popupController.setOnDismissListener(new TaxiPopupDismissListener(this));
    }
    
    public final boolean isShown() {
    	return shown;
    }
    
    public final void hide() {
    	// Calling hide before show, or a second time, does nothing.
    	if (popupController != null && shown) {
    		popupController.dismiss();
    		shown = false;
    	}
    }
}
