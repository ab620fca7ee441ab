package com.torvenia.mysz.utils;

import android.graphics.BitmapFactory;

/**
 * Decoding options for scaled-down pictures: getOptions() for the bounds pass, then
 * resetOptions() picks the sample size for a pixel budget and turns on real decoding.
 */
public class ImageUtils {

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Sets inSampleSize (a power of two) so that the picture has at most maxNumOfPixels pixels.
     * Without known bounds (no bounds pass) the sample size is 1.
     */
    public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
        int sampleSize = 1;
        long width = options.outWidth;
        long height = options.outHeight;
        if (width > 0 && height > 0 && maxNumOfPixels > 0) {
            while ((width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
