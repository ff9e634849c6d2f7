/*
 * Drives the upgrade download from end to end. Each test logs in, closes the update popup shown at
 * login, then reopens the popup from the market view's upgrade button and starts the
 * UpgradeDownloading page that it opens. The tests check the progress text, cancelling and
 * resuming through an HTTP range request, the install and pause broadcasts, and a retry after a
 * server failure. Every test starts from AppDriver.reset with external storage mounted. tearDown
 * stops any download still running before it closes the driver.
 */
package com.allerel.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerel.AppDriver;
import com.allerel.R;
import com.allerel.market.JMarketView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.FileServer;
import stubs.StandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade download from the version popup, against the file stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeDownloadingTest {
    /**
     * The file the test server hands out; the downloaded bytes must equal it, and its length is
     * the upper bound for a partial download.
     */
    private static final File SERVED = new File(StandIn.data(FileServer.FOLDER), "quote.apk");
    private JMarketView market;
    private UpgradeDownloading download;
    private File file;

    @Before
    public void setUp() {
        AppDriver.reset();
        // The device's SD card; its root is not empty (the first download deletes the file named by
        // the last URL's last segment, which is the root itself while no URL is stored).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder keeps the storage root non-empty, so deleting the root as the last-URL file
        // cannot succeed on an empty directory.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // Where the download lands: the storage root plus the served name, and the file the
        // install intent must point at.
        file = new File(Environment.getExternalStorageDirectory(), "quote.apk");
        market = AppDriver.loginAs("upgrade", "111111");
        // Closes the popup shown at login, so that upgrade() can open it afresh from the upgrade
        // button.
        TitleBarTest.click(R.id.pop_update_close);
    }

    @After
    public void tearDown() {
        if (download != null) {
            // Stops a download that may still be running, so it does not carry on into the next
            // test.
            UpgradeDownloading.stopDownload(download);
        }
        AppDriver.close();
    }

    /** Opens the version popup, presses upgrade and starts the download page it opens. */
    private void upgrade() {
        TitleBarTest.click(market.findViewById(R.id.btn_upgrade));
        TitleBarTest.click(R.id.pop_update_upgrade);
        download = AppDriver.started(market, UpgradeDownloading.class).get();
    }

    private String text(int id) {
        return ((TextView) download.findViewById(id)).getText().toString();
    }

    private int savedPercent() {
        // Reads the percent the page keeps in its package-named preferences, reading 0 when none
        // has been saved.
        return download.getSharedPreferences(download.getPackageName(), 0).getInt("percent", 0);
    }

    private void assertInstallerStarted() throws Exception {
        // The page finishes itself once the file is complete, so waiting for isFinishing comes
        // before the text, intent and byte checks.
        assertTrue(AppDriver.waitFor(download::isFinishing, AppDriver.TIMEOUT));
        assertEquals("100%", text(R.id.n_text));
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(file), install.getData());
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void progressCancelResumeAndInstall() throws Exception {
        upgrade();
        ProgressBar bar = (ProgressBar) download.findViewById(R.id.n_progress);
        // Waits for some progress so that the cancel below lands in the middle of the transfer.
        assertTrue(AppDriver.waitFor(() -> bar.getProgress() > 0, AppDriver.TIMEOUT));
        assertEquals(bar.getProgress() + "%", text(R.id.n_text));
        download.findViewById(R.id.btncanceldownload).performClick();
        assertTrue(download.isFinishing());
        // The percent may be saved after the page finishes, so it is polled rather than read at
        // once.
        assertTrue(AppDriver.waitFor(() -> savedPercent() > 0, AppDriver.TIMEOUT));
        long stopped = file.length();
        // The partial file must be non-empty and shorter than the served one, which proves the
        // cancel stopped the transfer midway.
        assertTrue(stopped > 0 && stopped < SERVED.length());

        upgrade();
        assertInstallerStarted();
        List<String> ranges = FileServer.ranges();
        // The last Range header must start at the kept length: with 4096 bytes on disk it reads
        // "bytes=4096-", so the second run resumes instead of starting over.
        assertTrue(ranges.toString(), ranges.get(ranges.size() - 1).startsWith("bytes=" + stopped + "-"));
    }

    @Test
    public void installAndPauseBroadcastsReachThePage() {
        // With the server down the download fails, and the progress text becomes clickable; the
        // broadcasts below are sent only after that state is reached.
        FileServer.stop();
        upgrade();
        assertTrue(AppDriver.waitFor(() -> download.findViewById(R.id.n_text).isClickable(), AppDriver.TIMEOUT));
        // The install broadcast opens the installer on the local file, and the pause broadcast
        // then finishes the page.
        download.sendBroadcast(new Intent("com.zscf.broadcast.install"));
        assertTrue(AppDriver.waitFor(() -> shadowOf(download).peekNextStartedActivity() != null, AppDriver.TIMEOUT));
        assertEquals(Uri.fromFile(file), shadowOf(download).getNextStartedActivity().getData());
        download.sendBroadcast(new Intent("com.zscf.broadcast.pause"));
        assertTrue(AppDriver.waitFor(download::isFinishing, AppDriver.TIMEOUT));
    }

    @Test
    public void withTheServerGoneTheFailureOffersARetry() throws Exception {
        FileServer.stop();
        upgrade();
        assertTrue(AppDriver.waitFor(() -> text(R.id.n_title_hint).equals("下载失败，请检查网络后点击进度重试"),
                AppDriver.TIMEOUT));
        assertTrue(download.findViewById(R.id.n_text).isClickable());
        // Once the server is back, clicking the progress text retries, and the retry must deliver
        // the whole file to the installer.
        FileServer.start();
        download.findViewById(R.id.n_text).performClick();
        assertInstallerStarted();
    }
}
