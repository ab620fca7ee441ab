package com.torvenia.mydevtool.utils;

import android.Manifest;

/**
 * Fixed settings of the library.
 */
public class Configs {

    /** Permissions asked for before locating the user. */
    public static final String[] PERMESSION_ARR = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
