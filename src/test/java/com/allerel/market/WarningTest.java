package com.allerel.market;

import android.widget.GridView;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.AlertHandlers;
import stubs.ListHandlers;

import static org.junit.Assert.*;

/** Price warnings (issue 7), from the main contracts list against the quote stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarningTest {
    private JQuoteEWS ews;

    @Before
    public void setUp() {
        AppDriver.reset();
        AlertHandlers.reset();
        ListHandlers.reset();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    /** Logs in, opens the main contracts and presses the warning button. */
    private JQuoteEWS openWarnings() {
        JMarketView market = AppDriver.loginToMarket();
        GridView menu = (GridView) market.findViewById(R.id.gridimage);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        JMarketTaxi taxi = AppDriver.started(market, JMarketTaxi.class).get();
        assertTrue(AppDriver.waitFor(() -> taxi.marketData.quoteTable.quoteRows != null, AppDriver.TIMEOUT));
        taxi.findViewById(R.id.btnwarning).performClick();
        return AppDriver.started(taxi, JQuoteEWS.class).get();
    }

    @Test
    public void explore() {
        ews = openWarnings();
        System.out.println("EWS title=" + ((TextView) ews.findViewById(R.id.warnSetupTitle)).getText()
                + " up=" + ews.priceUpperEdit.getText() + " hint=" + ((TextView) ews.findViewById(R.id.warnSetupPrice)).getText());
    }
}
