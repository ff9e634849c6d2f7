/*
 * Receiver used by the upgrade download screen for three actions. The pause action finishes the
 * screen. The install action opens the downloaded APK with a VIEW intent of the package-archive
 * MIME type. PACKAGE_ADDED, which is broadcast after a package is installed, deletes the APK if it
 * is still on disk and then finishes the screen.
 */
package com.allerel.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpgradeDownloading$UpgradeBroadcastReceiver extends BroadcastReceiver {
    private UpgradeDownloading downloading;

    public UpgradeDownloading$UpgradeBroadcastReceiver(UpgradeDownloading downloading) {
        this.downloading = downloading;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.zscf.broadcast.pause")) {
            this.downloading.finish();
        } else if(action.equals("com.zscf.broadcast.install")) {
            // Uri.fromFile gives a file URI for the APK's path on external storage.
            Uri uri = Uri.fromFile(this.downloading.apkFile);
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.downloading.startActivity(installIntent);
        } else if(action.equals("android.intent.action.PACKAGE_ADDED")) {
            // The existence check skips the delete when the APK was already removed.
            if(this.downloading.apkFile.exists()) {
                this.downloading.apkFile.delete();
            }

            this.downloading.finish();
        }

    }
}
