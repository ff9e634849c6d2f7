/*
 * Validates the change-password form on click and, when all checks pass, asks the owner's login
 * session to change the password and closes the popup; any failed check shows a message and leaves
 * the popup open.
 */
package com.allerel.system;

import android.view.View;
import android.widget.EditText;

import com.allerel.ToastHelper;

final class PasswordChangeClickListener implements View.OnClickListener {
	private ChangeLoginPasswordPopup owner;
	private final EditText currentPwd;
	private final EditText newPwd;
	private final EditText confirmPwd;

	PasswordChangeClickListener(ChangeLoginPasswordPopup parent,
			EditText pwd1, EditText pwd2, EditText pwd3) {
		owner = parent;
		currentPwd = pwd1;
		newPwd = pwd2;
		confirmPwd = pwd3;
	}

	public final void onClick(View v) {
		if (currentPwd.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入当前密码！");

		} else if (newPwd.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入新密码！");

		} else if (confirmPwd.getText().toString().equals("")) {
			ToastHelper.showMessage("请输入确认密码！");

		} else if (!confirmPwd.getText().toString()
				.equals(newPwd.getText().toString())) {
			ToastHelper.showMessage("新密码与确认密码不一致，请重新输入！");
			confirmPwd.setText("");
		} else if (confirmPwd.getText().toString().length() < 3) {
			ToastHelper.showMessage("密码长度不能小于3，请重新输入！");
		} else if (currentPwd.getText().toString().trim()
				.equals(newPwd.getText().toString().toString())) {
			ToastHelper.showMessage("新旧密码不能相同，请重新输入！");
		} else {
			String current = currentPwd.getText().toString();
			String confirm = newPwd.getText().toString();

			owner.session.loginSession.changePassword(current, confirm);
			ToastHelper.sendCode(86);
			owner.popupController.dismiss();
		}
	}
}
