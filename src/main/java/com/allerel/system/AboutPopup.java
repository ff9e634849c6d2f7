/*
 * Builds and shows an about popup anchored to a chosen view. bindView inflates the layout, wraps
 * it in a TrackPopupMenu stored in the inherited popupController, and fills the version, company
 * and build-time labels from string resources. It then hooks up the close button and shows the
 * popup last.
 */
package com.allerel.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class AboutPopup extends PopupPanel {
    private Context context;
    private View popupView;

    @Override
    public final void bindView(View chooseView, Context context) {
        this.context = context;
        this.popupView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.popup_about, null);
        this.popupController = new TrackPopupMenu(chooseView, this.popupView);
        TextView version_date = (TextView) this.popupView.findViewById(R.id.tvbuilddate);
        TextView version_mine = (TextView) this.popupView.findViewById(R.id.tvversion);
        TextView company = (TextView) this.popupView.findViewById(R.id.tvcom01);
        // The StringBuilder round trip leaves the resource string unchanged, so the label shows
        // the version text exactly as stored.
        version_mine.setText(new StringBuilder(String.valueOf(this.context.getResources().getString(R.string.app_version))).toString());
        company.setText(R.string.company_name);
        version_date.setText(this.context.getResources().getString(R.string.app_updateTime));
        ((Button) this.popupView.findViewById(R.id.close)).setOnClickListener(new CloseClickListener(this));
        this.popupController.showAnchored();
    }
}
