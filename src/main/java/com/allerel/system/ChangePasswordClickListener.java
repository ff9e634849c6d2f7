/*
 * Validates the three password fields of a change-password popup on click. Only if every check
 * passes does it hand the old and new passwords to the popup's handle and dismiss the popup.
 * Checks run in a fixed order, and the first one that fails shows a toast and returns, so each
 * click shows at most one message.
 */
package com.allerel.system;

import android.view.View;
import android.widget.EditText;

import com.allerel.ToastHelper;

final class ChangePasswordClickListener
    implements View.OnClickListener
{
    private ChangeTradePasswordPopup owner;
    private final EditText oldPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;

    ChangePasswordClickListener(ChangeTradePasswordPopup changeTradePasswordPopup, EditText paramEditText1, EditText paramEditText2, EditText paramEditText3)
    {
        owner = changeTradePasswordPopup;
        oldPasswordField = paramEditText1;
        newPasswordField = paramEditText2;
        confirmPasswordField = paramEditText3;
    }

    public final void onClick(View paramView)
    {
        if (oldPasswordField.getText().toString().equals(""))
        {
            ToastHelper.showMessage("请输入当前密码！");
            return;
        }
        if (newPasswordField.getText().toString().equals(""))
        {
            ToastHelper.showMessage("请输入新密码！");
            return;
        }
        if (confirmPasswordField.getText().toString().equals(""))
        {
            ToastHelper.showMessage("请输入确认密码！");
            return;
        }
        // This comparison runs before the confirmation check, so a new password equal to the old
        // one is rejected even when the confirmation matches it.
        if (newPasswordField.getText().toString().equals(oldPasswordField.getText().toString()))
        {
            ToastHelper.showMessage("新密码不能与旧密码相同！");
            return;
        }
        if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString()))
        {
            ToastHelper.showMessage("新密码与确认密码不一致，请重新输入！");
            // Only the confirmation field is cleared on a mismatch; the current and new password
            // fields keep their text for the next try.
            confirmPasswordField.setText("");
            return;
        }
        String newPwd = newPasswordField.getText().toString();
        String oldPwd = oldPasswordField.getText().toString();
        owner.handle.changePassword(oldPwd, newPwd);
        // Dismissal runs only after changePassword returns on the same click.
        owner.popupController.dismiss();
    }
}
