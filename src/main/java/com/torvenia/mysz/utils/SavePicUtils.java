/*
 * Downloads an image over HTTP on a background thread and saves it as a JPEG in a mysz folder on
 * external storage, reporting progress as toasts. downloadAndSave drives the flow. getImage
 * fetches the bytes with readStream, and the bytes are decoded to a Bitmap. saveFile writes it and
 * asks the media scanner to index it. Every status text is posted to the handler, and the download
 * thread never touches the UI directly.
 */
package com.torvenia.mysz.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SavePicUtils {

    Context context;
    MediaScannerConnection msc;
    private static String ALBUM_PATH = "/download_litchi/";

    public SavePicUtils(Context context) {
        this.context = context;
    }

    /**
     * Created with the no-argument constructor, it is bound to the Looper of the thread that
     * constructs SavePicUtils, so construct it on the main thread for the toasts to show.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    public void downloadAndSave(final Context context, final String url) {
        new Thread() {
            public void run() {
                String str = "";
                try {
                    if (url != null) {
                        handler.obtainMessage(0, "开始下载...").sendToTarget();
                        byte[] res = getImage(url);
                        if (res != null) {
                            Bitmap b = BitmapFactory.decodeByteArray(res, 0, res.length);
                            // The file name is the part after the last slash: "img/p/a.jpg" gives
                            // "a.jpg"; a URL with a query string keeps it in the name.
                            int index = url.lastIndexOf("/");
                            String postfix = url.substring(index + 1);
                            saveFile(context, b, postfix);
                            str = "图片保存成功！";
                        } else {
                            str = "图片资源获取失败!";
                        }
                    } else {
                        str = "获取网络图片失败！";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    str = "下载网络图片失败！";
                }
                // One result message is posted on every path, including the catch.
                handler.obtainMessage(0, str).sendToTarget();
            }

        }.start();

    }

    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        // Only status 200 reads the body; the stream is opened before the status check, and any
        // other code returns null, which the caller reports as a failed fetch.
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(inStream);
            return data;
        }
        inStream.close();
        conn.disconnect();
        return null;
    }


    public static byte[] readStream(InputStream inStream)
            throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Copies in 1 KB chunks until read returns -1, then closes both streams, including the
        // caller's.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    public void saveFile(Context context, Bitmap bm, String picName) throws IOException {
        String sdCardDir = Environment.getExternalStorageDirectory() + "/";
        File dirFile = new File(sdCardDir, "mysz");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // A child name starting with a slash still resolves inside dirFile: picName "a.jpg" gives
        // mysz/imagesa.jpg. mkdir creates only this one directory level.
        File myCaptureFile = new File(dirFile, "/images" + picName);

        try {
            FileOutputStream out = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // 通知媒体库扫描新保存的图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);

    }
}
