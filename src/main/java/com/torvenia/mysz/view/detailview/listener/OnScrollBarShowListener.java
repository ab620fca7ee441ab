/*
 * Single-method callback that both detail view interfaces accept through
 * setOnScrollBarShowListener.
 */
package com.torvenia.mysz.view.detailview.listener;

/**
 * 滚动条监听器，当滚动时，出现滚动条
 */
public interface OnScrollBarShowListener {

    void onShow();

}
