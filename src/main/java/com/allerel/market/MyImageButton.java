/*
 * Clickable, focusable horizontal bar that centres an icon followed by a label. It is built from a
 * drawable resource id and a string resource id, and uses a black label on the warnbottom
 * background.
 */
package com.allerel.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.R;

public class MyImageButton extends LinearLayout{

	public MyImageButton(Context context, int button, int label) {
		super(context);
		this.icon = new ImageView(context);
		this.label = new TextView(context);
		this.icon.setImageResource(button);
		this.icon.setPadding(0, 0, 0, 0);
		this.label.setText(label);
		this.setLabelColor(Color.BLACK);
		this.label.setPadding(0, 0, 0, 0);
		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.warnbottom);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.addView(this.icon);
		this.addView(this.label);
	
	}
	private ImageView icon;
    private TextView label;
    /**
     * Can be called at any time after construction to recolour the label.
     */
    public final void setLabelColor(int color) {
        this.label.setTextColor(color);
    }

}
