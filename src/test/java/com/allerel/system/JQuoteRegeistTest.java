/*
 * Opens the register page from both register buttons on the login screen. It checks the page's web
 * view, progress dialog and closing paths through Robolectric shadows, so no page is actually
 * fetched. open() asserts that the two resource flags are "1" and the button is visible before
 * clicking, then returns the launched JQuoteRegeist.
 */
package com.allerel.system;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.allerel.AppDriver;
import com.allerel.JMain;
import com.allerel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The register page, from the login screen's register buttons; nothing is fetched. */
@RunWith(RobolectricTestRunner.class)
public class JQuoteRegeistTest {
    private JMain main;

    @Before
    public void setUp() {
        AppDriver.reset();
        // Each test starts from a freshly launched login screen.
        main = AppDriver.launch().get();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    private JQuoteRegeist open(int button) {
        View register = main.findViewById(button);
        // The settings enable the page: openregister shows the buttons, specialcustom opens it.
        assertEquals("1", main.getString(R.string.openregister));
        assertEquals("1", main.getString(R.string.specialcustom));
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();
        return AppDriver.started(main, JQuoteRegeist.class).get();
    }

    @Test
    public void pageLoadsTheAppsAddressWithItsProgressDialogAndBackCloses() {
        JQuoteRegeist page = open(R.id.regeist);
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The shadow records the requested address instead of loading it, and the page turns
        // JavaScript on.
        assertEquals("http://www.signup.example/iPadreg/ipad_reg.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The page's loading is reported through the chrome client the view holds.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(progress.isShowing());
        // Links stay in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.signup.example/next.html"));
        assertEquals("http://www.signup.example/next.html", shadowOf(web).getLastLoadedUrl());

        // A back key-down alone finishes the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void newUserButtonOpensThePageAndItsDialogCancelCloses() {
        JQuoteRegeist page = open(R.id.regeistnew);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's positive button closes the page. The main looper is idled so the
        // posted work runs before isFinishing is checked.
        progress.getButton(ProgressDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
