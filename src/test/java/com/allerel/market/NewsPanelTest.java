/*
 * Checks the news panel inside JMarketTaxi, which AppDriver opens at index 1 after logging in. The
 * btnNews button shows and hides the panel. The first of three column tabs lists 20 titles with a
 * footer for more, and picking an item or a tab replaces the text. The footer loads the list up to
 * 25 and disappears, and the zoom buttons change the text size. shows() polls because the content
 * comes from the quote server after each click.
 */
package com.allerel.market;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.allerel.AppDriver;
import com.allerel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/** The news panel inside the market screen, against the quote stand-in's information. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsPanelTest {
    /**
     * Set at the start of the test; shows() reads it, so it must be assigned first.
     */
    private JMarketTaxi taxi;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private boolean shows(String text) {
        // Only the start of the text is compared, so a check names just its opening.
        return AppDriver.waitFor(() -> taxi.newsContentView.getText().toString().startsWith(text), AppDriver.TIMEOUT);
    }

    private String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvtitlecontent))
                .getText().toString();
    }

    @Test
    public void panelTabsListTextMoreZoomAndClose() {
        taxi = AppDriver.openTaxi(AppDriver.loginToMarket(), 1);
        View panel = taxi.findViewById(R.id.taxinews);
        taxi.findViewById(R.id.btnNews).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = (ListView) panel.findViewById(R.id.listview);
        LinearLayout tabs = (LinearLayout) panel.findViewById(R.id.linearlayout);

        assertTrue(shows("棕榈油产量。"));
        assertEquals(3, tabs.getChildCount());
        assertEquals("财经要闻", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals(20, taxi.newsAdapter.getCount());
        assertEquals(1, list.getFooterViewsCount());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(shows("菜粕进口增加。"));

        // With 20 rows, position 20 is the footer. Clicking it fetches the 5 remaining items for
        // 25 in all.
        list.getAdapter().getView(20, null, list).performClick();
        assertTrue(AppDriver.waitFor(() -> taxi.newsAdapter.getCount() == 25, AppDriver.TIMEOUT));
        assertEquals("央行公开市场操作", title(list, 24));
        assertEquals(0, list.getFooterViewsCount());

        tabs.getChildAt(1).performClick();
        assertTrue(shows("郑糖主力合约"));
        assertEquals(3, taxi.newsAdapter.getCount());

        ZoomControls zoom = (ZoomControls) panel.findViewById(R.id.zoomtext);
        float size = taxi.newsContentView.getTextSize();
        // Child 1 of the ZoomControls enlarges the text and child 0 shrinks it. One step up and
        // then two down leaves the size below where it began.
        zoom.getChildAt(1).performClick();
        assertTrue(taxi.newsContentView.getTextSize() > size);
        zoom.getChildAt(0).performClick();
        zoom.getChildAt(0).performClick();
        assertTrue(taxi.newsContentView.getTextSize() < size);

        taxi.findViewById(R.id.btnNews).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
