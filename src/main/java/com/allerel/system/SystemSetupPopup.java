/*
 * Builds and shows the system-setup popup. bindSearchController inflates the layout, loads the
 * saved settings, the start page and the five average periods into controls, wires the listeners
 * and shows the popup anchored to the given view. The package-private fields are the shared state
 * that the Avg enable listeners, ResetDefaultsListener, SaveSetupListener, OpenPopupListener and
 * SetupHandler read and write through their owner reference. mode carries the start-page type from
 * loading, through SetupHandler updates, to save or reset.
 */
package com.allerel.system;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.quote.Account;
import com.app.quote.TradeSession;
import com.calnodor.AppState;
import com.allerel.R;
import com.allerel.controller.TrackPopupMenu;

public final class SystemSetupPopup extends PopupPanel
{
    /**
     * Kept so that OpenPopupListener can anchor the ResetPopup to the same view.
     */
    View anchorView;
    
    CheckBox autoLoginBox;
    CheckBox hqSelectBox;
    CheckBox saveSelectBox;
    CheckBox noticeBox;
    CheckBox tradeSelectBox;
    CheckBox messagePushBox;
    CheckBox ewsPushBox;
    
    EditText startField;
    EditText avg1Field;
    EditText avg2Field;
    EditText avg3Field;
    EditText avg4Field;
    EditText avg5Field;
    
    CheckBox avg1Check = null;
    CheckBox avg2Check = null;
    CheckBox avg3Check = null;
    CheckBox avg4Check = null;
    CheckBox avg5Check = null;
    
    private Button defaultButton;
    private Button saveButton;
    private Button resetStartButton;
    private View contentView;
    
    /**
     * The start-page type shown in the popup. It is loaded from the settings in
     * bindSearchController, updated by SetupHandler and written back by SaveSetupListener or
     * ResetDefaultsListener.
     */
    int mode;
    /**
     * Because this field is static, it holds only the latest ResetPopup opened from any instance.
     */
    public static ResetPopup activePopup;
    
