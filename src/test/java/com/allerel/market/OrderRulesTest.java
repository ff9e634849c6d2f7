/*
 * Checks the price and quantity steppers of MarketController. setUp resets AppDriver and
 * initialises AppState with the Robolectric application before building a controller on a new
 * TradeSession, so each test starts from fresh settings. A test writes AppState.config.cache,
 * calls refreshPrice so the controller takes up the step, then compares the strings the step
 * methods return.
 */
package com.allerel.market;

import com.allerel.AppDriver;
import com.app.quote.TradeSession;
import com.calnodor.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The rules the order form rests on: the price step and its rounding, the quantity bounds. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    private MarketController controller;

    @Before
    public void setUp() {
        AppDriver.reset();
        AppState.init(RuntimeEnvironment.getApplication());
        controller = new MarketController(new TradeSession(), null);
    }

    @Test
    public void priceStepFromSettingsKeepsDecimalsAndDropsZeroFraction() {
        // With modifyPrice 1 the entrustPrice setting is the step: 3500 plus 0.2 gives 3500.2 and
        // 0.4 plus 0.2 gives 0.6. With step 5, 78500.0 minus 5 comes back as 78495, with no
        // fraction.
        AppState.config.cache.modifyPrice = 1;
        AppState.config.cache.entrustPrice = "0.2";
        controller.refreshPrice();
        assertEquals("3500.2", controller.addPriceStep("3500"));
        assertEquals("3499.8", controller.subtractPriceStep("3500"));
        assertEquals("0.6", controller.addPriceStep("0.4"));
        AppState.config.cache.entrustPrice = "5";
        controller.refreshPrice();
        assertEquals("78505", controller.addPriceStep("78500"));
        assertEquals("78495", controller.subtractPriceStep("78500.0"));
    }

    @Test
    public void withoutTickSizeOrSettingTheStepIsOne() {
        // modifyPrice 0 leaves the 0.2 setting unused, so 5900 steps to 5901.
        AppState.config.cache.modifyPrice = 0;
        AppState.config.cache.entrustPrice = "0.2";
        controller.refreshPrice();
        assertEquals("5901", controller.addPriceStep("5900"));
    }

    @Test
    public void quantityStepsStopAtZeroAndRefuseText() {
        assertEquals("0", MarketController.decrementValue("1"));
        assertEquals("0", MarketController.decrementValue("-5"));
        assertEquals("4", MarketController.decrementValue("5"));
        assertEquals("10", MarketController.incrementValue("9"));
        // Text that is not a whole number, such as 1.5 or the empty string, gives null instead of
        // a value.
        assertNull(MarketController.decrementValue("1.5"));
        assertNull(MarketController.incrementValue(""));
    }
}
