/*
 * Declares two callback interfaces for passing back HTTP response JSON, one adding request code,
 * tag and offset.
 */
package com.torvenia.mysz.activity.common;

public class CommentUtil {

    public interface OnHttpRequestValueListener<T> {
        public void onHttpRequest(int what, String json, T tag, String offset);
    }

    public interface OnHttpRequestPriceValueListener<T> {
        public void onHttpRequest(String json);
    }

}
