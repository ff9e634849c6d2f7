/*
 * Logs into the market view and tests the rules that the session's quote table follows. For every
 * sortable column, a ranking request must set focusCode to that column. Watch-list pages are
 * bounded by pageNo, offset and the row limit. Each list mode has its own default column order and
 * setup tab. The watch list must be saved locally when the settings say so. setUp sets the shared
 * pageSize and rowLimit, and the paging numbers below depend on those values.
 */
package com.app.quote;

import com.allerel.AppConfig;
import com.allerel.AppDriver;
import com.allerel.market.JMarketView;
import com.calnodor.AppState;
import com.calnodor.NumberFormatter;
import com.net.packet.QueryRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import stubs.QuoteServer;

import static org.junit.Assert.*;

/** The rules the quote-list jobs rest on: sort codes, paging bounds, column defaults, the watch-list store. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListRulesTest {
    private TradeSession session;

    @Before
    public void setUp() {
        JMarketView market = AppDriver.loginToMarket();
        session = market.session;
        // Paging below is worked with these values: a page step of 10 rows and at most 20 rows
        // shown.
        AppConfig.pageSize = 10;
        AppConfig.rowLimit = 20;
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    /**
     * Builds a request for one contract, with the code's bytes copied to the start of key.code;
     * the code must fit in that array.
     */
    private static QueryRequest item(int market, String code) {
        QueryRequest item = new QueryRequest();
        item.key.market = (short) market;
        byte[] bytes = code.getBytes();
        System.arraycopy(bytes, 0, item.key.code, 0, bytes.length);
        return item;
    }

    private List<String> shown() {
        List<String> codes = new ArrayList<String>();
        for (QueryRequest item : session.quoteTable.quoteItems) {
            codes.add(NumberFormatter.toCode(item.key.code));
        }
        return codes;
    }

    @Test
    public void everySortableColumnAsksTheRankingOfThatColumn() {
        session.selectTab(0);
        for (int column = 0; column < ColumnConfig.columnTitles.length; column++) {
            // A sort code of -1 marks a column that cannot be sorted, and that column is skipped.
            int sortCode = QuoteTable.mapColumnType(column);
            if (sortCode != -1) {
                session.quoteTable.dirty = true;
                session.requestRanking(session.rankType, session.rankMarket, (byte) sortCode, (byte) 1, 0,
                        AppConfig.rowLimit);
                // The column's title is the failure message, so a wrong column is named in the
                // report.
                assertEquals(ColumnConfig.columnTitles[column], column, session.quoteTable.focusCode);
            }
        }
    }

    @Test
    public void watchPagesStopAtTheEndOfTheList() {
        Vector list = new Vector();
        for (int i = 0; i < 35; i++) {
            list.add(item(3000, "w" + i));
        }
        QuoteTable table = session.quoteTable;
        table.setMode(8888);
        table.pageNo = 0;
        table.offset = 3;
        // Page 0 with offset 3 starts at w3 and shows 20 rows, the row limit.
        assertTrue(table.updatePage(list));
        assertEquals("w3", shown().get(0));
        assertEquals(20, shown().size());
        table.offset = 0;
        table.pageNo = 3;
        // Consistent with a start of pageNo × 10 + offset: 3 × 10 + 0 = 30, leaving only w30 to
        // w34 of the 35 items.
        assertTrue(table.updatePage(list));
        assertEquals(Arrays.asList("w30", "w31", "w32", "w33", "w34"), shown());
        table.pageNo = 4;
        // Page 4 would start at 40, past the 35 items; the call returns false and the rows on show
        // stay as they were.
        assertFalse(table.updatePage(list));
        assertEquals("w30", shown().get(0));
        assertFalse(table.updatePage(new Vector()));
    }

    @Test
    public void eachListTypeHasItsDefaultColumnsAndSetupTab() {
        // Each row holds a mode, its expected column order and its expected list type.
        Object[][] modes = { {0, ColumnConfig.getColumnOrderA(), 1}, {1, ColumnConfig.getColumnOrderB(), 2},
                {2, ColumnConfig.getColumnOrderD(), 3}, {3, ColumnConfig.getColumnOrderC(), 4},
                {4, ColumnConfig.getColumnOrderB(), 2}, {10, ColumnConfig.getColumnOrderC(), 4},
                {11, ColumnConfig.getColumnOrderA(), 1}, {8888, ColumnConfig.getColumnOrderE(), 0} };
        for (Object[] mode : modes) {
            session.quoteTable.setMode((Integer) mode[0]);
            assertArrayEquals("mode " + mode[0], (byte[]) mode[1], session.quoteTable.columnTypes);
            assertEquals("mode " + mode[0], mode[2], session.getListType());
        }
    }

    @Test
    public void watchListGoesToTheLocalStoreWhenTheSettingsSaySo() {
        // Saved before the change so that the watch list is stored locally.
        AppState.config.settings.saveSelect = 1;
        AppState.config.settings.save();
        // The count of type-400 requests the quote server has received so far, used as a baseline.
        int uploads = QuoteServer.received(400);
        session.watchList.add(item(3000, "cu2506"));
        session.watchListDirty = true;
        assertTrue(session.saveWatchList());
        // A condition that is never true, so this simply waits 300 ms to give any upload time to
        // arrive.
        AppDriver.waitFor(() -> false, 300);
        assertEquals(uploads, QuoteServer.received(400));
        AppDriver.reset();
        // Relaunching after the reset builds a new session, so the one item must come back from
        // the local store.
        session = AppDriver.started(AppDriver.launch().get(), JMarketView.class).get().session;
        assertEquals(1, session.watchList.size());
        assertEquals("cu2506", NumberFormatter.toCode(((QueryRequest) session.watchList.get(0)).key.code));
    }
}
