/*
 * Runs a two-step activity flow and keeps the current run's files in two fields between the steps.
 * A camera or gallery result comes into handlerOnActivtyResult, which passes the picture to crop.
 * crop either starts the system crop screen, whose result returns to the same method under
 * REQUEST_CROP, or copies the picture straight into the crop file. The state between steps lives
 * only in this object, so the same instance must receive the results.
 */
package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, then has the system crop it to a
 * square. The result is a JPEG file in the app's cache, reported as a file: Uri through
 * PhotoCropCallBack.onPhotoCropped; a failure goes to onFailed. The caller forwards its
 * onActivityResult to handlerOnActivtyResult; other request codes are left alone, and a
 * cancelled step ends quietly. Where no app can crop, the picture is used as it is.
 */
public class SysPhotoCropper {
    /**
     * These request codes are used here. The caller's own requests must use other codes, or their
     * results would be taken here.
     */
    private static final int REQUEST_CAMERA = 7001;
    private static final int REQUEST_GALLERY = 7002;
    private static final int REQUEST_CROP = 7003;
    private static final int OUTPUT_SIZE = 600;

    private final Activity activity;
    private final PhotoCropCallBack callBack;
    /**
     * Set when the camera starts and checked when its result arrives, since the camera writes the
     * photo into this file.
     */
    private File cameraFile;
    /**
     * Set by crop. It is read on the crop result, or filled by the copy fallback.
     */
    private File cropFile;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void cropForCamera() {
        cameraFile = newFile("camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into the file through the shared Uri; the grant flags let it do
        // so.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void cropForGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes return at once, so the caller can forward every result
        // here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera result carries no picture, so the file the camera was told to write
                // is checked instead. A missing or empty file counts as a failure.
                if (cameraFile == null || !cameraFile.exists() || cameraFile.length() == 0) {
                    callBack.onFailed("拍照失败");
                } else {
                    crop(shareUri(cameraFile));
                }
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    callBack.onFailed("获取图片失败");
                } else {
                    crop(data.getData());
                }
                break;
            case REQUEST_CROP:
                if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
                    callBack.onPhotoCropped(Uri.fromFile(cropFile));
                } else {
                    callBack.onFailed("裁剪图片失败");
                }
                break;
            default:
                break;
        }
    }

    private void crop(Uri source) {
        cropFile = newFile("crop");
        Uri output = shareUri(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to 600 × 600 pixels, written as a JPEG into the output Uri
        // rather than returned in the Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Putting the output Uri in the ClipData makes the grant flags cover it as well as the
        // source set as data.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles the crop action, the picture is copied unchanged, so its size and
        // shape are those of the source.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // No app crops: take the picture as it is.
            if (copy(source, cropFile)) {
                callBack.onPhotoCropped(Uri.fromFile(cropFile));
            } else {
                callBack.onFailed("裁剪图片失败");
            }
            return;
        }
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles the Intent; the caller then gets onFailed instead of a
            // crash.
            callBack.onFailed("没有可用的应用");
        }
    }

    private boolean copy(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Success means at least one byte reached the target, so an empty source counts as a
            // failure.
            return target.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private File newFile(String prefix) {
        // The external cache comes first; the internal cache is used when external storage is
        // unavailable.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File folder = new File(dir, "photo");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Names combine the prefix and the current milliseconds, so each run gets a new file, e.g.
        // "crop", then the time, then ".jpg".
        return new File(folder, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A Uri other apps may write: through the app's FileProvider from Android 7 on.
     */
    private Uri shareUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority, the package name plus ".fileprovider", must match a FileProvider
            // declared with a path covering the photo folder, or getUriForFile throws.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        // Before Android 7, a plain file: Uri can be handed to other apps.
        return Uri.fromFile(file);
    }
}
