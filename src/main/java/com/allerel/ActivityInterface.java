/*
 * Base activity that keeps the latest foreground instance in a static field and in ToastHelper. It
 * queues UI work by posting Messages to an ActivityHandler, with arg1 carrying a code. It opens
 * other activities, or a JQuoteMessageDialog, with extras. On restart it broadcasts
 * package-prefixed actions and runs checkUpgradeHint, which reads the first stored message and the
 * push flags to choose a dialog type. A window-level progress spinner is created lazily and
 * tracked by progressShowing, so showProgress and hideProgress are meant to be called in pairs.
 */
package com.allerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.app.data.Repository;
import com.app.quote.ColumnConfig;
import com.calnodor.AppState;
import com.calnodor.ExitHelper;
import com.allerel.market.JQuoteMessageDialog;

public abstract class ActivityInterface extends Activity {
    /**
     * Static reference to the most recent instance; it is set in the constructor, onRestart and
     * onResume, so it follows whichever subclass came to the front last.
     */
    private static Activity activity = null;
    public String message = "";
    public String hint = "";
    private ProgressBar progressBar = null;
    private boolean progressShowing = false;
    /**
     * Every post from this class goes through this handler with only arg1 set; any text travels
     * separately in the message or hint field.
     */
    private Handler handler = new ActivityHandler(this);

    public ActivityInterface() {
        ToastHelper.activityInterface = this;
        activity = this;
    }

    /**
     * Rounds to the nearest integer by adding 0.5 before truncating, using AppConfig.density
     * rather than live display metrics: pxValue 31 with density 2 gives 15.5 + 0.5 = 16.
     */
    public static int pxToDpByConfig(float pxValue) {
        return (int) ((pxValue / AppConfig.density) + 0.5f);
    }

    public static void updateScreenMetrics() {
        // Divides a length by 1.5 text heights, where textHeight / 2 is integer division: width
        // 720 with textHeight 20 gives 720 / 30 = 24 columns. smallColumns uses the longer of
        // width and height instead.
        ScreenMetrics.largeColumns = AppConfig.width / (AppConfig.textHeight + AppConfig.textHeight / 2);
        ScreenMetrics.smallColumns = (AppConfig.width > AppConfig.height ? AppConfig.width : AppConfig.height) / (AppConfig.textHeight + AppConfig.textHeight / 2);
    }

    public final int pxToDp(float pxValue) {
        return (int) ((pxValue / getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void postMessageCode(int resId) {
        Message msg = new Message();
        msg.arg1 = resId;
        handler.sendMessage(msg);
    }

    public void openActivity(@SuppressWarnings("rawtypes") Class cls) {
        Intent i = new Intent();
        i.setClass(this, cls);
        startActivity(i);
    }

    public void openActivityWithType(@SuppressWarnings("rawtypes") Class cls, int type) {
        ExitHelper.prepareTransition();
        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("iType", type);
        i.putExtras(extras);
        i.setClass(this, cls);
        startActivity(i);
    }

    public void openMessageDialog(@SuppressWarnings("rawtypes") Class cls, String title, String context, int type) {
        ExitHelper.prepareTransition();
        Intent i = new Intent();
        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("context", context);
        extras.putInt("iType", type);
        i.putExtras(extras);
        i.setClass(this, cls);
        startActivity(i);
    }

    /**
     * Code 49 stores the text in hint and any other code stores it in message. The field is
     * written before the post so it is already set when the handler receives the message.
     */
    public final void setMessage2(String text, int code) {
        Message msg = new Message();
        msg.arg1 = code;
        if (code == 49) {
            hint = text;
        } else {
            message = text;
        }
        handler.sendMessage(msg);
    }

    /**
     * Keys 870 and 871 map to dialog types 424 and 2; any other key does nothing.
     */
    public void handleHint(int key) {
        switch (key) {
            case 870:
                Log.e("Upgrade", "====unexpected hint4======");
                showHintDialog(424);
                break;
            case 871:
                Log.e("Upgrade", "====unexpected hint3======");
                showHintDialog(2);
                break;
        }
    }

    public final void showText(String text) {
        message = text;
        Message msg = new Message();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * Type 2 opens the dialog with only iType; type 424 passes the current message as its title
     * with an empty context; any other type opens nothing.
     */
    public void showHintDialog(int type) {
        if (type == 2) {
            System.out.println("===============開始預警提示====================");
            openActivityWithType(JQuoteMessageDialog.class, type);
        } else if (type == 424) {
            System.out.println("===============開始消息提示====================");
            openMessageDialog(JQuoteMessageDialog.class, message, "", type);
        }
    }

    /**
     * Treats the argument as a dp amount, not a resource id, and converts it to pixels with the
     * display density, truncating the result.
     */
    public final int dimenToPx(int resId) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) resId, getResources().getDisplayMetrics());
    }

    /**
     * Acts only when stored messages exist and debugMode is off. If the first message has type 2
     * and newsFlag is 1, the flag is cleared and saved before type 424 is shown. Otherwise an
     * alertFlag of 1 shows type 2 and that flag is left as it is. debugMode is reset on every
     * call, so it suppresses only one check.
     */
    public void checkUpgradeHint() {
        if (Repository.getInstance(this).getMessages().size() > 0 && !ColumnConfig.debugMode) {
            if (Repository.getInstance(this).getMessages().get(0).type == 2) {
                if (AppState.config.pushState.newsFlag == 1) {
                    if (AppState.config.pushState.newsFlag == 1) {
                        AppState.config.pushState.newsFlag = 0;
                        AppState.config.pushState.save();
                    }
                    Log.e("Upgrade", "====unexpected hint5======");
                    showHintDialog(424);
                }
            } else if (AppState.config.pushState.alertFlag == 1) {
                Log.e("Upgrade", "====unexpected hint6======");
                showHintDialog(2);
            }
        }
        ColumnConfig.debugMode = false;
    }

    public void showProgress() {
        try {
            // The first call creates the spinner and adds it to the window; later calls only make
            // it visible.
            if (progressBar == null) {
                progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                // spinner overlay added straight to the window at (10, 10)
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 10, 10, 2, 40, 1);
                wm.addView(progressBar, params);
            } else if (!progressShowing) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // On failure the bar reference is dropped and progressShowing keeps its previous
            // value.
            e.printStackTrace();
            progressBar = null;
            return;
        }
        // Set only when the view was added or shown.
        progressShowing = true;
    }

    public void hideProgress() {
        try {
            // The view is removed rather than hidden and the reference is cleared, so the next
            // showProgress builds a new bar.
            if (progressShowing && progressBar != null) {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(progressBar);
                progressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when the removal threw.
        progressShowing = false;
    }

    public final boolean isProgressShowing() {
        return progressShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The package name is joined directly to the action text, while the clear-count action
        // below starts with a dot.
        sendBroadcast(new Intent(getPackageName() + "com.allerel.action.RESUNE_FRONT"));
        // The clear-count broadcast fires when either push flag is 0.
        if (AppState.config.pushState.newsFlag == 0 || AppState.config.pushState.alertFlag == 0) {
            Intent intent = new Intent(getPackageName() + ".action.CLEAR_COUNT");
            intent.putExtra("iType", 2);
            sendBroadcast(intent);
        }
        ToastHelper.activityInterface = this;
        activity = this;
        checkUpgradeHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastHelper.activityInterface = this;
        activity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendBroadcast(new Intent(getPackageName() + "com.allerel.action.INTO_BACK"));
    }
}
