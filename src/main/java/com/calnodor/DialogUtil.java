/*
 * Builds the app's alert dialogs and toasts for kick-out, disconnection, reconnection,
 * trade-server messages, network errors and tips, wiring each button to one of the package's click
 * listeners. The two reconnect dialogs are stored in alertDialog so dismissDialog can close the
 * latest one. A kick-out sets kicked, after which neither reconnect dialog is shown.
 */
package com.calnodor;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.app.trade.TradeHandler;
import com.allerel.R;
import com.allerel.ToastHelper;

public final class DialogUtil {
	private static Context appContext = null;//软件上下文
	/**
	 * Only the two reconnect methods assign this; the other dialogs here are never stored.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Nothing in this class resets it, so after one kick-out every later reconnect dialog is
	 * suppressed.
	 */
	private static boolean kicked = false;
	
	public final static void dismissDialog(){
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
	
	public static void showKickedDialog(Context context){
		kicked = true;
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage("您目前已被踢线，请重新登录！").setPositiveButton(
				"确定", new DismissMarketListener()).show();
	}
	
	public static void showDisconnectDialog(Context context, TradeHandler tradeHandler){
		// Not cancelable, so the user must choose between exiting trade and reconnecting with the
		// given handler.
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage("您目前已断线，点击重连将保持当前状态重新连接网络，请稍后！")
				.setNegativeButton("退出交易", new ExitTradeListener()).setPositiveButton("重连", new ReconnectWithStateListener(tradeHandler))
				.setCancelable(false).show();
	}
	
	public static void showToast(Context context, String message){
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// The toast is pinned to the top edge, 200 pixels down.
		toast.setGravity(Gravity.TOP, 0, 200);
		toast.show();
	}
	
	public static void showReconnectDialog(Context context){
		// The code is sent before the kicked check, so it goes out even when no dialog appears.
		ToastHelper.sendCode(87);
		if (!kicked){
			alertDialog = new AlertDialog.Builder(context).setTitle(R.string.app_name)
					.setMessage("　　与行情服务器连接中断， 请确认是否由于您所处环境网络信号不稳定所致。\n　　您可以尝试继续“重连”服务器或“退出登录”以退出软件。").setNegativeButton(R.string.dialog_exit_title, new ExitMarketListener())
					.setPositiveButton("重连", new ReconnectListener()).setCancelable(false).show();
		}
	}
	
	public static void showReconnectWithStateDialog(Context context, TradeHandler tradeHandler){
		if(!kicked){
			// Exit here uses CancelMarketListener, and reconnect uses ReconnectIfActiveListener,
			// which may also restore the trade link.
			alertDialog = new AlertDialog.Builder(context).setTitle(R.string.app_name)
					.setMessage("　　与行情服务器连接中断，请确认是否由于您所处环境网络信号不稳定所致。\n　　您可以尝试继续“重连”服务器或“退出登录”以退出软件。").setNegativeButton(R.string.dialog_exit_title, new CancelMarketListener())
					.setPositiveButton("重连",new ReconnectIfActiveListener(tradeHandler)).setCancelable(false).show();
		}
	}
	
	public static void showTradeServerMessage(Context context, String message){
		new AlertDialog.Builder(context).setIcon(null).setTitle("交易服务器提示").setMessage(message)
			.setNegativeButton("确定", new TradeAlertListener()).show();
	}
	
	public static void showNetworkError(Context context){
		String message = null;
		// When no connection was made, the message asks the user to check network settings;
		// otherwise it lists likely causes of a dropped link and asks for a new login.
		if (!AppState.connected)
			message = "不能正常连接，请检查网络设置！";
		else
			message = "通讯中断，可能原因：\n1、网络设置不正确\n2、网络信号不好\n3、登录用户名或密码错误\n4、服务器连接已满。\n请重新登录！";
		new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
				.setNegativeButton("退出", new LogoutListener()).show();
	}
	
	public static void showTipDialog(Context context){
		// A null listener means the button only closes the dialog.
		new AlertDialog.Builder(context).setIcon(null).setTitle("温馨提示").setMessage(AppState.getTipMessage()).setNegativeButton("确定", null).show();
	}
}
