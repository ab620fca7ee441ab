/*
 * Starts the camera or a gallery picker from an Activity and turns the result into a downsampled
 * JPEG in a temp folder, plus a Bitmap for the caller. takePhoto or pickPhoto stores the listener
 * and creates a timestamped target file. The hosting Activity must then forward its
 * onActivityResult to this same instance, which routes by request code. Each route decodes within
 * the pixel budget maxNumOfPixels, writes the JPEG to the target file and passes the bitmap and
 * that path to the listener. The static originalUriPath and tempOriginalUriPath let callers detect
 * a re-picked gallery image.
 */
package com.torvenia.mydevtool.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择照片帮助类
 */
public class SelectPhotoTools {

    /**
     * Request codes sent with startActivityForResult; onActivityResult handles only these three
     * values.
     */
    public static final int TAKEPIC_FROM_CAMERA = 1;

    public static final int TAKEPIC_FROM_GRALLY = 2;

    // android4.4版的图库选择
    public static final int CROP_BIG_PICTURE_OSVERSION_19 = 4;

    /**
     * Static, so every instance shares it; resetPic copies tempOriginalUriPath into it.
     */
    public static String originalUriPath;

    public Context context;

    /**
     * Target file path set by initFile; the camera writes to it, and every result route saves the
     * processed JPEG there.
     */
    public String image_file_location;

    public String tempImageFolder;

    public Uri imageUri;

    /**
     * Pixel budget handed to ImageUtils.resetOptions before the second decode; a 0 passed to a
     * constructor is replaced by the screen area.
     */
    public int maxNumOfPixels;

    /**
     * Static, so it is measured by the first instance that needs it and reused by later ones; zero
     * means not yet measured.
     */
    static int screenHeight;

    static int screenWidth;

    public String tempOriginalUriPath;

    /**
     * Set by takePhoto or pickPhoto; while it is null, results are still saved but nobody is
     * notified.
     */
    OnPicSelectListener picSelectListener;

    /**--------是否返回Bitmap-----*/
    boolean isReturnBitmap = true;

    /**  影响bitmap*/
    private int showThumbSize;

    /**
     * 选择完成后照片回调
     */
    public interface OnPicSelectListener {   
        /**
         * The bitmap may be null when decoding fails, or on the camera and gallery routes when
         * isReturnBitmap is false.
         */
        public void onPicSelect(Bitmap bitmap, String path);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param tempImageFolder
     * @param maxNumOfPixels
     */
    public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels) {
        super();
        this.context = context;
        this.tempImageFolder = tempImageFolder;
        // A 0 pixel budget is replaced by screen area,
        // e.g. 1080 x 1920 = 2,073,600. The static screen size is measured only once.
        if (maxNumOfPixels == 0) {
            if (screenHeight == 0 && screenWidth == 0) {
                getScreenSize();
            }
            maxNumOfPixels = screenHeight * screenWidth;
        }
        this.maxNumOfPixels = maxNumOfPixels;
    }
    
