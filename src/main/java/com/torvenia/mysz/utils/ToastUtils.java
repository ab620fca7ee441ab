package com.torvenia.mysz.utils;

/**
 * The app's toasts: the same helpers as the library's ToastUtils (toast, showLong, ...), handed on
 * by inheritance.
 */
public class ToastUtils extends com.torvenia.mydevtool.utils.ToastUtils {
}
