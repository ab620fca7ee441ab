/*
 * Downloads a theme archive from the URL passed in the start intent, saves it under the download
 * folder, then unpacks it into the app file root and records where it went. onHandleIntent stores
 * the URL in the themeUrl field and calls download, which uses initFile to create the target file
 * and calls upZipFile once the bytes are written. upZipFile reads themeUrl again, so the field
 * must be set before download runs. Failures at any step are printed and swallowed, and the
 * themeUrl key is written only after every entry was processed without throwing.
 */
package com.torvenia.mysz.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Const;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownAppThmeService extends IntentService{
    /**
     * Source URL of the current request, read by both download and upZipFile.
     */
    private String themeUrl;

    public DownAppThmeService() {
        super("DownAppThmeService");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Set before download because upZipFile later stores this same value.
        themeUrl = intent.getStringExtra("themeUrl");
        download();
    }
    private void download() {
        URL url;
        OutputStream output = null;
        InputStream input = null;
        try {
            File file;
            // The file name is the text after the last slash, so ".../themes/blue.zip" gives
            // "blue.zip"; with no slash, lastIndexOf gives -1 and the whole string is used.
            String name = themeUrl.substring(themeUrl.lastIndexOf("/") + 1);
            // initFile returns null on failure, which makes the FileOutputStream below throw; the
            // catch at the end swallows that.
            file = initFile(name);
            url = new URL(themeUrl);
            URLConnection connection = url.openConnection();
            int fileSize = connection.getContentLength();

            input = connection.getInputStream();
            output = new FileOutputStream(file);
            //读取大文件
            byte[] buffer = new byte[1024];
            int len;
            // Copies up to 1024 bytes at a time until read returns -1 at the end of the stream.
            while ((len = input.read(buffer)) > 0) {
                if (len > 0) {
                    output.write(buffer, 0, len);
                }
            }
            // Inside the try, so unzipping only runs after the whole body was copied without an
            // exception.
            upZipFile(file, Const.APP_FILE_ROOT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failing close of one still lets the other
            // close.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * Creates the download folder if needed and then the file; any exception makes it return null.
     * createNewFile leaves an existing file in place, and FileOutputStream then truncates it.
     */
    private File initFile(String name) {
        File file = null;
        try {
            File dir = new File(Const.DEFAULT_DOWNLOAD_FOLDER);
            if (!dir.exists()){
                dir.mkdirs();
            }
            file = new File(dir + "/" + name);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }
    /**
     * Extracts each entry of the archive under folderPath and skips entries outside it; on success
     * it saves themeUrl and deletes the archive.
     */
    public void upZipFile(File file, String folderPath) {
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(file);
            Enumeration zList = zipfile.entries();
            ZipEntry ze = null;
            // i counts every entry seen, skipped ones included, so theme_dir is saved only when
            // the very first entry is a directory.
            int i = 0;
            String rootPath = new File(folderPath).getCanonicalPath();
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();
                String entryName = ze.getName();
                String path = folderPath+"/"+entryName;
                // skip entries whose path would leave the target folder
                String entryPath = new File(path).getCanonicalPath();
                // Canonical paths resolve ".." and links. With root /data/t, entry "../x" becomes
                // /data/x and is skipped, and adding the separator keeps a sibling such as
                // /data/t2 from passing the prefix test.
                if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
                    i++;
                    continue;
                }
                if (ze.isDirectory()) {
                    File decompressDirFile = new File(path);
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                    // Only the first entry's directory path is stored as theme_dir.
                    if (i==0){
                        MyApplication.saveData(getApplicationContext(), "theme_dir", path);
                    }
                } else {
                    // Parent folders are made from the path itself, since an archive may list a
                    // file before its directory entry or without one.
                    String fileDir = path.substring(0, path
                            .lastIndexOf("/"));
                    File fileDirFile = new File(fileDir);
                    if (!fileDirFile.exists()) {
                        fileDirFile.mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(folderPath + "/" + entryName));
                    // The finally closes the output even if reading the entry throws; the entry
                    // input streams are left to the ZipFile close.
                    try {
                        InputStream in = zipfile.getInputStream(ze);
                        BufferedInputStream bis = new BufferedInputStream(in);
                        byte[] buffer = new byte[1024];
                        int readCount = bis.read(buffer);
                        while (readCount != -1) {
                            bos.write(buffer, 0, readCount);
                            readCount = bis.read(buffer);
                        }
                    } finally {
                        bos.close();
                    }
                }
                i++;
            }
            // Reached only when the loop finishes without throwing; the archive is then closed and
            // deleted, and the close in the finally has no further effect.
            MyApplication.saveData(getApplicationContext(), "themeUrl", themeUrl);
            zipfile.close();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DownAppThmeService:onDestroy");
    }
}
