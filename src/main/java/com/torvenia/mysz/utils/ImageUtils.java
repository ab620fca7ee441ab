package com.torvenia.mysz.utils;

/**
 * Decoding options for scaled-down pictures (getOptions, resetOptions): the library's
 * ImageUtils, handed on by inheritance.
 */
public class ImageUtils extends com.torvenia.mydevtool.utils.ImageUtils {
}
