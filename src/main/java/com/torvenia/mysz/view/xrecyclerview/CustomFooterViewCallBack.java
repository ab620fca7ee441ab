/*
 * Callbacks that receive the footer View when loading more starts, when it completes and when the
 * no-more state changes.
 */
package com.torvenia.mysz.view.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    public void onLoadingMore(View footer);

    public void onLoadMoreComplete(View footer);

    public void onSetNoMore(View footer, boolean noMore);

}
