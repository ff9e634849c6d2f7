/*
 * Runs the standalone news screen, opened from position 3 of the market home's grid menu. It
 * checks three column tabs, the first column's 20 newest titles with a footer, changing the shown
 * text by item, and loading the last five through the footer. It also checks a second column of 3
 * items, an empty third column with its placeholder text, zooming, and the back button. shows()
 * and the count waits poll because lists and text arrive from the quote server after each click.
 */
package com.allerel.market;

import android.widget.GridView;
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

/** The news screen, from the market home against the quote stand-in's information. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
    /**
     * Set once the screen has started; shows() reads its contentText.
     */
    private JQuoteNews news;

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private boolean shows(String text) {
        return AppDriver.waitFor(() -> news.contentText.getText().toString().startsWith(text), AppDriver.TIMEOUT);
    }

    private String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvtitlecontent))
                .getText().toString();
    }

    @Test
    public void tabsListTextMoreZoomAndBack() {
        JMarketView market = AppDriver.loginToMarket();
        GridView menu = (GridView) market.findViewById(R.id.gridimage);
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        news = AppDriver.started(market, JQuoteNews.class).get();
        ListView list = (ListView) news.findViewById(R.id.listview);
        LinearLayout tabs = (LinearLayout) news.findViewById(R.id.linearlayout);

        // the columns, then the first column's newest 20 titles and the first one's text
        assertTrue(shows("棕榈油产量。"));
        assertEquals(3, tabs.getChildCount());
        assertEquals("期货动态", ((TextView) tabs.getChildAt(1)).getText());
        // The first column starts with the newest 20 entries, and a footer row offers the rest.
        assertEquals(20, news.adapter.getCount());
        assertEquals("棕榈油产量", title(list, 0));
        assertEquals(1, list.getFooterViewsCount());

        // another item's text
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(shows("红枣新季预估。"));

        // more: the last five, and no more footer
        list.getAdapter().getView(20, null, list).performClick();
        // The 20 rows plus the 5 remaining give 25, after which the footer is gone.
        assertTrue(AppDriver.waitFor(() -> news.adapter.getCount() == 25, AppDriver.TIMEOUT));
        assertEquals("央行公开市场操作", title(list, 24));
        assertEquals(0, list.getFooterViewsCount());

        // another column; an empty one says so
        tabs.getChildAt(1).performClick();
        assertTrue(shows("郑糖主力合约"));
        assertEquals(3, news.adapter.getCount());
        tabs.getChildAt(2).performClick();
        // An empty column still fills the text view, with a no-news message, and leaves the
        // adapter empty.
        assertTrue(shows("暂无资讯"));
        assertEquals(0, news.adapter.getCount());

        // zoom the text
        ZoomControls zoom = (ZoomControls) news.findViewById(R.id.zoomtext);
        float size = news.contentText.getTextSize();
        zoom.getChildAt(1).performClick();
        assertTrue(news.contentText.getTextSize() > size);
        // Two zoom-outs after one zoom-in, so the size ends below the original.
        zoom.getChildAt(0).performClick();
        zoom.getChildAt(0).performClick();
        assertTrue(news.contentText.getTextSize() < size);

        // The title bar's back button finishes the screen.
        news.findViewById(R.id.btnTitleBack).performClick();
        assertTrue(news.isFinishing());
    }
}
