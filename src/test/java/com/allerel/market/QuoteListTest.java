/*
 * Drives the quote list page, JMarketTaxi, opened from the market view that setUp logs in to
 * through AppDriver. Each test calls open or restart first, since the helpers all read taxi.
 * Helpers read the shown codes from the page's QuoteTable, poll with AppDriver.waitFor until they
 * match, then assert so a timeout reports the difference. Taps and swipes go to myTaxisView at
 * points worked out from rowHeight and the header cells' bounds. What the server got is read back
 * from ListHandlers and QuoteServer, and restart checks what survives a new launch.
 */
package com.allerel.market;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allerel.AppConfig;
import com.allerel.AppDriver;
import com.allerel.R;
import com.app.quote.ColumnConfig;
import com.app.quote.QuoteTable;
import com.calnodor.FloatRect;
import com.calnodor.NumberFormatter;
import com.net.packet.QueryRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ListHandlers;
import stubs.QuoteServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The quote-list jobs, each from JQuoteMain, logged in to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {
    /** The main contracts of contracts.txt and the contracts of 上海期货, in the file's order. */
    static final List<String> MAIN = Arrays.asList("cu2506", "al2508", "zn2508", "au2508", "ag2506", "rb2510",
            "ru2505", "m2601", "y2509", "p2509", "c2505", "i2509", "SR505", "CF509", "TA505", "MA505", "FG509");
    /**
     * Nineteen codes; headerTapsSortAndSwipesPage relies on this count through the length 19 and
     * the index 18.
     */
    static final List<String> SHANGHAI = Arrays.asList("cu2506", "cu2507", "cu2508", "al2506", "al2507",
            "al2508", "zn2506", "zn2507", "zn2508", "au2506", "au2508", "au2510", "ag2506", "ag2508", "rb2505",
            "rb2510", "rb2601", "ru2505", "ru2509");

    /**
     * Set by setUp and replaced by restart; open needs it to reach a page.
     */
    private JMarketView market;
    /**
     * Set by open from the ActivityController; null until then, so helpers such as table and codes
     * need open first.
     */
    private JMarketTaxi taxi;
    /**
     * Kept so the landscape test can send configurationChange to the page's activity.
     */
    private ActivityController<JMarketTaxi> controller;

    @Before
    public void setUp() {
        market = AppDriver.loginToMarket();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private QuoteTable table() {
        return taxi.marketData.quoteTable;
    }

    /**
     * Returns an empty list while quoteItems is null, which is how an empty watch list compares
     * equal to a new ArrayList.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<String>();
        if (table().quoteItems != null) {
            for (QueryRequest item : table().quoteItems) {
                // The row's key code is turned into the text form the test lists use.
                codes.add(NumberFormatter.toCode(item.key.code));
            }
        }
        return codes;
    }

    private void waitCodes(List<String> expected) {
        // The wait's result is ignored, so the assertion after it is what fails on timeout.
        AppDriver.waitFor(() -> codes().equals(expected), AppDriver.TIMEOUT);
        assertEquals(expected, codes());
    }

    private void open(int position) {
        controller = AppDriver.openTaxiPage(market, position);
        taxi = controller.get();
    }

    /** A new start of the app, logging in by itself. */
    private void restart() {
        AppDriver.reset();
        market = AppDriver.started(AppDriver.launch().get(), JMarketView.class).get();
    }

    private void back() {
        // Clicks back at most three times, stopping as soon as the activity is finishing; the
        // assertion fails if three clicks were not enough.
        for (int i = 0; i < 3 && !taxi.isFinishing(); i++) {
            taxi.findViewById(R.id.btnBackmain).performClick();
        }
        assertTrue(taxi.isFinishing());
    }

    private String toast() {
        AppDriver.waitFor(() -> true, 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private String title() {
        return ((TextView) taxi.findViewById(R.id.future_name)).getText().toString();
    }

    private void waitTitle(String expected) {
        AppDriver.waitFor(() -> title().equals(expected), AppDriver.TIMEOUT);
        assertEquals(expected, title());
    }

    private void tapHeader(int column) {
        // Taps the centre of header row 0's cell for the column: bounds left 0, right 100, top 0,
        // bottom 40 give a tap at 50, 20.
        FloatRect r = table().table.cells[0][column].bounds();
        AppDriver.tap(taxi.myTaxisView, (r.left + r.right) / 2, (r.top + r.bottom) / 2);
    }

    private void tapRow(int row) {
        // Row 0 is the header, so row 1 is the first contract: with rowHeight 40, row 1 is tapped
        // at y 60.
        AppDriver.tap(taxi.myTaxisView, 20, table().rowHeight * row + table().rowHeight / 2f);
    }

    private void openDetail(int row) {
        tapRow(row);
        // In TAXI mode the first tap does not open the detail, so the row is tapped again; either
        // way the detail view must then be visible.
        if (taxi.marketController.getPageType() == ViewMode.TAXI) {
            tapRow(row);
        }
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.otherview).getVisibility());
    }

    private float[] lastPrices() {
        float[] prices = new float[table().quoteRows.length];
        for (int i = 0; i < prices.length; i++) {
            // The tests treat scaleX as the row's last price, as the trade pushed in the first
            // test shows.
            prices[i] = table().quoteRows[i].scaleX;
        }
        return prices;
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void clickTab(int index) {
        // Tabs are looked up by view id, so each tab's id equals its index.
        taxi.buttonGroup.findViewById(index).performClick();
    }

    private void swipe(float fromY, float toY) {
        AppDriver.touch(taxi.myTaxisView, MotionEvent.ACTION_DOWN, 100, fromY);
        AppDriver.touch(taxi.myTaxisView, MotionEvent.ACTION_MOVE, 100, toY);
        // The 400 ms pause between the move and the lift is part of the gesture as sent; a fixed x
        // of 100 keeps it vertical.
        AppDriver.waitFor(() -> false, 400);
        AppDriver.touch(taxi.myTaxisView, MotionEvent.ACTION_UP, 100, toY);
    }

    @Test
    public void menuOpensWatchListMainContractsAndOptionGroup() {
        open(0);
        // The watch list starts empty, so the page shows a toast and no rows.
        assertEquals("当前没有自选！", toast());
        assertEquals(new ArrayList<String>(), codes());
        back();
        open(1);
        waitCodes(MAIN);
        // A trade for cu2506 at 76000 is pushed through ListHandlers, and the first row must pick
        // the price up.
        ListHandlers.trade(3000, "cu2506", 76000, 5);
        AppDriver.waitFor(() -> table().quoteRows[0].scaleX == 76000f, AppDriver.TIMEOUT);
        assertEquals(76000f, table().quoteRows[0].scaleX, 0f);
        assertEquals(7807, table().quoteRows[0].timeC);
        back();
        open(5);
        // Group 5 holds three contracts, and its tab label ends in the marker that shows it can
        // open sub-blocks.
        waitCodes(Arrays.asList("cu2506", "m2509", "SR509"));
        assertEquals("主力合约 ▲", ((RadioButton) taxi.buttonGroup.findViewById(5)).getText().toString());
    }

    @Test
    public void tabsSwitchAndMarkedTabOpensSubBlocks() {
        open(1);
        waitCodes(MAIN);
        clickTab(2);
        waitCodes(SHANGHAI);
        // Clicking the already selected tab 2 again opens the block popup rather than reloading
        // the list.
        clickTab(2);
        ListView blocks = (ListView) popup().getContentView().findViewById(R.id.viewba);
        assertEquals("全部", ((TextView) blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.tvdropdownitem)).getText().toString());
        // Item 0 is the whole group; item 1 narrows it to the three cu contracts and closes the
        // popup.
        blocks.performItemClick(null, 1, 1);
        waitCodes(Arrays.asList("cu2506", "cu2507", "cu2508"));
        assertFalse(popup().isShowing());
        clickTab(2);
        blocks = (ListView) popup().getContentView().findViewById(R.id.viewba);
        blocks.performItemClick(null, 0, 0);
        waitCodes(SHANGHAI);
    }

    @Test
    public void headerTapsSortAndSwipesPage() {
        open(2);
        waitCodes(SHANGHAI);
        tapHeader(1);
        // A first tap on column 1 sorts: the table turns dirty, keeps all 19 rows, and prices must
        // not rise from row to row.
        AppDriver.waitFor(() -> table().dirty && table().quoteRows != null && table().quoteRows.length == 19, AppDriver.TIMEOUT);
        float[] prices = lastPrices();
        for (int i = 1; i < prices.length; i++) {
            assertTrue(prices[i - 1] >= prices[i]);
        }
        tapHeader(1);
        // A second tap on the same header reverses the order, so the first price falls below the
        // 19th, with sortMode back at 0.
        AppDriver.waitFor(() -> table().sortMode == 0 && lastPrices()[0] < lastPrices()[18], AppDriver.TIMEOUT);
        // The code header brings back the list's own order and clears dirty.
        tapHeader(0);
        waitCodes(SHANGHAI);
        assertFalse(table().dirty);
        int rows = AppConfig.pageSize;
        // Dragging up 150 pixels moves on one page, so the list then starts at index pageSize of
        // SHANGHAI; the 800 ms wait keeps the swipe back from following too soon.
        swipe(250, 100);
        waitCodes(SHANGHAI.subList(rows, 19));
        AppDriver.waitFor(() -> false, 800);
        swipe(100, 250);
        waitCodes(SHANGHAI);
    }

    @Test
    public void refreshButtonAsksAgainButNotTwiceInAFastClick() {
        open(2);
        waitCodes(SHANGHAI);
        AppDriver.waitFor(() -> false, 600);
        // The count is taken after a 600 ms settle, so only the clicks below can raise it.
        int lists = QuoteServer.received(52);
        View refresh = taxi.findViewById(R.id.btnReFresh);
        refresh.performClick();
        refresh.performClick();
        // Two clicks in a row must cause one more request, and 300 ms later still only one.
        assertTrue(AppDriver.waitFor(() -> QuoteServer.received(52) == lists + 1, AppDriver.TIMEOUT));
        AppDriver.waitFor(() -> false, 300);
        assertEquals(lists + 1, QuoteServer.received(52));
        waitCodes(SHANGHAI);
    }

    @Test
    public void keypadSearchListsMatchesAndOpensOne() {
        open(1);
        waitCodes(MAIN);
        // Touching the hidden edit field opens the keypad popup; Btnzimu switches it to letters
        // before C and U are typed.
        AppDriver.touch(taxi.hiddenEdit, MotionEvent.ACTION_DOWN, 5, 5);
        View pad = popup().getContentView();
        pad.findViewById(R.id.Btnzimu).performClick();
        pad.findViewById(R.id.CBtn).performClick();
        pad.findViewById(R.id.UBtn).performClick();
        assertEquals("CU", taxi.hiddenEdit.getText().toString());
        pad.findViewById(R.id.search1).performClick();
        ListView results = (ListView) pad.findViewById(R.id.mylist);
        AppDriver.waitFor(() -> results.getAdapter().getCount() == 3, AppDriver.TIMEOUT);
        assertEquals(3, results.getAdapter().getCount());
        // Item 1 of the three matches opens cu2507, whose name and code fill the title.
        results.performItemClick(null, 1, 1);
        AppDriver.waitFor(() -> title().contains("cu2507"), AppDriver.TIMEOUT);
        assertEquals("沪铜2507  cu2507", title());
        AppDriver.touch(taxi.hiddenEdit, MotionEvent.ACTION_DOWN, 5, 5);
        View pad2 = popup().getContentView();
        pad2.findViewById(R.id.Btndl).performClick();
        ViewGroup blocks = (ViewGroup) pad2.findViewById(R.id.linearbuttons);
        // The block keypad shows five buttons, and the first one lists three contracts.
        assertEquals(5, blocks.getChildCount());
        blocks.getChildAt(0).performClick();
        ListView found = (ListView) pad2.findViewById(R.id.mylist);
        AppDriver.waitFor(() -> found.getAdapter().getCount() == 3, AppDriver.TIMEOUT);
        assertEquals(3, found.getAdapter().getCount());
    }

    @Test
    public void watchListAddMoveRemoveReachServer() {
        open(1);
        waitCodes(MAIN);
        openDetail(1);
        // Adds the opened cu2506, moves on to al2508 and adds it too; the server's watch list for
        // the user must then hold both in that order.
        taxi.findViewById(R.id.add_plus_select).performClick();
        taxi.findViewById(R.id.next).performClick();
        AppDriver.waitFor(() -> title().contains("al2508"), AppDriver.TIMEOUT);
        taxi.findViewById(R.id.add_plus_select).performClick();
        assertTrue(AppDriver.waitFor(() -> ListHandlers.watchList(AppDriver.USER).equals(Arrays.asList("cu2506", "al2508")), AppDriver.TIMEOUT));
        back();
        open(0);
        waitCodes(Arrays.asList("cu2506", "al2508"));
        // Row 2 is al2508; moving it up must reorder both the page and the server's list, and
        // moving it down restores the order.
        tapRow(2);
        taxi.findViewById(R.id.btnSelUp).performClick();
        waitCodes(Arrays.asList("al2508", "cu2506"));
        assertTrue(AppDriver.waitFor(() -> ListHandlers.watchList(AppDriver.USER).equals(Arrays.asList("al2508", "cu2506")), AppDriver.TIMEOUT));
        taxi.findViewById(R.id.btnSelDown).performClick();
        waitCodes(Arrays.asList("cu2506", "al2508"));
        // Deleting the selected row leaves cu2506, and after restart the watch list loaded at
        // login shows just that.
        taxi.findViewById(R.id.btnDelSel).performClick();
        waitCodes(Arrays.asList("cu2506"));
        assertTrue(AppDriver.waitFor(() -> ListHandlers.watchList(AppDriver.USER).equals(Arrays.asList("cu2506")), AppDriver.TIMEOUT));
        back();
        restart();
        open(0);
        waitCodes(Arrays.asList("cu2506"));
    }

    @Test
    public void rowOpensDetailWithPreviousNextAndBack() {
        open(1);
        waitCodes(MAIN);
        openDetail(1);
        assertEquals(ViewMode.TREND, taxi.marketController.getPageType());
        assertEquals("沪铜2506  cu2506", title());
        taxi.findViewById(R.id.next).performClick();
        waitTitle("沪铝2508  al2508");
        // Two steps back from al2508 pass cu2506 and wrap to FG509, the last of MAIN.
        taxi.findViewById(R.id.back).performClick();
        taxi.findViewById(R.id.back).performClick();
        waitTitle("玻璃509  FG509");
        taxi.findViewById(R.id.btnBlocks).performClick();
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.mainview).getVisibility());
        assertEquals(View.GONE, taxi.findViewById(R.id.otherview).getVisibility());
        // A back key press made of down and up leaves the page entirely once the detail has been
        // closed.
        taxi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        taxi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(taxi.isFinishing());
    }

    @Test
    public void startPageOpensAtNextLogin() {
        open(2);
        waitCodes(SHANGHAI);
        // Marks this group as the start page, so after restart the market view opens JMarketTaxi
        // itself and started waits for it rather than open.
        taxi.findViewById(R.id.btnlanuch).performClick();
        assertEquals("已设置上海期货为启动页！", toast());
        back();
        restart();
        taxi = AppDriver.started(market, JMarketTaxi.class).get();
        waitCodes(SHANGHAI);
    }

    private BlockViewHolder row(View setup, int code) {
        // Builds each row's view from the adapter and matches the checkbox id against the column
        // code; throws AssertionError when no row matches.
        ListView list = (ListView) setup.findViewById(R.id.listtaxissetup);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BlockViewHolder holder = (BlockViewHolder) list.getAdapter().getView(i, null, list).getTag();
            if (holder.checkBox.getId() == code) {
                return holder;
            }
        }
        throw new AssertionError("no row " + code);
    }

    @Test
    public void columnSetupTicksMovesAndSavesPerListType() {
        open(2);
        waitCodes(SHANGHAI);
        // A new install shows ColumnConfig's order A for this list.
        assertArrayEquals(ColumnConfig.getColumnOrderA(), table().columnTypes);
        taxi.findViewById(R.id.btnTitleSet).performClick();
        View setup = popup().getContentView();
        assertTrue(((RadioButton) setup.findViewById(R.id.furturetaxi)).isChecked());
        // Unticks column 2 and moves column 3 up before saving.
        row(setup, 2).checkBox.performClick();
        row(setup, 3).upButton.performClick();
        setup.findViewById(R.id.btntaxissetupsave).performClick();
        assertEquals("期货抬头保存成功，已生效！", toast());
        // The saved order no longer holds column 2, and it is reapplied after restart.
        byte[] saved = {0, 1, 3, 4, 5, 6, 7, 14, 8, 20, 9, 10, 11, 12, 13, 15, 16};
        assertArrayEquals(saved, table().columnTypes);
        assertFalse(popup().isShowing());
        back();
        restart();
        open(2);
        waitCodes(SHANGHAI);
        assertArrayEquals(saved, table().columnTypes);
        taxi.findViewById(R.id.btnTitleSet).performClick();
        setup = popup().getContentView();
        // The stock tab keeps its own ticks, which the changes made to the futures list do not
        // touch.
        setup.findViewById(R.id.stocktaxi).performClick();
        assertTrue(row(setup, 15).checkBox.isChecked());
        assertFalse(row(setup, 13).checkBox.isChecked());
    }

    @Test
    public void quickQuotePanelAsPopupAndInlineInLandscape() {
        open(1);
        waitCodes(MAIN);
        openDetail(1);
        taxi.findViewById(R.id.taxiforquick).performClick();
        View quick = popup().getContentView();
        assertTrue(popup().isShowing());
        JPadTaxisViewHolder list = new JPadTaxisViewHolder((com.allerel.userview.JPadTaxisView) ((ViewGroup) quick.findViewById(R.id.tracks)).getChildAt(0));
        // In portrait the quick panel is a popup; its row 3 is the third main contract, zn2508,
        // which the page then shows.
        list.tapRow(table(), 3);
        waitTitle("沪锌2508  zn2508");
        popup().dismiss();
        AppDriver.waitFor(() -> true, 0);
        // Dismissing the popup must leave the flag at NO.
        assertEquals(YesNoFlag.NO, taxi.marketController.getFlag());
        Configuration land = new Configuration(taxi.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The qualifiers and the new configuration both go to the activity so that it lays out in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(land);
        taxi.findViewById(R.id.taxiforquick).performClick();
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.otherTaxisView).getVisibility());
        // The inline list must have a height before a row can be tapped by position.
        AppDriver.waitFor(() -> taxi.otherTaxisView.getHeight() > 0, AppDriver.TIMEOUT);
        new JPadTaxisViewHolder(taxi.otherTaxisView).tapRow(table(), 2);
        // Row 2 of the inline list selects al2508 as the page's current stock.
        assertEquals("al2508", NumberFormatter.toCode(taxi.marketData.currentStock.key.code));
    }

    /** Taps rows of a quote list other than the page's own. */
    private static final class JPadTaxisViewHolder {
        /**
         * The quick panel's list view, inside a popup or inline in landscape.
         */
        final com.allerel.userview.JPadTaxisView view;

        JPadTaxisViewHolder(com.allerel.userview.JPadTaxisView view) {
            this.view = view;
        }

        void tapRow(QuoteTable table, int row) {
            // Uses the page table's rowHeight and the same y as the page's tapRow, so row 1 is the
            // panel's first contract.
            AppDriver.tap(view, 20, table.rowHeight * row + table.rowHeight / 2f);
        }
    }
}
