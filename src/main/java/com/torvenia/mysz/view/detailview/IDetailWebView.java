/*
 * Operations a web view must offer to DetailScrollView: scroll range, content height and
 * scroll-position queries, fling and scroll commands, and a scroll-bar listener hook.
 */
package com.torvenia.mysz.view.detailview;

import com.torvenia.mysz.view.detailview.listener.OnScrollBarShowListener;

/**
 * 装配扩展成WebView的接口
 */
public interface IDetailWebView {

    int customComputeVerticalScrollRange();

    void startFling(int velocityY);

    boolean canScrollVertically(int direction);

    void setScrollView(DetailScrollView nestedScrollView);

    void customScrollTo(int y);

    void customScrollBy(int y);

    int customGetContentHeight();

    int customGetWebScrollY();

    void setOnScrollBarShowListener(OnScrollBarShowListener listener);
}