    Context context;
	@Override
	public final void bindSearchController(View view, Context context, TradeSession chartData) {
		anchorView = view;
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        contentView = inflater.inflate(R.layout.popup_systemsetup, null);
		this.context = context;
        popupController = new TrackPopupMenu(view, contentView);
        mode = AppState.config.settings.startPageType;
        
		// Each id must exist in popup_systemsetup with the matching widget type; otherwise these
		// casts or the later calls on the controls fail.
		autoLoginBox = (CheckBox) contentView.findViewById(R.id.setupautologin);
		hqSelectBox = (CheckBox) contentView.findViewById(R.id.setupselecthq);
		saveSelectBox = (CheckBox) contentView.findViewById(R.id.setup_selsave);
		noticeBox = (CheckBox) contentView.findViewById(R.id.setup_notice);
		tradeSelectBox = (CheckBox) contentView.findViewById(R.id.setup_seltrade);
		startField = (EditText) contentView.findViewById(R.id.setup_start);
		resetStartButton = (Button) contentView.findViewById(R.id.setup_resetstart);
		messagePushBox = (CheckBox) contentView.findViewById(R.id.setup_messagepush);
		ewsPushBox = (CheckBox) contentView.findViewById(R.id.setup_ewspush);
		
		avg1Field = (EditText) contentView.findViewById(R.id.setup_avg1);
		// The hints show the fallback periods 5, 10, 20, 40 and 60 when a field is empty, the same
		// fallbacks SaveSetupListener uses.
		avg1Field.setHint("5");
		avg2Field = (EditText) contentView.findViewById(R.id.setup_avg2);
		avg2Field.setHint("10");
		avg3Field = (EditText) contentView.findViewById(R.id.setup_avg3);
		avg3Field.setHint("20");
		avg4Field = (EditText) contentView.findViewById(R.id.setup_avg4);
		avg4Field.setHint("40");
		avg5Field = (EditText) contentView.findViewById(R.id.setup_avg5);
		avg5Field.setHint("60");
		defaultButton = (Button) contentView.findViewById(R.id.setupdefault);
		saveButton = (Button) contentView.findViewById(R.id.setupsave);
		avg1Check = (CheckBox) contentView.findViewById(R.id.checkbox1);
		avg2Check = (CheckBox) contentView.findViewById(R.id.checkbox2);
		avg3Check = (CheckBox) contentView.findViewById(R.id.checkbox3);
		avg4Check = (CheckBox) contentView.findViewById(R.id.checkbox4);
		avg5Check = (CheckBox) contentView.findViewById(R.id.checkbox5);
		
		// The enable listeners are registered before the checkboxes are set below, so loading a
		// state that differs from the layout's default also toggles the matching field.
		avg1Check.setOnCheckedChangeListener(new Avg1EnableListener(this));
	    avg2Check.setOnCheckedChangeListener(new Avg2EnableListener(this));
	    avg3Check.setOnCheckedChangeListener(new Avg3EnableListener(this));
	    avg4Check.setOnCheckedChangeListener(new Avg4EnableListener(this));
	    avg5Check.setOnCheckedChangeListener(new Avg5EnableListener(this));
        
        if (AppState.config.settings.autoLogin == 1) {
        	autoLoginBox.setChecked(true);
        }
        else {
        	autoLoginBox.setChecked(false);
        }
        
        // hqSelectBox and noticeBox are shown ticked when their flag is 0, the inverse of the
        // other boxes.
        if (AppState.config.settings.noHintFlag == 0) {
        	hqSelectBox.setChecked(true);
        }
        else {
        	hqSelectBox.setChecked(false);
        }
        
        if (AppState.config.settings.noticeFlag == 0) {
        	noticeBox.setChecked(true);
        }
        else {
        	noticeBox.setChecked(false);
        }
        
        if (AppState.config.settings.saveSelect == 1) {
        	saveSelectBox.setChecked(true);
        }
        else {
        	saveSelectBox.setChecked(false);
        }
        
        if (AppState.config.settings.tradeSelect == 1) {
        	tradeSelectBox.setChecked(true);
        }
        else {
        	tradeSelectBox.setChecked(false);
        }
        
        if (AppState.config.settings.infoHint == 1) {
        	messagePushBox.setChecked(true);
        }
        else {
        	messagePushBox.setChecked(false);
        }
        
        if (AppState.config.settings.warnHint == 1) {
        	ewsPushBox.setChecked(true);
        }
        else {
        	ewsPushBox.setChecked(false);
        }
        
        // 显示模式信息
        startField.setText(AppState.config.settings.startPageName);
        
        // 显示均线信息
        // Periods are filled in even for disabled averages, so a disabled field still shows its
        // last stored period.
        avg1Field.setText(Account.maPeriods[0] + "");
        avg2Field.setText(Account.maPeriods[1] + "");
        avg3Field.setText(Account.maPeriods[2] + "");
        avg4Field.setText(Account.maPeriods[3] + "");
        avg5Field.setText(Account.maPeriods[4] + "");
        // setChecked fires the listener only on a change, so each field's enabled state is also
        // set directly from the same flag.
        avg1Check.setChecked(AppState.config.maSettings.avg1Enabled == 1);
        avg1Field.setEnabled(AppState.config.maSettings.avg1Enabled == 1);
        avg2Check.setChecked(AppState.config.maSettings.avg2Enabled == 1);
        avg2Field.setEnabled(AppState.config.maSettings.avg2Enabled == 1);
        avg3Check.setChecked(AppState.config.maSettings.avg3Enabled == 1);
        avg3Field.setEnabled(AppState.config.maSettings.avg3Enabled == 1);
        avg4Check.setChecked(AppState.config.maSettings.avg4Enabled == 1);
        avg4Field.setEnabled(AppState.config.maSettings.avg4Enabled == 1);
        avg5Check.setChecked(AppState.config.maSettings.avg5Enabled == 1);
        avg5Field.setEnabled(AppState.config.maSettings.avg5Enabled == 1);
        
        defaultButton.setOnClickListener(new ResetDefaultsListener(this));
        saveButton.setOnClickListener(new SaveSetupListener(this));
        resetStartButton.setOnClickListener(new OpenPopupListener(this));
        // The popup is shown last, after every control is filled and every listener is attached.
        popupController.showAnchored();
	}
	
    /**
     * This handler is created by a field initializer, so it exists from construction and is ready
     * when OpenPopupListener passes it to ResetPopup.
     */
    Handler handler = new SetupHandler(this);
}
