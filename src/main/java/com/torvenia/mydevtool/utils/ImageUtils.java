package com.torvenia.mydevtool.utils;

import android.graphics.BitmapFactory;

/**
 * Sampling for large pictures: getOptions gives options that read only the size; after the
 * first decode, resetOptions picks a sample size so the picture has at most maxNumOfPixels
 * pixels and switches to a real decode.
 */
public class ImageUtils {

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxNumOfPixels);
        options.inJustDecodeBounds = false;
    }

    /** The smallest power of two that brings width*height down to maxNumOfPixels (1 when no limit). */
    private static int computeSampleSize(int width, int height, int maxNumOfPixels) {
        int sampleSize = 1;
        if (maxNumOfPixels <= 0 || width <= 0 || height <= 0) {
            return sampleSize;
        }
        while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