    /**
     * 构造方法
     * 
     * @param context
     * @param tempImageFolder
     * @param maxNumOfPixels 
     * @param showThumbSize bitmap大小
     */
    public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels, int showThumbSize) {
        super();
        this.context = context;
        this.tempImageFolder = tempImageFolder;
        this.showThumbSize = showThumbSize;
        // Same zero fallback as the first constructor; this one keeps isReturnBitmap true and sets
        // showThumbSize, which decodeUriAsBitmap uses as the budget for the returned bitmap.
        if (maxNumOfPixels == 0) {
            if (screenHeight == 0 && screenWidth == 0) {
                getScreenSize();
            }
            maxNumOfPixels = screenHeight * screenWidth;
        }
        this.maxNumOfPixels = maxNumOfPixels;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param tempImageFolder
     * @param maxNumOfPixels
     * @param isReturnBitmap 是否返回bitmap
     */
    public SelectPhotoTools(Context context, String tempImageFolder, int maxNumOfPixels, boolean isReturnBitmap) {
        // Chains to the three-argument constructor, so showThumbSize stays 0 and any returned
        // bitmap is decoded at the saved file's full size.
        this(context, tempImageFolder, maxNumOfPixels);
        this.isReturnBitmap = isReturnBitmap;
    }

    /**
     * 初始化屏幕尺寸
     */
    public void getScreenSize() {
        // The cast requires context to be an Activity; a plain Context throws ClassCastException
        // here and in the start methods.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
    }

    /**
     * 初始化图片文件地址
     */
    protected void initFile() {
        // Millisecond time names each capture; folder "/sdcard/tmp" at time 12345 gives
        // "/sdcard/tmp/12345temp.jpg".
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // 确保文件夹路径存在
        File destDir = new File(tempImageFolder);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        image_file_location = tempImageFolder + "/" + timeStamp + "temp.jpg";
        imageUri = Uri.parse("file://" + image_file_location);
    }

    /**
     * 拍照
     * 
     * @param picSelectListener
     */
    public void takePhoto(OnPicSelectListener picSelectListener) {
        this.picSelectListener = picSelectListener;
        initFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image to imageUri instead of returning it in the result Intent, so
        // the camera route reads the file and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("android.intent.extra.videoQuality", 0);
        ((Activity) context).startActivityForResult(intent, TAKEPIC_FROM_CAMERA);
    }

    /**
     * 图库图片选择
     * 
     * @param picSelectListener
     */
    public void pickPhoto(OnPicSelectListener picSelectListener) {
        this.picSelectListener = picSelectListener;
        initFile();
        Intent intent;
        // Both branches build the same Intent. Only the request code differs, and it picks the
        // route in onActivityResult: code 4 saves the decoded bitmap and returns it directly,
        // while code 2 saves it and then reloads it through decodeUriAsBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4版
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.putExtra("return-data", true);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, CROP_BIG_PICTURE_OSVERSION_19);
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.putExtra("return-data", true);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, TAKEPIC_FROM_GRALLY);
        }

    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False means cancelled or a foreign request code; any of the three codes returns true,
        // even when data is missing and nothing is delivered.
        if (resultCode != Activity.RESULT_OK || !checkRequestCode(requestCode)) {
            return false;
        }
        switch (requestCode) {
        case TAKEPIC_FROM_CAMERA:
            // Decodes the file the camera wrote; decodeUriAsBitmap then re-saves it as JPEG over
            // the same file.
            Bitmap bitmap = getPicBitmapByScale(image_file_location);
            bitmap = decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, bitmap, image_file_location);
            if (picSelectListener != null) {
                picSelectListener.onPicSelect(bitmap, imageUri.getPath());
            }
            break;

        case TAKEPIC_FROM_GRALLY:
            if (data != null) {
                Uri originalUri = data.getData();
                if (null != originalUri) {
                    // Kept for checkIsSamePic; the camera route never updates it.
                    tempOriginalUriPath = originalUri.getPath();
                    // Read through the ContentResolver, so content Uris from the picker work as
                    // well as file Uris.
                    bitmap = getPicBitmapByScale(originalUri);
                    bitmap = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, bitmap, image_file_location);
                    if (picSelectListener != null) {
                        picSelectListener.onPicSelect(bitmap, imageUri.getPath());
                    }
                }

            }
            break;

        case CROP_BIG_PICTURE_OSVERSION_19:
            if (data != null) {

                Uri originalUri = data.getData();
                if (null != originalUri) {
                    tempOriginalUriPath = originalUri.getPath();
                    bitmap = getPicBitmapByScale(originalUri);
                    // Skips decodeUriAsBitmap: the downsampled bitmap is saved and passed on as it
                    // is, whatever isReturnBitmap or showThumbSize say.
                    saveNewPic(bitmap, Bitmap.CompressFormat.JPEG, imageUri.getPath());
                    if (picSelectListener != null) {
                        picSelectListener.onPicSelect(bitmap, imageUri.getPath());
                    }
                }

            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 是否选定了同一张图片
     * 
     * @return
     */
    public boolean checkIsSamePic() {
        // False before any gallery pick on this instance, because the temp path is still null.
        if (tempOriginalUriPath != null && tempOriginalUriPath.equals(originalUriPath)) {
            return true;
        }
        return false;
    }

    /**
     * 重新设置resetPic
     * 
     * @return void
     */
    public void resetPic() {
        // Later checkIsSamePic calls, on any instance, compare against this pick.
        originalUriPath = tempOriginalUriPath;
    }

    /**
     * Uri图片解析器 ，并保存图片
     * 
     * @param requestCode
     * @param bitmap
     *            图片
     * @param path
     */
    public Bitmap decodeUriAsBitmap(int requestCode, Bitmap bitmap, String path) {

        if (bitmap != null) {
            saveNewPic(bitmap, Bitmap.CompressFormat.JPEG, path);
            // The source bitmap is recycled once saved, so the caller gets a fresh decode of the
            // saved file, or null when isReturnBitmap is false.
            bitmap.recycle();
            bitmap = null;
            if(isReturnBitmap){
                if (showThumbSize != 0) {
                    // The first decode only fills options with the file's dimensions, resetOptions
                    // sizes them for showThumbSize, and the second decode returns the bitmap.
                    BitmapFactory.Options options = ImageUtils.getOptions();
                    BitmapFactory.decodeFile(path, options);
                    ImageUtils.resetOptions(options, showThumbSize);
                    bitmap = BitmapFactory.decodeFile(path, options);
                }else{
                    bitmap = BitmapFactory.decodeFile(path);
                }
               
            }
            
        }

        return bitmap;
    }

    /**
     * 按比例压缩图片
     * 
     * @param sourceUri
     * @return
     */
    public Bitmap getPicBitmapByScale(Uri sourceUri) {
        ContentResolver contentResolver = context.getContentResolver();
        Bitmap scaleBitmap = null;
        BitmapFactory.Options options = ImageUtils.getOptions();
        try {
            // The stream is opened twice because the first decode consumes it; that first pass
            // only fills options, and any failure is logged and yields null.
            try (InputStream input = contentResolver.openInputStream(sourceUri)) {
                BitmapFactory.decodeStream(input, null, options);
            }
            ImageUtils.resetOptions(options, maxNumOfPixels);
            try (InputStream input = contentResolver.openInputStream(sourceUri)) {
                scaleBitmap = BitmapFactory.decodeStream(input, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scaleBitmap;
    }

    /**
     * 按比例压缩图片
     * 
     * @param path
     * @return
     */
    public Bitmap getPicBitmapByScale(String path) {
        BitmapFactory.Options options = ImageUtils.getOptions();
        // A missing or unreadable file makes decodeFile return null rather than throw.
        BitmapFactory.decodeFile(path, options);
        ImageUtils.resetOptions(options, maxNumOfPixels);
        /** 再次解码 */
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * 本地保存图片到路径uri
     * 
     * @param bitmap
     * @param jpeg
     * @param uri
     */
    public void saveNewPic(Bitmap bitmap, Bitmap.CompressFormat jpeg, String uri) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(uri);
            // Writes at quality 90 in the given format, truncating any existing file; errors are
            // only logged, so the caller gets no failure signal.
            bitmap.compress(jpeg, 90, stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测RequestCode
     * 
     * @param requestCode
     * @return
     */
    public boolean checkRequestCode(int requestCode) {

        if (requestCode == TAKEPIC_FROM_CAMERA || requestCode == TAKEPIC_FROM_GRALLY
                || requestCode == CROP_BIG_PICTURE_OSVERSION_19) {
            return true;
        }

        return false;
    }

}
