/*
 * Exercises the price-warning screen end to end. Each test logs in, starts the push service, opens
 * the first contract row and presses the warning button, which yields the JQuoteEWS activity kept
 * in ews. Helpers tick and fill form conditions, press buttons by id, answer the latest alert
 * dialog, and poll ews.warnRows and ews.historyRows until they reach a count. Trades injected
 * through ListHandlers move the quoted price, so a warning is met and appears in the message
 * dialog and the history. The service controller opened at login is destroyed in tearDown before
 * the driver closes.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.allerel.Service.SuspendService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ListHandlers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Price warnings, from the main contracts list against the quote stand-in. The user starts
 * with the warnings of stubs/data/alerts.txt: two active (cu2506, m2509), one already triggered
 * (SR509) and one expired.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarningTest {
    /**
     * Set only by openWarnings; every test calls that first, since the helpers below all read from
     * this activity.
     */
    private JQuoteEWS ews;
    /**
     * Kept so tearDown can destroy the push service; it stays null if a test fails before login
     * reaches startService.
     */
    private ServiceController<SuspendService> service;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        // Without this check, a test that failed before the service started would throw again in
        // tearDown.
        if (service != null) {
            service.destroy();
        }
        AppDriver.close();
    }

    /**
     * Logs in (the push service starts), opens the main contracts (the first row, cu2506, current)
     * and presses the warning button.
     */
    private void openWarnings() {
        JMarketView market = AppDriver.loginToMarket();
        service = AppDriver.startService(market);
        JMarketTaxi taxi = AppDriver.openTaxi(market, 1);
        // The quote rows must be loaded before the warning button is pressed. A timeout fails the
        // test here, not later inside the warning screen.
        assertTrue(AppDriver.waitFor(() -> taxi.marketData.quoteTable.quoteRows != null, AppDriver.TIMEOUT));
        taxi.findViewById(R.id.btnwarning).performClick();
        // started(...) hands back the activity the click launched, and get() gives its instance.
        ews = AppDriver.started(taxi, JQuoteEWS.class).get();
    }

    /**
     * Ticks the condition's box and types its value. As the input-check test shows, a typed value
     * alone does not count as a set condition.
     */
    private void set(int box, int field, String text) {
        ((CheckBox) ews.findViewById(box)).setChecked(true);
        ((EditText) ews.findViewById(field)).setText(text);
    }

    private void press(int id) {
        ews.findViewById(id).performClick();
        // Every action in these tests is followed by a zero-timeout waitFor whose condition
        // already holds, before the caller reads the screen.
        AppDriver.waitFor(() -> true, 0);
    }

    /** Waits for the dialog titled title and presses its button. */
    private String answer(String title) {
        // Matching the title, not just the presence of a dialog, keeps an older dialog that is
        // still the latest one from being answered by mistake.
        assertTrue(title, AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()),
                AppDriver.TIMEOUT));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Falls back to the negative button when the positive one is not shown, so dialogs with a
        // single visible button are answered too.
        int button = dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown() ? AlertDialog.BUTTON_POSITIVE
                : AlertDialog.BUTTON_NEGATIVE;
        dialog.getButton(button).performClick();
        AppDriver.waitFor(() -> true, 0);
        // The message is read before the click and returned, so callers can check its text, such
        // as the validity-days line.
        return message;
    }

    /**
     * Returns false once the driver timeout passes without the list reaching exactly count rows,
     * so the caller's assertTrue fails.
     */
    private boolean listed(java.util.ArrayList rows, int count) {
        return AppDriver.waitFor(() -> rows.size() == count, AppDriver.TIMEOUT);
    }

    private String[] row(java.util.ArrayList rows, int i) {
        // Each row is a String[] of columns. In warnRows, column 0 is the padded code (callers
        // trim it), 1 is the name, and columns 2 to 5 are the limits, with price upper at 2 and
        // open-interest upper at 4.
        return (String[]) rows.get(i);
    }

    /** Taps data row n (from 1) of the list table. */
    private void select(int n) {
        // Splits 380 pixels evenly over the visible rows and skips row 0, so data row n starts at
        // height*n and the tap lands mid-row. With 10 visible rows the height is 38, and row 2 is
        // tapped at y = 95.
        int height = 380 / ews.listTable.visibleRows;
        AppDriver.tap(ews.listTable, 10, height * n + height / 2);
        // Confirms the tap selected the intended row before the caller acts on it.
        assertEquals(n, ews.listTable.selectedRow);
    }

    private String toast() {
        AppDriver.waitFor(() -> true, 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addWarningForTheCurrentContract() {
        openWarnings();
        // The screen opens in add mode, and its setup title shows the current contract's name with
        // its code.
        assertEquals("添加预警", ((TextView) ews.findViewById(R.id.ewstitle)).getText().toString());
        assertEquals("沪铜2506(cu2506)", ((TextView) ews.findViewById(R.id.warnSetupTitle)).getText().toString());
        set(R.id.cbPriceUpper, R.id.etPriceUpper, "80000");
        set(R.id.cbHoldUpper, R.id.etHoldUpper, "300000");
        press(R.id.ewsaddwarning);
        // The success dialog's message begins with the validity period of 15 days.
        assertTrue(answer("添加成功").startsWith("该预警的有效天数为15天"));
        assertEquals(640, ews.currentView);
        // The new warning is appended after the two active ones from the data file, so it sits at
        // index 2.
        assertTrue(listed(ews.warnRows, 3));
        String[] added = row(ews.warnRows, 2);
        assertEquals("cu2506", added[0].trim());
        assertEquals("沪铜2506", added[1]);
        assertEquals("80000", added[2]);
        // Conditions left unticked are listed as "0".
        assertEquals("0", added[3]);
        assertEquals("300000", added[4]);
        assertEquals("0", added[5]);
    }

    @Test
    public void aMetWarningPopsUpWhenThePriceMoves() {
        openWarnings();
        set(R.id.cbPriceUpper, R.id.etPriceUpper, "76000");
        press(R.id.ewsaddwarning);
        answer("添加成功");
        assertTrue(listed(ews.warnRows, 3));
        // Empties the queue of started activities so the pop-up already raised for SR509 is not
        // taken for the one this trade causes.
        while (shadowOf(ews).getNextStartedActivity() != null) {
            // the pop-up of SR509's warning, met at the first query
        }
        // A trade at 76300 for cu2506 passes the new upper limit of 76000, which meets the
        // warning.
        ListHandlers.trade(3000, "cu2506", 76300, 5);
        JQuoteMessageDialog dialog = AppDriver.started(ews, JQuoteMessageDialog.class).get();
        // The newest message is the container's last child, at index messageCount - 1.
        assertEquals("沪铜2506(cu2506)触发预警，最新价76300", ((TextView) dialog.messageContainer
                .getChildAt(dialog.messageCount - 1).findViewById(R.id.tvMsgDialogContent)).getText().toString());
        press(R.id.warnrecord);
        // The met warning follows the two history entries from the data file, at index 2 of three.
        assertTrue(listed(ews.historyRows, 3));
        assertEquals("76300", row(ews.historyRows, 2)[2]);
        assertEquals("已触发", row(ews.historyRows, 2)[4]);
    }

    @Test
    public void inputChecksRefuseWithTheirMessages() {
        openWarnings();
        EditText upper = (EditText) ews.findViewById(R.id.etPriceUpper);
        // Nothing is ticked yet, so the add is refused.
        press(R.id.ewsaddwarning);
        assertEquals("请设置预警条件！", toast());
        set(R.id.cbPriceUpper, R.id.etPriceUpper, "");
        press(R.id.ewsaddwarning);
        assertEquals("请设置预警条件！", toast());
        set(R.id.cbPriceUpper, R.id.etPriceUpper, "07.5");
        press(R.id.ewsaddwarning);
        // A value with a leading zero is refused, and the field is cleared.
        assertEquals("请输入正确的数值！", toast());
        assertEquals("", upper.getText().toString());
        set(R.id.cbPriceUpper, R.id.etPriceUpper, "76000");
        set(R.id.cbVolUpper, R.id.etVolUpper, "0");
        press(R.id.ewsaddwarning);
        // Volume limits of 0 and 1.5 are both refused, the only two volume cases tried here.
        assertEquals("请输入正确的数值！", toast());
        set(R.id.cbVolUpper, R.id.etVolUpper, "1.5");
        press(R.id.ewsaddwarning);
        assertEquals("请输入正确的数值！", toast());
        ((CheckBox) ews.findViewById(R.id.cbVolUpper)).setChecked(false);
        set(R.id.cbPriceLower, R.id.etPriceLower, "76000");
        press(R.id.ewsaddwarning);
        // A lower limit equal to the upper one is refused with the greater-than message.
        assertEquals("价格下限大于价格上限！", toast());
        // Every refusal above only shows a toast; none opens a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void modifyDeleteOneAndDeleteAll() {
        openWarnings();
        press(R.id.warnsetting);
        // The settings list holds just the two active warnings, with m2509 second and its
        // open-interest limit in column 4.
        assertTrue(listed(ews.warnRows, 2));
        assertEquals("m2509", row(ews.warnRows, 1)[0].trim());
        assertEquals("100000", row(ews.warnRows, 1)[4]);

        // modify the second: its form comes filled in; a new open interest limit
        select(2);
        press(888);
        assertEquals("修改预警", ((TextView) ews.findViewById(R.id.ewstitle)).getText().toString());
        // The edit form comes filled with the selected warning's stored open-interest limit.
        assertEquals("100000", ((EditText) ews.findViewById(R.id.etHoldUpper)).getText().toString());
        ((EditText) ews.findViewById(R.id.etHoldUpper)).setText("90000");
        press(R.id.ewsaddwarning);
        answer("修改成功");
        // Waits for both the count and the new value, because the list is filled again after the
        // answer.
        assertTrue(AppDriver.waitFor(() -> ews.warnRows.size() == 2 && row(ews.warnRows, 1)[4].equals("90000"),
                AppDriver.TIMEOUT));

        // delete the selected first one
        select(1);
        press(889);
        // The toast text is polled because the delete reply arrives after the press.
        assertTrue(AppDriver.waitFor(() -> "删除预警单成功！".equals(toast()), AppDriver.TIMEOUT));
        assertEquals(1, ews.warnRows.size());
        assertEquals("m2509", row(ews.warnRows, 0)[0].trim());

        // delete all, then ask the server again
        press(890);
        answer(ews.getString(R.string.app_name));
        // The rows are emptied as soon as the confirmation is answered, before the server's reply
        // toast.
        assertEquals(0, ews.warnRows.size());
        assertTrue(AppDriver.waitFor(() -> "删除预警单成功！".equals(toast()), AppDriver.TIMEOUT));
        press(891);
        // The condition never holds, so this waits the full 500 ms, letting a fresh query return
        // before the list is checked again.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(0, ews.warnRows.size());
    }

    @Test
    public void historyListsTriggeredAndExpiredAndClears() {
        // the market passes the cu2506 warning's upper limit of 80000
        ListHandlers.trade(3000, "cu2506", 81000, 5);
        openWarnings();
        press(R.id.warnrecord);
        assertEquals(598, ews.currentView);
        // Three entries: cu2506 and SR509 triggered, then the expired one last.
        assertTrue(listed(ews.historyRows, 3));
        assertEquals("沪铜2506", row(ews.historyRows, 0)[1]);
        assertEquals("81000", row(ews.historyRows, 0)[2]);
        // The trailing space is part of the reason text as listed.
        assertEquals("超过价格上限 ", row(ews.historyRows, 0)[3]);
        assertEquals("已触发", row(ews.historyRows, 0)[4]);
        assertEquals("白糖509", row(ews.historyRows, 1)[1]);
        assertEquals("低于价格下限 ", row(ews.historyRows, 1)[3]);
        assertEquals("已过期", row(ews.historyRows, 2)[4]);

        press(1000);
        answer(ews.getString(R.string.app_name));
        // Clearing needs the app-named confirmation, and the success toast arrives later, so it is
        // polled.
        assertTrue(AppDriver.waitFor(() -> "清除预警历史成功！".equals(toast()), AppDriver.TIMEOUT));
        assertEquals(0, ews.historyRows.size());
        press(1001);
        AppDriver.waitFor(() -> false, 500);
        assertEquals(0, ews.historyRows.size());
        // With the history already empty, the clear press only toasts that there is no history.
        press(1000);
        assertEquals("当前没有历史预警！", toast());
    }
}
