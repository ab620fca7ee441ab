/*
 * Contract for decoding the whole image at a Uri into one Bitmap; any failure propagates as an
 * Exception.
 */
package com.torvenia.mysz.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
