/*
 * Opens the system package installer for an APK whose path arrives in the filePath extra of the
 * start intent.
 */
package com.torvenia.mysz.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;

public class MyUpdateService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            String filePath = intent.getStringExtra("filePath");
            File apkFile = new File(filePath);
            long apklength = apkFile.length();
            Intent installintent = new Intent(Intent.ACTION_VIEW);
            // A new task is needed because the activity is started from a service rather than an
            // activity.
            installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 the file is shared through the FileProvider authority with a read grant;
            // older versions take a plain file Uri.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.torvenia.mysz.fileprovider", apkFile);
                installintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installintent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                installintent.setDataAndType(Uri.fromFile(new File(intent.getStringExtra("filePath"))), "application/vnd.android.package-archive");
            }
            if (installintent != null) {
                startActivity(installintent);
            }
        } catch (Exception e) {
            // Any failure, such as a missing extra or an unknown authority, is printed and the
            // service keeps running.
            String str = e.getMessage();
            System.out.println("///serviceerr=" + str);
        }
    }
}
