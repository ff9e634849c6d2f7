/*
 * Handles picks from the K-line period list in KlineDaysPopup. Rows 0 and 1 restart the quote
 * view, select a fixed period code on the session and close the popup. Rows 2 and 3 open a dialog
 * for a custom count, wiring its text field, seek bar and plus and minus buttons. They also store
 * the maximum and a hint string on the owner.
 */
package com.allerel.system;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allerel.R;

final class DaysItemClickListener implements AdapterView.OnItemClickListener {
    private KlineDaysPopup owner;

    DaysItemClickListener(KlineDaysPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions follow KlineDaysPopup.labels. Rows 0 and 1 pass the first two entries of
        // dayCodes, 7 and 8, directly.
        switch (position) {
            case 0:
                this.owner.trendView.startQuoteView();
                this.owner.session.selectKlinePeriod(7);
                this.owner.popupController.dismiss();
                break;
            case 1:
                this.owner.trendView.startQuoteView();
                this.owner.session.selectKlinePeriod(8);
                this.owner.popupController.dismiss();
                break;
            case 2:
            case 3:
                Context context = this.owner.context;
                View view2 = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_multi_minorday, null);
                TextView tClineType = (TextView) view2.findViewById(R.id.tvklinetype);
                EditText edSettingNum = (EditText) view2.findViewById(R.id.tvsettingnum);
                TextView tMaxValue = (TextView) view2.findViewById(R.id.tvmaxvalue);
                Button bAddNum = (Button) view2.findViewById(R.id.btnincreasenum);
                Button bDelNum = (Button) view2.findViewById(R.id.btnreducenum);
                SeekBar sbKlinetype = (SeekBar) view2.findViewById(R.id.skklinetype);
                // The dialog is prefilled only when this page limit is nonzero and the stored
                // cycle type matches the row: 9 for row 2, 12 for row 3. Otherwise the field and
                // bar keep their layout values.
                int nSeekPage = this.owner.session.getPageLimit();
                if (position == 2) {
                    tClineType.setText("多分钟");
                    tMaxValue.setText("240");
                    sbKlinetype.setMax(240);
                    this.owner.maxValue = 240;
                    this.owner.hint = "启用多分钟设置！";
                    if (nSeekPage != 0 && this.owner.klineData.klineConfig.cycleType == 9) {
                        edSettingNum.setText(new StringBuilder(String.valueOf(nSeekPage)).toString());
                        sbKlinetype.setProgress(nSeekPage);
                    }
                } else if (position == 3) {
                    tClineType.setText("多日线");
                    tMaxValue.setText("365");
                    sbKlinetype.setMax(365);
                    this.owner.maxValue = 365;
                    this.owner.hint = "启用多日线设置！";
                    if (nSeekPage != 0 && this.owner.klineData.klineConfig.cycleType == 12) {
                        edSettingNum.setText(new StringBuilder(String.valueOf(nSeekPage)).toString());
                        sbKlinetype.setProgress(nSeekPage);
                    }
                }
                // The watcher is attached after the prefill, so the initial setText does not
                // trigger it.
                edSettingNum.addTextChangedListener(new ProgressTextWatcher(this.owner, edSettingNum, sbKlinetype));
                // The dialog is stored on the owner, where same-package listeners holding the
                // owner can reach it. The row position goes to the confirm listener.
                this.owner.dialog = new AlertDialog.Builder(context).setTitle(null).setView(view2).setPositiveButton("确定", new ValueConfirmListener(this.owner, edSettingNum, position)).setNegativeButton("取消", new DialogDismissListener(this.owner)).create();
                this.owner.dialog.show();
                bAddNum.setOnClickListener(new IncrementClickListener(this.owner, edSettingNum, sbKlinetype));
                bDelNum.setOnClickListener(new DecrementClickListener(this.owner, edSettingNum, sbKlinetype));
                // Receives the text field, complementing ProgressTextWatcher, which moves the bar
                // from the text.
                sbKlinetype.setOnSeekBarChangeListener(new SeekBarTextListener(this.owner, edSettingNum));
            // Row 3 falls through here with no effect; any other position does nothing.
            default:
        }
    }
}
