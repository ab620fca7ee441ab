/*
 * Lets an Activity take a photo or pick one from the gallery, then downsamples it, saves it as a
 * JPEG in a temp folder and hands the result to an OnPicSelectListener. takePhoto or pickPhoto
 * stores the listener, creates a fresh timestamped target path with initFile and starts the system
 * activity. The host Activity must forward its onActivityResult here, which decodes the image
 * scaled to maxNumOfPixels, writes it to that path and calls the listener. The static screen size
 * and originalUriPath are shared by all instances. context must be an Activity for launching
 * intents and measuring the screen.
 */
package com.torvenia.mysz.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择照片的工具类
 */
public class SelectPhotoTools {

    /**
     * Target file of the current request; both fields are replaced by each initFile call, so a
     * result must be handled before another request starts.
     */
    public Uri imageUri;
    public String image_file_location;
    public Context context;
    public static final int TAKEPIC_FROM_CAMERA = 1;
    public static final int TAKEPIC_FROM_GRALLY = 2;
    public static final int CROP_BIG_PICTURE_OSVERSION_19 = 4;
    /**
     * Static, so the last picture accepted through resetPic is remembered across instances for
     * checkIsSamePic.
     */
    public static String originalUriPath;

    public String tempOriginalUriPath;
    public String tempImageFolder;

    /**
     * Measured once per process by getScreenSize and reused by every later instance.
     */
    static int screenHeight;
    static int screenWidth;
    public int maxNumOfPixels; // 压缩后图片的大小
    // 预览大小
    private int showThumbSize = 10000;
    OnPicSelectListener picSelectListener;

    public SelectPhotoTools(Context context, String saveFileFloder, int maxNumOfPixels) {
        super();
        this.context = context;
        this.tempImageFolder = saveFileFloder;
        // 0 defaults to the screen area, e.g. 1080 x 1920 = 2,073,600 pixels. The screen size is
        // measured only once and reused afterwards.
        if (maxNumOfPixels == 0) {
            if (screenHeight == 0 && screenWidth == 0) {
                getScreenSize();
            }
            maxNumOfPixels = screenHeight * screenWidth;
        }
        this.maxNumOfPixels = maxNumOfPixels;

    }

    /**
     * @param context
     * @param saveFileFloder  图片保存文件路径
     * @param maxNumOfPixels  添加到系统图库的图片 的预览size 数值 比实际的数值要小
     * @param showThumbSize   应用内 显示此图片的size
     */
    public SelectPhotoTools(Context context, String saveFileFloder, int maxNumOfPixels,
                            int showThumbSize) {
        super();
        this.context = context;
        this.tempImageFolder = saveFileFloder;
        this.showThumbSize = showThumbSize;
        if (maxNumOfPixels == 0) {
            if (screenHeight == 0 && screenWidth == 0) {
                getScreenSize();
            }
            maxNumOfPixels = screenHeight * screenWidth;
        }
        this.maxNumOfPixels = maxNumOfPixels;

    }

    /**
     * When false, decodeUriAsBitmap still saves the file but returns null instead of a re-decoded
     * thumbnail.
     */
    boolean isReturnBitmap = true;

    public SelectPhotoTools(Context context, String saveFileFloder, int maxNumOfPixels,
                            boolean isReturnBitmap) {
        this(context, saveFileFloder, maxNumOfPixels);
        this.isReturnBitmap = isReturnBitmap;
    }

    public void getScreenSize() {
        // The cast requires an Activity context; getHeight and getWidth give the display size in
        // pixels.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
    }

    /**
     * 初始化文件路径
     */
    protected void initFile() {
        String filename = String.valueOf(System.currentTimeMillis());
        File cacheFile = new File(tempImageFolder);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        image_file_location = tempImageFolder + "/" + filename + "temp.jpg";
        imageUri = Uri.parse("file://" + image_file_location);
    }

    /**
     * 拍照
     */
    public void takePhoto(OnPicSelectListener picSelectListener) {
        this.picSelectListener = picSelectListener;
        initFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to imageUri instead of returning it in the result
        // Intent, which is why the camera branch below reads image_file_location.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        ((Activity) SelectPhotoTools.this.context)
                .startActivityForResult(intent, TAKEPIC_FROM_CAMERA);
    }

