/*
 * Supplies the IDetailWebView calls that DetailScrollView makes, measuring and moving the page in
 * screen pixels of the scaled content. canScrollVertically compares the web scroll position plus
 * view height against the content height. customScrollBy and customScrollTo clamp the target to
 * that range, and after each move they notify an optional scroll-bar listener.
 */
package com.torvenia.mysz.view.detailview;

import android.content.Context;
import android.util.AttributeSet;

import com.torvenia.mysz.view.X5WebView;
import com.torvenia.mysz.view.detailview.listener.OnScrollBarShowListener;

/**
 * Article web view of a detail page. Inside a {@link DetailScrollView} it scrolls its page on the
 * container's behalf; elsewhere it is a plain {@link X5WebView}.
 */
public class NewsDetailWebView extends X5WebView implements IDetailWebView {

    private DetailScrollView scrollView;
    private OnScrollBarShowListener onScrollBarShowListener;

    public NewsDetailWebView(Context context) {
        super(context);
    }

    public NewsDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int customComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public void startFling(int velocityY) {
        // Flings vertically only, with horizontal velocity 0.
        flingScroll(0, velocityY);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int scrollY = customGetWebScrollY();
        if (direction < 0) {
            return scrollY > 0;
        }
        // For content 5000, height 1800 and scrollY 3200, the sum 5000 is not below 5000, so the
        // page is at its end.
        return scrollY + getHeight() < customGetContentHeight();
    }

    @Override
    public void setScrollView(DetailScrollView nestedScrollView) {
        this.scrollView = nestedScrollView;
    }

    @Override
    public void customScrollTo(int y) {
        // Content shorter than the view gives max 0, so the page cannot move.
        int max = Math.max(0, customGetContentHeight() - getHeight());
        // Keeps the horizontal scroll and clamps the vertical target into 0..max, so for max 3200
        // a target of 4000 becomes 3200 and -50 becomes 0.
        getView().scrollTo(getView().getScrollX(), Math.max(0, Math.min(y, max)));
        if (onScrollBarShowListener != null) {
            onScrollBarShowListener.onShow();
        }
    }

    @Override
    public void customScrollBy(int y) {
        customScrollTo(customGetWebScrollY() + y);
    }

    @Override
    public int customGetContentHeight() {
        // The content height is in page units; multiplying by the scale gives screen pixels, so
        // 2000 at scale 2.5 gives 5000.
        return (int) (getContentHeight() * getScale());
    }

    @Override
    public int customGetWebScrollY() {
        return getWebScrollY();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener listener) {
        this.onScrollBarShowListener = listener;
    }
}
