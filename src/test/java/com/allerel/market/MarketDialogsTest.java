/*
 * Drives the market home through its alert dialogs under Robolectric and checks what each button
 * does. The cases are the expiry reminder's dial intent and its once-a-day suppression, the
 * back-key and exit-button confirmation, the server kick, the lost-quote-server prompt with
 * reconnect or leave, and the network-error dialog. Each test logs in through AppDriver, which
 * setUp resets and tearDown closes. home() then redirects paused AsyncTasks into the exits list,
 * so an exit that ends the process is recorded and never run. dialog() polls for the newest
 * AlertDialog with a given message prefix, press() clicks a button and gives the driver a turn,
 * and assertAppEnds checks the finish.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.allerel.ToastHelper;
import com.calnodor.NumberFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.QuoteServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The market home's dialogs: the expiry reminder, and the exit and the connection
 * dialogs of DialogUtil, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketDialogsTest {
    /**
     * Collects every Runnable handed to the AsyncTask executor once home() overrides it.
     * assertAppEnds expects exactly one entry, so an exit that queues two tasks or none fails the
     * test.
     */
    private final List<Runnable> exits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /** Logs in; from then on the exit task, which ends the process half a second later, is only kept. */
    private JMarketView home(String user) {
        JMarketView market = AppDriver.loginAs(user, "111111");
        // Installed after the login, so tasks started while logging in use the normal executor.
        // Later ones, such as the delayed exit, are only added to exits and never execute.
        ShadowPausedAsyncTask.overrideExecutor(exits::add);
        return market;
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.close();
    }

    private static AlertDialog dialog(String message) {
        // Polls up to AppDriver.TIMEOUT because the dialogs come from callbacks after the
        // triggering event. String.valueOf turns a null message into the text "null", so the
        // prefix check fails rather than throwing.
        assertTrue("no dialog: " + message, AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(message),
                AppDriver.TIMEOUT));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Calls waitFor with an always-true condition and a zero timeout, so the driver gets one
        // turn after the click before the caller asserts.
        AppDriver.waitFor(() -> true, 0);
    }

    private void assertAppEnds(JMarketView market) {
        assertTrue(market.isFinishing());
        assertEquals(1, exits.size());
    }

    @Test
    public void expiryReminderWithRenewAndNoMoreToday() {
        // Calls loginAs directly, not home(), so no exit tracking is set up. The reminder for this
        // account must already be showing when login returns, since it is read without waiting.
        JMarketView market = AppDriver.loginAs("renew", "111111");
        AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(reminder);
        // getEndDate(5) gives a date of three dash-separated number groups. The regex keeps the
        // three groups and puts 年, 月 and 日 after them in turn, which is the form the reminder text
        // prints.
        String date = NumberFormatter.getEndDate(5).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日");
        assertEquals("您的账户将于" + date + "到期，还剩5天。为了不影响您的正常使用，请及时续费。\n联系方式：本机机构\n400-000-0001",
                ((TextView) reminder.findViewById(R.id.tvremider)).getText().toString());
        reminder.findViewById(R.id.btnReminderRenew).performClick();
        Intent dial = shadowOf(market).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0001", dial.getDataString());

        ((CheckBox) reminder.findViewById(R.id.cbNoMoreReminder)).setChecked(true);
        // The box is ticked before the positive button is pressed. That combination is what the
        // second login below relies on to show no reminder.
        press(reminder, AlertDialog.BUTTON_POSITIVE);
        assertFalse(reminder.isShowing());

        // The same day the next login shows none.
        ShadowAlertDialog.reset();
        // The shadow's latest dialog was cleared just above, so a null here means this login
        // opened nothing, not that the old reminder is still being returned.
        AppDriver.loginAs("renew", "111111");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitConfirmEndsTheApp() {
        JMarketView market = home(AppDriver.USER);
        // The back key opens the same confirmation as the exit button. Its text is the first item
        // of the dialog's list, so it is read from the adapter instead of getMessage.
        market.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录后将不再接收推送消息！", confirm.getListView().getAdapter().getItem(0));
        // The negative button only dismisses the dialog, so the screen must still be running
        // afterwards.
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(market.isFinishing());

        market.findViewById(R.id.btn_exit).performClick();
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertAppEnds(market);
    }

    @Test
    public void kickedByTheServerThenExit() {
        JMarketView market = home(AppDriver.USER);
        // The kick must report 1 for the logged-in user before the dialog is awaited.
        assertEquals(1, QuoteServer.kick(AppDriver.USER, "您的账号已在别处登录"));
        press(dialog("您目前已被踢线，请重新登录！"), AlertDialog.BUTTON_POSITIVE);
        assertAppEnds(market);
    }

    @Test
    public void lostQuoteServerOffersReconnectWhichLogsInAgain() {
        JMarketView market = home(AppDriver.USER);
        QuoteServer.stop();
        // The prefix starts with two full-width spaces, exactly as the dialog text does; without
        // them startsWith would not match.
        AlertDialog lost = dialog("　　与行情服务器连接中断");
        // The server is brought back before reconnect is pressed, so the new login can succeed.
        // online() reaching 1 then confirms a single session again.
        QuoteServer.start();
        press(lost, AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> QuoteServer.online() == 1, AppDriver.TIMEOUT));
        assertFalse(market.isFinishing());

        // Lost again: this time the user leaves.
        QuoteServer.stop();
        press(dialog("　　与行情服务器连接中断"), AlertDialog.BUTTON_NEGATIVE);
        assertAppEnds(market);
    }

    @Test
    public void networkErrorDialogOnItsCodeExits() {
        JMarketView market = home(AppDriver.USER);
        // Code 21 is the network-error hint of every screen; nothing in the app sends it at present.
        ToastHelper.sendCode(21);
        // On this dialog the negative button is the one that exits.
        press(dialog("通讯中断，可能原因："), AlertDialog.BUTTON_NEGATIVE);
        assertAppEnds(market);
    }
}