    /**
     * 从图库选择
     */
    public void pickPhoto(OnPicSelectListener picSelectListener) {
        this.picSelectListener = picSelectListener;
        initFile();
        // Both branches build the same GET_CONTENT intent; only the request code differs, and it
        // selects how onActivityResult saves and returns the picture.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra("return-list", true);
            intent.setType("image/*");
            ((Activity) SelectPhotoTools.this.context).startActivityForResult(intent,
                    CROP_BIG_PICTURE_OSVERSION_19);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra("return-list", true);
            intent.setType("image/*");
            ((Activity) SelectPhotoTools.this.context).startActivityForResult(intent,
                    TAKEPIC_FROM_GRALLY);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when a result was decoded and a listener received it; a cancelled
        // result, a foreign request code, missing data or a null listener gives false.
        if (resultCode == Activity.RESULT_OK && checkRequestCode(requestCode)) {
            switch (requestCode) {
                case TAKEPIC_FROM_CAMERA:
                    // Two steps: decode the camera file downsampled, then overwrite the same file
                    // with the smaller JPEG and optionally re-decode a thumbnail.
                    Bitmap bitmap = getPicBitmapByScale(image_file_location);
                    bitmap = decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, bitmap, image_file_location);
                    if (picSelectListener != null) {
                        picSelectListener.onPicSelect(bitmap, imageUri.getPath());
                        return true;
                    }
                    break;
                case TAKEPIC_FROM_GRALLY:
                    if (data != null) {
                        final Uri originalUri = data.getData();
                        if (originalUri != null) {
                            tempOriginalUriPath = originalUri.getPath();
                            Bitmap responseBitmap = getPicBitmapByScale(originalUri);
                            // Older devices: the picked image is downsampled, saved to the temp
                            // path and re-decoded as a thumbnail, as in the camera case.
                            bitmap = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, responseBitmap,
                                    image_file_location);
                            if (picSelectListener != null) {
                                picSelectListener.onPicSelect(bitmap, imageUri.getPath());
                                return true;
                            }
                        }
                    }
                    break;
                case CROP_BIG_PICTURE_OSVERSION_19:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        if (originalUri != null) {
                            tempOriginalUriPath = originalUri.getPath();
                            Bitmap responseBitmap = getPicBitmapByScale(originalUri);
                            // Here the downsampled bitmap itself is returned, without recycling or
                            // thumbnail decoding, after a copy is saved to the temp path.
                            saveNewPic(responseBitmap, CompressFormat.JPEG, imageUri.getPath());
                            if (picSelectListener != null) {
                                picSelectListener.onPicSelect(responseBitmap, imageUri.getPath());
                                return true;
                            }
                        }
                    }
                    break;

            }

        }
        return false;
    }

    /**
     * 判断是否是同一张图片文件
     *
     * @return
     */
    public boolean checkIsSamePic() {
        // True only when the current pick's path equals the one stored by resetPic; a null current
        // path gives false.
        return tempOriginalUriPath != null && tempOriginalUriPath.equals(originalUriPath);
    }

    public void resetPic() {
        originalUriPath = tempOriginalUriPath;
    }

    public Bitmap decodeUriAsBitmap(int takePic_from, Bitmap bitmap, String imagePath) {
        if (bitmap != null) {// 判断原始图片是否为空
            saveNewPic(bitmap, CompressFormat.JPEG, imagePath);// 创建一张经过挤压的新图片
            // The bitmap is recycled after saving, so the caller's reference must not be used
            // again; the returned bitmap, if any, is a new one decoded from the file.
            bitmap.recycle();
            bitmap = null;
            if (isReturnBitmap) {
                // showThumbSize 0 decodes the saved file at full size; any other value sizes the
                // decode through ImageUtils.resetOptions.
                if (showThumbSize != 0) {
                    Options opt = ImageUtils.getOptions();
                    // 获取到这个图片的原始宽度和高度
                    BitmapFactory.decodeFile(imagePath, opt);
                    // 生成默认缩略图的宽度和高度
                    ImageUtils.resetOptions(opt, showThumbSize);
                    bitmap = BitmapFactory.decodeFile(imagePath, opt);
                } else {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }
            }
        }
        return bitmap;
    }


    public Bitmap getPicBitmapByScale(Uri originalUri) {
        Bitmap bitmap = null;
        // 将原始图片完全解析至内存要消耗一部分内存空间，对某些手机来说可能造成OOM异常
        ContentResolver resolver = context.getContentResolver();
        Options opt = ImageUtils.getOptions();
        try {
            // 获取到这个图片的原始宽度和高度
            try (InputStream in = resolver.openInputStream(originalUri)) {
                BitmapFactory.decodeStream(in, null, opt);
            }
            // 生成默认缩略图的宽度和高度
            ImageUtils.resetOptions(opt, maxNumOfPixels);
            try (InputStream in = resolver.openInputStream(originalUri)) {
                bitmap = BitmapFactory.decodeStream(in, null, opt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getPicBitmapByScale(String originalUri) {
        Bitmap bitmap = null;
        // 将原始图片完全解析至内存要消耗一部分内存空间，对某些手机来说可能造成OOM异常
        Options opt = ImageUtils.getOptions();
        // 获取到这个图片的原始宽度和高度
        BitmapFactory.decodeFile(originalUri, opt);
        // 生成默认缩略图的宽度和高度
        ImageUtils.resetOptions(opt, maxNumOfPixels);
        // No exception handling here; decodeFile returns null for an unreadable path.
        bitmap = BitmapFactory.decodeFile(originalUri, opt);
        return bitmap;
    }

    /**
     * 将图片压缩保存到指定路径
     */

    public void saveNewPic(Bitmap bitmap, CompressFormat format, String imagePath) {
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imagePath);
            // Quality 90 for JPEG; failures are only printed, so callers cannot tell whether the
            // file was written, and the stream is closed in finally either way.
            bitmap.compress(format, 90, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean checkRequestCode(int requsetCode) {
        return requsetCode == TAKEPIC_FROM_CAMERA || requsetCode == TAKEPIC_FROM_GRALLY
                || requsetCode == CROP_BIG_PICTURE_OSVERSION_19;
    }

    /**
     * Receives the decoded bitmap, possibly null, and the saved image file path despite the
     * parameter name.
     */
    public interface OnPicSelectListener {
        void onPicSelect(Bitmap responseBitmap, String tempImageFolder);
    }


}
