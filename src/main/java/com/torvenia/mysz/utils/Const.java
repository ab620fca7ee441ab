package com.torvenia.mysz.utils;

import android.os.Environment;

/**
 * The app's folders on external storage, all without a trailing "/".
 */
public class Const {
    /** Root of the app's files; themes are unzipped here. */
    public static final String APP_FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/mysz";
    /** Pictures taken or picked, and downloaded APKs. */
    public static final String DEFAULT_IMAGE_FOLDER = APP_FILE_ROOT + "/image";
    /** Downloaded theme archives. */
    public static final String DEFAULT_DOWNLOAD_FOLDER = APP_FILE_ROOT + "/download";
    /** Temporary files, e.g. share pictures. */
    public static final String APP_TEMP = APP_FILE_ROOT + "/temp";
}
