/*
 * Drives the trade panel of JMarketTaxi on top of the detail view that setUp opens for the main
 * contracts' first row. Helpers click and then run AppDriver.waitFor once, fill fields, wait for
 * an AlertDialog with a given title through ShadowAlertDialog, and press its buttons. Most tests
 * start with tradeLogin, which goes through the risk dialog and the login form and waits for the
 * holdings table. Results are read from tradeModelHandler.tableContent and the panel's text views,
 * while ListHandlers and TradeServer feed trades and drop or restore the connection. Saved trade
 * settings live in SharedPreferences and AppState.config, so some tests check them after a save.
 */
package com.allerel.market;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.calnodor.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.ListHandlers;
import stubs.TradeServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trade jobs, each from JQuoteMain: logged in to the stand-ins, the main contracts'
 * first row (cu2506: bid 75190, ask 75200, 5 a lot, tick 10) opened in the detail view, and the trade
 * panel's login with an account of stubs/data/trade.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    private JMarketTaxi taxi;

    @Before
    public void setUp() {
        // Opens list 1 from the market view that AppDriver logs in to, and waits until the quote
        // rows exist so rowHeight can be used.
        taxi = AppDriver.openTaxi(AppDriver.loginToMarket(), 1);
        wait(() -> taxi.marketData.quoteTable.quoteRows != null);
        // Centre of row 1, the first contract, with the header as row 0: a rowHeight of 40 gives y
        // 60.
        float y = taxi.marketData.quoteTable.rowHeight * 1.5f;
        AppDriver.tap(taxi.myTaxisView, 20, y);
        // In TAXI mode a first tap does not open the detail, so the row is tapped a second time.
        if (taxi.marketController.getPageType() == ViewMode.TAXI) {
            AppDriver.tap(taxi.myTaxisView, 20, y);
        }
        // A 600 ms pause lets the detail load before the test starts; the false condition makes
        // waitFor run the whole time.
        AppDriver.waitFor(() -> false, 600);
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private static void wait(BooleanSupplier done) {
        // Unlike the bare AppDriver.waitFor calls used as pauses, this fails the test when the
        // condition is not met within TIMEOUT.
        assertTrue(AppDriver.waitFor(done, AppDriver.TIMEOUT));
    }

    private void click(int id) {
        taxi.findViewById(id).performClick();
        // A zero-length wait follows each click before the test reads what the click changed.
        AppDriver.waitFor(() -> true, 0);
    }

    private String text(int id) {
        return ((TextView) taxi.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) taxi.findViewById(id)).setText(text);
    }

    private static String toast() {
        AppDriver.waitFor(() -> true, 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog titled title to show, and returns it. */
    private static AlertDialog dialog(String title) {
        wait(() -> {
            // The title is compared through String.valueOf, so a dialog with no title never
            // matches.
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        // Returns the latest dialog again, which is the matched one as long as nothing newer
        // opened in between.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    private String[][] rows() {
        // Null while the panel has no table content; tests check for null before reading rows.
        return taxi.tradeModelHandler.tableContent;
    }

    /** The trade button, the risk warning, and the login form filled with the picture's code. */
    private void openLoginForm(String account, String password) {
        click(R.id.btnTrade);
        press(dialog("风险提示"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(taxi.tradeLoginLayout.isShown());
        type(R.id.loginName, account);
        type(R.id.loginPwd, password);
        // The code is read from authCodeView, so the login passes the code check.
        type(R.id.verification_code, taxi.authCodeView.getCode());
    }

    /** A full trade login with the stored setup (no statement shown); the holdings then show. */
    private void tradeLogin(String account) {
        openLoginForm(account, "123456");
        click(R.id.btnLogin);
        // The holdings table filling in marks the end of the login.
        wait(() -> taxi.taxiTradeLayout.isShown() && rows() != null);
    }

    /** The trade setup's statement box ticked or not, saved; then out of trading and the form again. */
    private void saveStatementBoxAndLogBackIn(boolean ticked) {
        click(R.id.btn_set);
        View setup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CheckBox box = (CheckBox) setup.findViewById(R.id.cb_jiesuandan);
        // The box must start opposite to the wanted state, so calls must alternate: ticked first,
        // then unticked.
        assertEquals(!ticked, box.isChecked());
        box.setChecked(ticked);
        setup.findViewById(R.id.btntradesave).performClick();
        // Leaves trading and logs in again with the saved setting, stopping before the statement
        // step so the caller handles it.
        click(R.id.exit);
        openLoginForm("880001", "123456");
        click(R.id.btnLogin);
    }

    private AlertDialog answer() {
        return dialog("交易服务器提示");
    }

    @Test
    public void tradeLoginChecksCodeAndPasswordAndNeedsTheStatement() {
        // Writes SettleInfo 0 into the trade129 preferences before login; with that value the
        // login below asks for the statement.
        RuntimeEnvironment.getApplication().getSharedPreferences("trade129", 0).edit().putInt("SettleInfo", 0).commit();
        openLoginForm("880001", "123456");
        // Types a code certain to differ from the one shown: 1111 when the picture shows 0000,
        // otherwise 0000.
        type(R.id.verification_code, taxi.authCodeView.getCode().equals("0000") ? "1111" : "0000");
        click(R.id.btnLogin);
        assertEquals("验证码错误", toast());
        // A wrong code also empties the code field, so it has to be typed again for each try.
        assertEquals("", text(R.id.verification_code));
        type(R.id.loginPwd, "000000");
        type(R.id.verification_code, taxi.authCodeView.getCode());
        click(R.id.btnLogin);
        AlertDialog refused = answer();
        // A wrong password is refused by the server, and the reply stays on the login form after
        // the dialog closes.
        assertEquals("您的客户号/密码不正确", message(refused));
        press(refused, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("您的客户号/密码不正确", text(R.id.tvlogintrade));
        type(R.id.loginPwd, "123456");
        type(R.id.verification_code, taxi.authCodeView.getCode());
        click(R.id.btnLogin);
        AlertDialog statement = dialog("结算单");
        String shown = ((TextView) statement.findViewById(R.id.t_newstext)).getText().toString();
        assertTrue(shown, shown.contains("客户号：880001") && shown.contains("持仓 cu2506 买入 2手 均价78000"));
        // Declining the statement ends the login: the form closes and the market data is not
        // loaded.
        press(statement, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(taxi.tradeLoginLayout.isShown());
        assertFalse(taxi.tradeModelHandler.marketLoaded);
        openLoginForm("880001", "123456");
        click(R.id.btnLogin);
        // Accepting the statement gets a confirmation, and the holdings then show the one cu2506
        // position from the statement.
        press(dialog("结算单"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog done = dialog("交易服务器提示");
        assertEquals("结算单确认成功！", message(done));
        press(done, AlertDialog.BUTTON_NEGATIVE);
        wait(() -> taxi.taxiTradeLayout.isShown() && rows() != null);
        assertEquals("持仓单 [1-1]", text(R.id.tradetitle));
        assertEquals(Arrays.asList("cu2506", "2", "0", "买入", "78000"), Arrays.asList(rows()[0]).subList(0, 5));
        assertEquals("cu2506", text(R.id.orderCode));
        // The saved server is the one chosen in the form's server list, not the save box's state.
        assertEquals(0, AppState.config.account.serverIndex);
    }

    @Test
    public void buyAndSellFromTheFormWithStepsAndConfirmation() {
        tradeLogin("880001");
        click(R.id.orderbtnPrice);
        // The price mode shows its label in the price field, with the bid 75190 on the buy button
        // and the ask 75200 on the sell button.
        assertEquals("对手价", text(R.id.OrderPrice));
        assertEquals("75190", text(R.id.orderbtnBuyPrice));
        assertEquals("75200", text(R.id.orderbtnSellPrice));
        click(R.id.backbtn02);
        // The first step up takes the ask, 75200; the next adds the tick of 10, giving 75210, and
        // the step down returns to 75200.
        assertEquals("75200", text(R.id.OrderPrice));
        click(R.id.backbtn02);
        assertEquals("75210", text(R.id.OrderPrice));
        click(R.id.backbtn01);
        assertEquals("75200", text(R.id.OrderPrice));
        click(R.id.backbtn04);
        assertEquals("2", text(R.id.OrderNumber));
        // Two steps down from 2 leave 1, so the form's quantity does not fall below one.
        click(R.id.backbtn03);
        click(R.id.backbtn03);
        assertEquals("1", text(R.id.OrderNumber));
        // Buying at the shown price sends at once with no confirmation dialog; the reply gives
        // order number 1001.
        click(R.id.orderbtnBuyPrice);
        AlertDialog bought = answer();
        assertEquals("委托发送成功\n委托号为:1001", message(bought));
        press(bought, AlertDialog.BUTTON_NEGATIVE);
        click(R.id.one_toggle);
        taxi.closeTodayRadio.setChecked(true);
        type(R.id.OrderPrice, "75190");
        // With one_toggle clicked and the close-today radio set, the sell first shows a
        // confirmation listing code, side, quantity and price.
        click(R.id.orderbtnSellPrice);
        AlertDialog confirm = dialog("委托确认");
        assertEquals("合约:cu2506\n方向:卖出  平今\n数量:1\n价格:75190\n确认吗？", message(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        AlertDialog sold = answer();
        assertEquals("委托发送成功\n委托号为:1002", message(sold));
        press(sold, AlertDialog.BUTTON_NEGATIVE);
        // Nine lots are more than can be closed, and the server refuses the order.
        type(R.id.OrderNumber, "9");
        click(R.id.orderbtnSellPrice);
        press(dialog("委托确认"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("可平仓数量不足，委托失败！", message(answer()));
    }

    @Test
    public void maximumOpenableQuantityFollowsTheTypedPrice() {
        tradeLogin("880001");
        type(R.id.OrderPrice, "75200");
        click(R.id.orderbtnCheckBigOpen);
        // 24 lots at 75200; doubling the price to 150400 halves the answer to 12.
        wait(() -> text(R.id.OrdertxtBigOpen).equals("24"));
        assertTrue(taxi.openBigNumView.isShown());
        type(R.id.OrderPrice, "150400");
        click(R.id.orderbtnCheckBigOpen);
        wait(() -> text(R.id.OrdertxtBigOpen).equals("12"));
    }

    @Test
    public void holdingsPageAndFillTheFormAndQuickCloseAndLock() {
        tradeLogin("880002");
        // The login asks for the holdings before the table is laid out, so without its row count
        // (all six come); the holdings button asks for the first page of the table's five rows.
        click(R.id.btn_hold);
        wait(() -> rows() != null && rows().length == 5);
        assertEquals("持仓单 [1-5]", text(R.id.tradetitle));
        assertEquals(5, rows().length);
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_DOWN, 20, 20);
        // Dragging down 150 pixels moves to the second page, holding only the sixth position,
        // rb2510; pageNo counts from 0.
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_MOVE, 20, 170);
        AppDriver.waitFor(() -> false, 400);
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_UP, 20, 170);
        wait(() -> rows() != null && rows().length == 1 && rows()[0][0].equals("rb2510"));
        assertEquals(1, taxi.pageNo);
        // The 700 ms pause keeps the next drag apart from the last one.
        AppDriver.waitFor(() -> false, 700);
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_DOWN, 20, 170);
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_MOVE, 20, 20);
        AppDriver.waitFor(() -> false, 400);
        AppDriver.touch(taxi.tradeTable, MotionEvent.ACTION_UP, 20, 20);
        wait(() -> rows() != null && rows().length == 5);
        assertEquals(0, taxi.pageNo);
        AppDriver.waitFor(() -> false, 700);
        // Tapping row 1, cu2506 with 3 lots, fills the form for closing all of it.
        AppDriver.tap(taxi.tradeTable, 20, taxi.tradeModelHandler.rowHeight * 1.5f);
        wait(() -> text(R.id.OrderNumber).equals("3") && taxi.closeStoreRadio.isChecked());
        assertEquals("cu2506", text(R.id.orderCode));
        click(R.id.quickclose);
        AlertDialog close = dialog("委托确认");
        // The quick close sells the 3 lots at the bid, 75190.
        assertEquals("合约:沪铜2506\n方向:卖出  平仓\n数量:3\n价格:75190\n确认吗？", message(close));
        press(close, AlertDialog.BUTTON_POSITIVE);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        click(R.id.btn_hold);
        wait(() -> rows() != null && rows().length == 5 && rows()[0][0].equals("al2508"));
        // After the close, al2508 is first; the quick lock opens the opposite side, buying 2 at
        // 21055.
        click(R.id.quicklock);
        AlertDialog lock = dialog("委托确认");
        assertEquals("合约:沪铝2508\n方向:买入  开仓\n数量:2\n价格:21055\n确认吗？", message(lock));
        press(lock, AlertDialog.BUTTON_POSITIVE);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        AppDriver.waitFor(() -> false, 600);
        click(R.id.btn_deal);
        wait(() -> text(R.id.tradetitle).equals("成交单 [1-2]"));
        // Fills are listed newest first, so the lock's fill comes before the close's.
        assertEquals(Arrays.asList("al2508", "买入开仓", "21055", "2", "1002"), Arrays.asList(rows()[0]).subList(0, 5));
        assertEquals(Arrays.asList("cu2506", "卖出平仓", "75190", "3", "1001"), Arrays.asList(rows()[1]).subList(0, 5));
        AppDriver.waitFor(() -> false, 600);
        click(R.id.btn_commissioned);
        wait(() -> text(R.id.tradetitle).equals("委托单 [1-2]"));
        assertEquals("已成", rows()[0][5]);
    }

    @Test
    public void tappingAHoldingOfAnotherContractFillsItsClose() {
        tradeLogin("880002");
        click(R.id.btn_hold);
        wait(() -> rows() != null && rows().length == 5);
        // Row 2, at 2.5 row heights, is al2508; tapping it fills its code and 2 lots with closing
        // set.
        AppDriver.tap(taxi.tradeTable, 20, taxi.tradeModelHandler.rowHeight * 2.5f);
        wait(() -> text(R.id.orderCode).equals("al2508") && text(R.id.OrderNumber).equals("2"));
        assertTrue(taxi.closeStoreRadio.isChecked());
        type(R.id.OrderPrice, "21055");
        click(R.id.orderbtnBuyPrice);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        click(R.id.btn_hold);
        // Buying 2 at 21055 closes that position, so al2508 leaves the holdings.
        wait(() -> rows() != null && Arrays.stream(rows()).noneMatch(r -> r[0].equals("al2508")));
    }

    @Test
    public void cancelTickedRestingEntrusts() {
        tradeLogin("880001");
        click(R.id.orderbtnPrice);
        click(R.id.orderbtnBuyPrice);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        click(R.id.btn_revocation);
        wait(() -> text(R.id.tradetitle).equals("委托撤单 [1-1]"));
        assertTrue(taxi.cheDanButton.isShown());
        // The bought order is still resting, so it is listed for cancelling with its status.
        assertEquals(Arrays.asList("cu2506", "买入开仓", "75190", "1", "1001", "已报"), Arrays.asList(rows()[0]).subList(0, 6));
        click(R.id.chedan);
        // Cancelling with no row ticked only shows a toast.
        assertEquals("请选择需要撤单的委托！", toast());
        AppDriver.tap(taxi.tradeTable, 20, taxi.tradeModelHandler.rowHeight * 1.5f);
        // The tap ticks the checkbox in cells[1][0], row 0 being the header.
        assertTrue(taxi.tradeModelHandler.tablePanel.cells[1][0].label.isChecked());
        click(R.id.chedan);
        AlertDialog result = dialog("撤单结果");
        assertEquals("委托号1001，撤单结果：撤单成功\n", message(result));
        press(result, AlertDialog.BUTTON_NEGATIVE);
        // Once the only order is cancelled the list is empty: a toast says so and rows turns null.
        wait(() -> "当前没有可撤单！".equals(toast()));
        assertNull(rows());
    }

    @Test
    public void fundsShowTheAccountsBalances() {
        tradeLogin("880001");
        // Pauses 600 ms after login before asking for the funds.
        AppDriver.waitFor(() -> false, 600);
        click(R.id.btn_funds);
        wait(() -> text(R.id.txtfunds1).equals("922000.00"));
        assertEquals("资金明细", text(R.id.tradetitle));
        assertTrue(taxi.fundsTable.isShown());
        assertFalse(taxi.tradeTable.isShown());
        assertEquals("78000.00", text(R.id.txtfunds2));
        assertEquals("-28000.00", text(R.id.txtfunds3));
        assertEquals(-16711936, ((TextView) taxi.findViewById(R.id.txtfunds3)).getCurrentTextColor());
        assertEquals("0.00", text(R.id.txtfunds4));
    }

    @Test
    public void bankAndFuturesTransfersBalancesAndRecords() {
        tradeLogin("880001");
        AppDriver.waitFor(() -> false, 600);
        click(R.id.btn_transfer);
        wait(() -> taxi.bankLoaded && "当前没有转帐记录！".equals(toast()));
        // The transfer page lists two bank accounts and no transfer records yet.
        assertEquals(2, taxi.bankAccountSpinner.getAdapter().getCount());
        assertEquals("建设银行", taxi.bankAccountSpinnerB.getAdapter().getItem(1));
        // Each input is checked in turn, amount, bank password, then fund password, and each
        // missing one stops the transfer with a toast.
        click(R.id.btn_mbank_fur);
        assertEquals("输入的金额不合法！", toast());
        type(R.id.tradeNumber, "10000");
        click(R.id.btn_mbank_fur);
        assertEquals("请输入银行密码！", toast());
        type(R.id.tradeBankPwd, "888888");
        click(R.id.btn_mbank_fur);
        assertEquals("请输入资金密码！", toast());
        type(R.id.tradeDepositPwd, "123456");
        click(R.id.btn_mbank_fur);
        AlertDialog in = answer();
        assertEquals("操作成功，请查询转帐流水，流水号:9001", message(in));
        press(in, AlertDialog.BUTTON_NEGATIVE);
        ListView records = (ListView) taxi.findViewById(R.id.tranlist);
        wait(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        // Moving 10000 in raises the balance from 922000 to 932000.
        wait(() -> text(R.id.edcheckprice).equals("932000.00"));
        // The minus button takes 10000 off: a fraction that rounds up carries into the units, and a
        // number too long for an int stays as typed.
        type(R.id.tradeNumber, "10000.999");
        click(R.id.btn_transamountback);
        // For example, 10000.999 becomes 10001 before 10000 is taken off, leaving 1; the text is
        // trimmed before comparing.
        assertEquals("1", text(R.id.tradeNumber).trim());
        type(R.id.tradeNumber, "99999999999");
        click(R.id.btn_transamountback);
        assertEquals("99999999999", text(R.id.tradeNumber));
        type(R.id.tradeNumber, "2000");
        type(R.id.tradeBankPwd, "888888");
        type(R.id.tradeDepositPwd, "123456");
        click(R.id.btn_mfur_bank);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        // The records list grows to two, newest first: the 2000 transfer out gets number 9002.
        wait(() -> records.getAdapter().getCount() == 2);
        View first = records.getAdapter().getView(0, null, records);
        assertEquals("9002", ((TextView) first.findViewById(R.id.tv_name01)).getText().toString());
        assertEquals("期货转银行", ((TextView) first.findViewById(R.id.tv_name06)).getText().toString());
        assertEquals("2000.00", ((TextView) first.findViewById(R.id.tv_name07)).getText().toString());
        // The balance query uses its own pair of password fields.
        type(R.id.tradeBankPwd_b, "888888");
        type(R.id.tradeDepositPwd_b, "123456");
        click(R.id.btnbalance);
        assertEquals("工商银行余额：492000.00", message(answer()));
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        type(R.id.edcheckprice, "");
        click(R.id.btn_checkprice);
        // With the field cleared, the check reloads the balance: 932000 less the 2000 sent out
        // gives 930000.
        wait(() -> text(R.id.edcheckprice).equals("930000.00"));
    }

    @Test
    public void tradeSettingsAreSavedAndUsedByTheOrderForm() {
        tradeLogin("880001");
        click(R.id.btn_set);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View setup = popup.getContentView();
        // Defaults: quantity 1, price step field disabled, risk confirmation ticked.
        assertEquals("1", ((EditText) setup.findViewById(R.id.tradenumber)).getText().toString());
        assertFalse(setup.findViewById(R.id.editprice).isEnabled());
        assertTrue(((CheckBox) setup.findViewById(R.id.cb_fengxian)).isChecked());
        ((EditText) setup.findViewById(R.id.tradenumber)).setText("0");
        setup.findViewById(R.id.btntradesave).performClick();
        // Quantity 0 is refused and the field is emptied.
        assertEquals("保存失败。请输入正确的数值！", toast());
        assertEquals("", ((EditText) setup.findViewById(R.id.tradenumber)).getText().toString());
        ((EditText) setup.findViewById(R.id.tradenumber)).setText("3");
        ((CheckBox) setup.findViewById(R.id.cb_price)).setChecked(true);
        ((EditText) setup.findViewById(R.id.editprice)).setText("1000");
        setup.findViewById(R.id.btntradesave).performClick();
        // A step of 1000 is out of range; the save fails and the popup stays open.
        assertEquals("保存失败。最小变动价位超出数值范围！", toast());
        assertTrue(popup.isShowing());
        ((EditText) setup.findViewById(R.id.editprice)).setText("20");
        ((CheckBox) setup.findViewById(R.id.cb_fengxian)).setChecked(false);
        // Step 20 and quantity 3 are saved with confirmation off, which sets confirmFlag to 1 and
        // puts 3 in the order form.
        setup.findViewById(R.id.btntradesave).performClick();
        AppDriver.waitFor(() -> true, 0);
        assertFalse(popup.isShowing());
        assertEquals("3", text(R.id.OrderNumber));
        assertEquals(1, AppState.confirmFlag);
        click(R.id.orderbtnPrice);
        click(R.id.backbtn02);
        click(R.id.backbtn02);
        // The first step up takes the ask, 75200, and the second adds the saved step of 20, giving
        // 75220.
        assertEquals("75220", text(R.id.OrderPrice));
        type(R.id.OrderNumber, "7");
        // The default button puts back the saved quantity over the typed 7.
        click(R.id.orderbtnDefault);
        assertEquals("3", text(R.id.OrderNumber));
        // Reloading the cache shows the settings reached storage.
        AppState.config.cache.load();
        assertEquals(3, AppState.config.cache.entrustNumber);
        assertEquals("20", AppState.config.cache.entrustPrice);
    }

    @Test
    public void changeTradePasswordChecksInputsThenAsksTheServer() {
        tradeLogin("880001");
        click(R.id.btn_password);
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Inputs are checked before the server is asked: first an empty current password, then a
        // new password equal to the old, then a confirmation that differs.
        form.findViewById(R.id.btnpwdmodify).performClick();
        assertEquals("请输入当前密码！", toast());
        ((EditText) form.findViewById(R.id.edCurrentPWD)).setText("123456");
        ((EditText) form.findViewById(R.id.edNewPWD)).setText("123456");
        ((EditText) form.findViewById(R.id.edCheckedPWD)).setText("123456");
        form.findViewById(R.id.btnpwdmodify).performClick();
        assertEquals("新密码不能与旧密码相同！", toast());
        ((EditText) form.findViewById(R.id.edNewPWD)).setText("654321");
        ((EditText) form.findViewById(R.id.edCheckedPWD)).setText("654320");
        form.findViewById(R.id.btnpwdmodify).performClick();
        assertEquals("新密码与确认密码不一致，请重新输入！", toast());
        ((EditText) form.findViewById(R.id.edCurrentPWD)).setText("111111");
        ((EditText) form.findViewById(R.id.edCheckedPWD)).setText("654321");
        // Inputs that pass the checks reach the server, which refuses the wrong current password.
        form.findViewById(R.id.btnpwdmodify).performClick();
        AlertDialog wrong = answer();
        assertEquals("原交易密码错误！", message(wrong));
        press(wrong, AlertDialog.BUTTON_NEGATIVE);
        click(R.id.btn_password);
        form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.edCurrentPWD)).setText("123456");
        ((EditText) form.findViewById(R.id.edNewPWD)).setText("654321");
        ((EditText) form.findViewById(R.id.edCheckedPWD)).setText("654321");
        form.findViewById(R.id.btnpwdmodify).performClick();
        // Success brings a dialog titled with the app name, then the risk dialog and the login
        // form, where the new password works.
        AlertDialog changed = dialog(taxi.getString(R.string.app_name));
        assertEquals("密码修改成功， 点确定后将跳转到交易登录界面！", message(changed));
        press(changed, AlertDialog.BUTTON_NEGATIVE);
        press(dialog("风险提示"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(taxi.tradeLoginLayout.isShown());
        assertFalse(taxi.taxiTradeLayout.isShown());
        type(R.id.loginName, "880001");
        type(R.id.loginPwd, "654321");
        type(R.id.verification_code, taxi.authCodeView.getCode());
        click(R.id.btnLogin);
        wait(() -> taxi.taxiTradeLayout.isShown());
    }

    @Test
    public void theSavedStatementBoxDecidesTheNextTradeLogin() {
        tradeLogin("880001");
        // With the box ticked the next login shows the statement, and accepting it leads to the
        // server's confirmation.
        saveStatementBoxAndLogBackIn(true);
        press(dialog("结算单"), AlertDialog.BUTTON_POSITIVE);
        press(dialog("交易服务器提示"), AlertDialog.BUTTON_NEGATIVE);
        wait(() -> taxi.taxiTradeLayout.isShown() && rows() != null);
        // With the box unticked the login goes straight to the holdings, and the latest dialog is
        // still the risk warning.
        saveStatementBoxAndLogBackIn(false);
        wait(() -> taxi.taxiTradeLayout.isShown() && rows() != null);
        assertEquals("风险提示", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void refreshExitAndReconnectAfterTheConnectionDrops() {
        tradeLogin("880001");
        click(R.id.orderbtnPrice);
        click(R.id.orderbtnBuyPrice);
        press(answer(), AlertDialog.BUTTON_NEGATIVE);
        // A trade at 75180 fills the resting buy, so after refresh the cu2506 position shows 3
        // lots.
        ListHandlers.trade(3000, "cu2506", 75180, 1);
        click(R.id.refresh);
        wait(() -> rows() != null && "3".equals(rows()[0][1]));
        // Stopping the server brings up the disconnect dialog titled with the app name.
        TradeServer.stop();
        AlertDialog dropped = dialog(taxi.getString(R.string.app_name));
        assertEquals("您目前已断线，点击重连将保持当前状态重新连接网络，请稍后！", message(dropped));
        // While disconnected the quick close only shows a waiting toast.
        click(R.id.quickclose);
        assertEquals("请稍等，正在重新连接行情服务器！", toast());
        TradeServer.start();
        // The server is started again before the reconnect button is pressed, and reconnectCount
        // goes to 1.
        press(dropped, AlertDialog.BUTTON_POSITIVE);
        wait(() -> taxi.tradeModelHandler.reconnectCount == 1);
        AppDriver.waitFor(() -> false, 600);
        click(R.id.btn_deal);
        // After the reconnect the fill list still shows the one trade.
        wait(() -> text(R.id.tradetitle).equals("成交单 [1-1]"));
        click(R.id.exit);
        // Exit hides both the trade panel and the login form and leaves the market data unloaded.
        assertFalse(taxi.taxiTradeLayout.isShown());
        assertFalse(taxi.tradeLoginLayout.isShown());
        assertFalse(taxi.tradeModelHandler.marketLoaded);
    }
}
