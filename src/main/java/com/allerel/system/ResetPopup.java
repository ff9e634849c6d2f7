/*
 * Shows an anchored popup with two start-page reset choices and adapts the second choice to the
 * configured start page name. show creates the context, handler, view and list, so nothing may use
 * them before it runs. Item clicks go to a TradeItemClickListener that receives this popup, and
 * selected starts at 0.
 */
package com.allerel.system;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

import java.util.ArrayList;

public final class ResetPopup extends PopupPanel {
	private String[] options;
	private Context context;
	private ListView listView;
	private View popupView;
	Handler handler;
	int selected;

	public ResetPopup() {
		selected = 0;
		options = new String[] { "恢复默认:主界面", "保留当前:主界面" };
	}

	public final void show(View holder, Context context,
			Handler handler) {
		this.context = context;
		this.handler = handler;
		popupView = LayoutInflater.from(
				context.getApplicationContext()).inflate(R.layout.popup_setupreset,
				null);
		popupController = new TrackPopupMenu(holder, popupView);

		listView = (ListView) popupView.findViewById(R.id.viewba);
		ArrayList<String> listValue = new ArrayList<String>();

		for (int i = 0; i < options.length; i++) {
			listValue.add(options[i]);
		}
		// Unless the name equals the default literal, the last three characters of the second
		// option are replaced by the start page name. For example, the 8-character option keeps
		// its first 5 characters, up to and including the colon, and the name follows.
		if (!AppState.config.settings.startPageName.equals("默认")) {
			String temp = options[1].substring(0, options[1].length() - 3);
			listValue.set(1, temp + AppState.config.settings.startPageName);
		}

		// Each string becomes one row laid out with the innertext layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context,
				R.layout.innertext, listValue);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new TradeItemClickListener(this));
		popupController.showAnchored();

	}

}
