/*
 * Handles the city search keypad by editing the static CitySearchPanel.queryCode and mirroring it
 * into the owner's query field. Two tables switch between digits and letters, market buttons pick
 * an entry in marketIds, and search runs onSearch before clearing the query.
 */
package com.allerel.system;

import android.view.View;
import android.widget.Button;

import com.allerel.R;

final class KeypadClickListener implements View.OnClickListener {
	private CitySearchPanel owner;

	KeypadClickListener(CitySearchPanel parent) {
		owner = parent;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn1:
		case R.id.Btn2:
		case R.id.Btn3:
		case R.id.Btn4:
		case R.id.Btn5:
		case R.id.Btn6:
		case R.id.Btn7:
		case R.id.Btn8:
		case R.id.Btn9:
		case R.id.Btn0:
		case R.id.ABtn:
		case R.id.BBtn:
		case R.id.CBtn:
		case R.id.DBtn:
		case R.id.EBtn:
		case R.id.FBtn:
		case R.id.GBtn:
		case R.id.HBtn:
		case R.id.IBtn:
		case R.id.JBtn:
		case R.id.KBtn:
		case R.id.LBtn:
		case R.id.MBtn:
		case R.id.NBtn:
		case R.id.OBtn:
		case R.id.PBtn:
		case R.id.QBtn:
		case R.id.RBtn:
		case R.id.SBtn:
		case R.id.TBtn:
		case R.id.UBtn:
		case R.id.VBtn:
		case R.id.WBtn:
		case R.id.XBtn:
		case R.id.YBtn:
		case R.id.ZBtn:
			// Digit and letter keys append the button label only while the query is shorter than
			// six characters, so a seventh press is ignored; the cursor then moves to the end.
			if (CitySearchPanel.queryCode.length() < 6) {
				CitySearchPanel.queryCode += ((Button) v).getText();
				owner.queryEditText.setText(CitySearchPanel.queryCode);
				owner.queryEditText.setSelection(CitySearchPanel.queryCode.length());
			}
			break;
		case R.id.Btncancel:
			CitySearchPanel.queryCode = "";
			owner.queryEditText.setText("");
			break;
		case R.id.Btnzimu:
			owner.tableLayoutFirst.setVisibility(View.GONE);
			owner.tableLayoutSecond.setVisibility(View.VISIBLE);
			break;

		case R.id.Btndel:
			// Deletion trims the field's current text rather than queryCode, so text typed
			// straight into the field is kept; for example "60051" becomes "6005".
			String tmp = owner.queryEditText.getText().toString();
			if (tmp.length() > 0) {
				CitySearchPanel.queryCode = tmp.substring(0, tmp.length() - 1);
				owner.queryEditText.setText(CitySearchPanel.queryCode);
				owner.queryEditText.setSelection(CitySearchPanel.queryCode.length());
			}
			// queryCode is also cleared when the field is already empty, which deleteBtn does not
			// do.
			if (tmp.length() == 0) {
				CitySearchPanel.queryCode = "";
			}
			break;
		case R.id.Btn03:
			CitySearchPanel.queryCode = "";
			// queryCode is cleared first, so this fills the fixed six-character code whatever was
			// typed before.
			if (CitySearchPanel.queryCode.length() < 6) {
				owner.queryEditText.setText("000001");
				CitySearchPanel.queryCode = "000001";
				owner.queryEditText.setSelection(CitySearchPanel.queryCode.length());
			}
			break;
		case R.id.Btn04:
			CitySearchPanel.queryCode = "";
			if (CitySearchPanel.queryCode.length() < 6) {
				owner.queryEditText.setText("399001");
				CitySearchPanel.queryCode = "399001";
				owner.queryEditText.setSelection(CitySearchPanel.queryCode.length());
			}
			break;
		case R.id.numberBtn:
			owner.tableLayoutSecond.setVisibility(View.GONE);
			owner.tableLayoutFirst.setVisibility(View.VISIBLE);
			break;
		case R.id.deleteBtn:
			String tmp2 = owner.queryEditText.getText().toString();
			if (tmp2.length() > 0) {
				CitySearchPanel.queryCode = tmp2.substring(0, tmp2.length() - 1);
				owner.queryEditText.setText(CitySearchPanel.queryCode);
				owner.queryEditText.setSelection(CitySearchPanel.queryCode.length());
			}
			break;

		case R.id.cancelBtn:
			CitySearchPanel.queryCode = "";
			owner.queryEditText.setText(CitySearchPanel.queryCode);
			break;

		case R.id.Btndl:
			// selectedIndex must stay within marketIds; these four buttons use indexes 0 to 3.
			owner.selectedIndex = 1;
			owner.showMarketButtons(owner.context, owner.marketIds[owner.selectedIndex]);
			break;
		case R.id.Btnzz:
			owner.selectedIndex = 2;
			owner.showMarketButtons(owner.context, owner.marketIds[owner.selectedIndex]);
			break;

		case R.id.Btnzj:
			owner.selectedIndex = 3;
			owner.showMarketButtons(owner.context, owner.marketIds[owner.selectedIndex]);
			break;
		case R.id.Btnsh:
			owner.selectedIndex = 0;
			owner.showMarketButtons(owner.context, owner.marketIds[owner.selectedIndex]);
			break;
		case R.id.back:
			owner.popupController.dismiss();
			break;
		case R.id.search:
			// The query and field are reset only after onSearch(owner) has run, ready for the next
			// entry.
			CitySearchPanel.onSearch(owner);
			CitySearchPanel.queryCode = "";
			owner.queryEditText.setText("");
			break;
		case R.id.back1:
			owner.popupController.dismiss();
			break;
		case R.id.search1:
			CitySearchPanel.onSearch(owner);
			CitySearchPanel.queryCode = "";
			owner.queryEditText.setText("");
			break;

		}
	}
}
