/*
 * Screen that downloads an upgrade APK to external storage on a worker thread and resumes a
 * partial file where it can. Download state is kept across runs in the package's shared
 * preferences under url, percent and file_length. onCreate registers the broadcast receiver and
 * calls prepareDownload, which compares the requested URL and server length with the saved values,
 * discards stale files, and either reports completion at once or starts a single DownloadRunnable
 * thread. downloadFile reports back only through numbered messages to the handler and the saved
 * percent; stopDownload and initDownload set the cancelled flag it polls.
 */
package com.allerel.system;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnodor.DialogUtil;
import com.allerel.ActivityInterface;
import com.allerel.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class UpgradeDownloading extends ActivityInterface {
    TextView titleView;
    TextView titleHintView;
    TextView progressText;
    ProgressBar progressBar2;
    private Button cancelButton;
    /**
     * Polled by downloadFile after each chunk. Once it is true, the back key and onRestart finish
     * the screen.
     */
    boolean cancelled = false;
    /**
     * Set when prepareDownload starts a thread and cleared only by stopDownload, so
     * prepareDownload never starts a second thread while one is still referenced.
     */
    Thread downloadThread;
    String logTag = "Upgrade";
    /**
     * Last percentage computed by downloadFile, from 0 to 100. It is saved to preferences when the
     * download is interrupted or fails, so a later run can resume from it.
     */
    int percent = 0;
    private Handler handler3 = new DownloadHandler(this);
    /**
     * Target file on external storage, named by the last path segment of url. It is set by
     * updateFileName and read by the receiver to install and delete the APK.
     */
    File apkFile;
    /**
     * URL being downloaded. It is loaded from preferences and replaced by the intent's url extra
     * when that extra differs.
     */
    String url;
    String fileName;
    private UpgradeDownloading$UpgradeBroadcastReceiver receiver;

    /**
     * Decides whether a download is needed. Without extras it reuses the saved URL. A url extra
     * that differs, ignoring case, deletes the saved URL's file, resets the saved state and stores
     * the new URL. The same URL makes it ask the server for the length and start over if that
     * length has changed. A complete file sends message 2 and returns before any thread is
     * created.
     */
    final void prepareDownload() {
        Bundle bundle = this.getIntent().getExtras();
        this.url = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("url", "");
        if(bundle == null) {
            if(this.isDownloadedFile(this.url)) {
                this.updateFileName();
                this.sendProgressMessage(2, 0);
                return;
            }
        } else {
            String currentUrl = bundle.getString("url");
            if(!currentUrl.equalsIgnoreCase(this.url)) {
                deleteOldFile(this.url);
                // file_length stays -1 until downloadFile saves the server's length.
                this.saveFileLength(-1);
                this.savePercent(0);
                this.url = currentUrl;
                String onUrl = this.url;
                this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putString("url", onUrl).commit();
            } else {
                try {
                    URLConnection connection = (new URL(this.url)).openConnection();
                    connection.setConnectTimeout(10000);
                    // Example: a saved file_length of 1,048,576 against a server length of
                    // 1,050,000 deletes the old file and saves the new length with percent 0.
                    int contentLength = connection.getContentLength();
                    if(contentLength != this.getFileLength()) {
                        deleteOldFile(this.url);
                        this.saveFileLength(contentLength);
                        this.savePercent(0);
                    } else if(this.isDownloadedFile(this.url)) {
                        this.updateFileName();
                        this.sendProgressMessage(2, 0);
                        return;
                    }
                } catch (Exception e) {
                    // On failure the saved state is left unchanged and control falls through to
                    // start the thread, so downloadFile makes its own length request.
                    e.printStackTrace();
                }
            }
        }

        // fileName and apkFile must be set before the thread starts, because downloadFile builds
        // its target file from fileName.
        this.updateFileName();
        if(this.downloadThread == null) {
            this.downloadThread = new Thread(new DownloadRunnable(this));
            this.downloadThread.start();
        }

    }

    /**
     * Sends each update through handler3 instead of touching views from the worker thread. This
     * class sends 1 with a percent, 2 when the file is complete, 3 when interrupted, and -1 with
     * -2 or -3 on errors.
     */
    private void sendProgressMessage(int what, int arg1) {
        Message message = this.handler3.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        this.handler3.sendMessage(message);
    }

    // Downloads the file, resuming from the bytes already on disk.
    static void downloadFile(UpgradeDownloading downloading, String fileUrl) {
        Log.i(downloading.logTag, "loadFile");
        try {
            File file = new File(Environment.getExternalStorageDirectory(), downloading.fileName);
            long length = file.length();
            // Bytes on disk with a saved percent of 0 do not come from an interrupted run, so they
            // are discarded rather than resumed.
            if(length > 0L && downloading.getPercent() == 0) {
                Log.e(downloading.logTag, "====下载时=不是断点续传的文件，删掉====");
                file.delete();
                length = 0L;
            }

            URL url = new URL(fileUrl);
            // This length request opens its own connection, separate from the one used for the
            // transfer.
            int contentLength = url.openConnection().getContentLength();
            // A local file longer than the server's copy cannot be a prefix of it, so it is
            // deleted. An unknown length of -1 skips this test.
            if(length > contentLength && contentLength != -1) {
                Log.e(downloading.logTag, "====下载时=文件不同，删掉====");
                file.delete();
                length = 0L;
            }

            // Checked before the -1 case. Because length is never negative, a -1 content length
            // always reaches the next branch.
            if(contentLength == length) {
                downloading.sendProgressMessage(2, 0);
            } else if(contentLength == -1) {
                downloading.sendProgressMessage(-1, -2);
            } else {
                // The length is saved before the transfer so that isDownloadedFile can recognise
                // the finished file later.
                downloading.saveFileLength(contentLength);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Requests only the missing bytes. Example: 400,000 bytes on disk and a
                // 1,000,000-byte file give bytes=400000-1000000.
                connection.addRequestProperty("Range", "bytes=" + length + "-" + contentLength);
                Log.i(downloading.logTag, "-------------------------------" + connection.getRequestProperty("Range"));
                InputStream inputStream = connection.getInputStream();
                RandomAccessFile output = null;
                Log.i(downloading.logTag, "is==" + inputStream);
                if(inputStream != null) {
                    output = new RandomAccessFile(file, "rw");
                    // Seeking to the existing length writes the new bytes after the part already
                    // on disk.
                    output.seek(length);
                    byte[] buffer = new byte[2048];
                    // Counting starts from the bytes already present, so the percentage covers the
                    // whole file. In the example, 100,000 more bytes give 500,000 / 1,000,000,
                    // which is 50.
                    float downloaded = length;
                    int read;
                    while((read = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        downloaded += (float) read;
                        downloading.percent = (int) (100.0F * downloaded / contentLength);
                        downloading.sendProgressMessage(1, downloading.percent);
                        // The sleep raises InterruptedException once stopDownload has interrupted
                        // the thread. The cancelled check after it catches a stop that the sleep
                        // did not see.
                        TimeUnit.MICROSECONDS.sleep(10L);
                        if(downloading.cancelled) {
                            throw new InterruptedException();
                        }
                    }
                }

                inputStream.close();
                if(output != null) {
                    output.close();
                }

                connection.disconnect();
                // Saving a percent of 100 marks the run as finished, so isDownloadedFile later
                // deletes a file of another length instead of keeping it to resume.
                downloading.sendProgressMessage(2, 0);
                downloading.savePercent(100);
            }
        } catch (InterruptedException e) {
            // Keeping the reached percent is what lets the next run resume the partial file
            // instead of deleting it.
            downloading.sendProgressMessage(3, 0);
            downloading.savePercent(downloading.percent);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            // This handler comes before the IOException handler because FileNotFoundException is a
            // subclass of it. HttpURLConnection throws it from getInputStream for a missing
            // resource, which is reported as -2.
            downloading.sendProgressMessage(-1, -2);
            downloading.savePercent(downloading.percent);
            e.printStackTrace();
        } catch (IOException e) {
            // Any other I/O failure, such as one of the 10-second timeouts, is reported as -3. The
            // percent is saved so that a retry can resume.
            downloading.sendProgressMessage(-1, -3);
            downloading.savePercent(downloading.percent);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the file for the URL exists and its size equals the saved
     * file_length. A file of another size is deleted when the saved percent is 0 or 100, since no
     * interrupted run is left to resume. Otherwise it is kept for downloadFile.
     */
    private boolean isDownloadedFile(String fileUrl) {
        // The slash index comes from this.url; both callers pass this.url, so it matches fileUrl.
        String name = fileUrl.substring(this.url.lastIndexOf("/") + 1);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if(file.exists()) {
            if(file.length() == (long) this.getFileLength()) {
                Log.e(this.logTag, "====文件已存在====");
                return true;
            }

            Log.e(this.logTag, "====文件已存在，但不同====");
            Log.e(this.logTag, "====getPercent====" + this.getPercent());
            if(this.getPercent() == 0 || this.getPercent() == 100) {
                Log.e(this.logTag, "====不是断点续传的文件，删掉====");
                file.delete();
            }
        }

        return false;
    }

    private void updateFileName() {
        // Example: a URL ending in /files/app.apk gives app.apk. A URL with no slash keeps the
        // whole string, because lastIndexOf returns -1.
        this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
        this.apkFile = new File(Environment.getExternalStorageDirectory(), this.fileName);
    }

    /**
     * Returns 0 when no percent has been saved.
     */
    final int getPercent() {
        return this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("percent", 0);
    }

    /**
     * Sets cancelled before the interrupt so the worker stops at its next check. Clears
     * downloadThread so prepareDownload can start a new thread.
     */
    static void stopDownload(UpgradeDownloading downloading) {
        downloading.cancelled = true;
        if(downloading.downloadThread != null) {
            downloading.downloadThread.interrupt();
            downloading.downloadThread = null;
        }
    }

    /**
     * Works on the URL passed in rather than this.url, so prepareDownload can delete the previous
     * URL's file before replacing it.
     */
    private static void deleteOldFile(String fileUrl) {
        String name = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * Saved server length in bytes. It is 0 when nothing has been stored and -1 after a URL
     * change.
     */
    private int getFileLength() {
        return this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getInt("file_length", 0);
    }

    final void savePercent(int value) {
        this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("percent", value).commit();
    }

    /**
     * Writes only when the value changes, which avoids a disk commit when nothing is new.
     */
    final void saveFileLength(int length) {
        if(this.getFileLength() != length) {
            this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit().putInt("file_length", length).commit();
        }
    }

    /**
     * Clears the cancelled flag so downloadFile does not stop at its first check.
     */
    static void initDownload(UpgradeDownloading downloading) {
        downloading.cancelled = false;
    }

    /**
     * Passes the hint to the base class first. Then 0 shows the inherited message as a toast, 80
     * shows the kicked dialog and 81 the reconnect dialog; any other hint adds nothing here.
     */
    public final void handleHint(int hint) {
        super.handleHint(hint);
        switch(hint) {
            case 0:
                DialogUtil.showToast(this, this.message);
                break;
            case 80:
                DialogUtil.showKickedDialog(this);
                break;
            case 81:
                DialogUtil.showReconnectDialog(this);
        }

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_downloading);
        this.titleView = (TextView) this.findViewById(R.id.n_title);
        this.titleHintView = (TextView) this.findViewById(R.id.n_title_hint);
        this.progressText = (TextView) this.findViewById(R.id.n_text);
        this.progressBar2 = (ProgressBar) this.findViewById(R.id.n_progress);
        this.cancelButton = (Button) this.findViewById(R.id.btncanceldownload);
        this.titleView.setText(this.getString(R.string.download_doing_title1));
        this.titleHintView.setText(this.getString(R.string.download_prep));
        this.progressText.setText(this.percent + "%");
        this.progressBar2.setProgress(this.percent);
        this.receiver = new UpgradeDownloading$UpgradeBroadcastReceiver(this);
        // PACKAGE_ADDED broadcasts carry a package: URI, so their filter needs the package data
        // scheme. The install and pause actions carry no data and would not match a filter with a
        // scheme, so they get a second filter on the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        this.registerReceiver(this.receiver, filter);
        IntentFilter ownFilter = new IntentFilter("com.zscf.broadcast.install");
        ownFilter.addAction("com.zscf.broadcast.pause");
        this.registerReceiver(this.receiver, ownFilter);
        this.prepareDownload();
        this.progressText.setClickable(false);
        this.progressText.setOnClickListener(new UpgradeStartClickListener(this));
        this.cancelButton.setOnClickListener(new UpgradeCancelClickListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        // A single unregister call removes the receiver from both filters registered in onCreate.
        this.unregisterReceiver(this.receiver);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen only after a cancel. Otherwise the key is not passed to the
        // base class, so the default back handling does not run.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if(this.cancelled) {
                this.finish();
            }

            return false;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    protected void onRestart() {
        super.onRestart();
        // Returning to a cancelled download closes the screen.
        if(this.cancelled) {
            this.finish();
        }

    }
}
