/*
 * Stacks its children vertically, each measured to the container's full size. It splits one
 * vertical drag across three scroll positions: the web view's own scroll, the container's scrollY
 * from 0 to maxScrollY, and the list's own scroll. onInterceptTouchEvent takes the gesture once it
 * passes the touch slop. onTouchEvent turns each move into a pixel delta for dispatchScroll, which
 * picks which part takes it. On release, a fast enough fling goes to the web view or the list when
 * the container sits at that end. The two parts are found by type as they are added and given a
 * back reference through setScrollView.
 */
package com.torvenia.mysz.view.detailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Container of a detail page: an article web view ({@link IDetailWebView}) with a list
 * ({@link IDetailListView}) below it, each one screen high. A vertical drag goes first to the
 * web view until its page end, then moves the container until the list fills the screen, then
 * scrolls the list; dragging back runs the other way. A fling at the end goes to the part in
 * view.
 */
public class DetailScrollView extends ViewGroup {

    /**
     * Set in onViewAdded; null until a child of that type is added, and a later child of the same
     * type replaces it.
     */
    private IDetailWebView webView;
    private IDetailListView listView;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * lastY is the previous move's position, used for deltas; downY is where the touch began, used
     * for the slop test.
     */
    private float lastY, downY;
    private boolean dragging;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof IDetailWebView) {
            webView = (IDetailWebView) child;
            webView.setScrollView(this);
        } else if (child instanceof IDetailListView) {
            listView = (IDetailListView) child;
            listView.setScrollView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is forced to exactly the container's size, whatever its layout params. A
        // 1080x1800 container with two children has 3600px of content.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each visible child goes directly below the previous one; GONE children take no
            // space.
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    /**
     * How far the container itself can move: the height of all children but the last.
     */
    private int maxScrollY() {
        int total = 0;
        // Skips the last child, so with two 1800px children the container can move 1800px. Because
        // it uses laid-out heights, the result is 0 before the first layout.
        for (int i = 0; i < getChildCount() - 1; i++) {
            if (getChildAt(i).getVisibility() != GONE) total += getChildAt(i).getHeight();
        }
        return total;
    }

    /**
     * Moves the content by dy pixels (positive: further down the page).
     */
    private void dispatchScroll(int dy) {
        // Downward order: the web view first, but only while the container is at the top; then the
        // container; then the list. With scrollY 1790, max 1800 and dy 30, the container stops at
        // 1800 and the other 20px of that move go nowhere.
        if (dy > 0) {
            if (webView != null && getScrollY() == 0 && webView.canScrollVertically(1)) {
                webView.customScrollBy(dy);
            } else if (getScrollY() < maxScrollY()) {
                scrollTo(0, Math.min(maxScrollY(), getScrollY() + dy));
            } else if (listView != null) {
                listView.customScrollBy(dy);
            }
        } else if (dy < 0) {
            // Upward order is the reverse: the list first, while the container is fully moved;
            // then the container; then the web view.
            if (listView != null && getScrollY() >= maxScrollY() && listView.canScrollVertically(-1)) {
                listView.customScrollBy(dy);
            } else if (getScrollY() > 0) {
                scrollTo(0, Math.max(0, getScrollY() + dy));
            } else if (webView != null) {
                webView.customScrollBy(dy);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch resets the gesture, so a previous drag does not carry over.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the touch-down point, not the last move. lastY is reset here so
                // the first move onTouchEvent sees does not jump by the slop distance.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up 25px gives dy +25, which means further down the page. The int
                // cast drops fractions on each move.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                dispatchScroll(dy);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so that positive means toward the page end: a swipe up at 3000px/s gives
                // getYVelocity -3000, and this gives 3000.
                int velocityY = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // A fling is handed on only when the container sits at one end; with the
                    // container in between, the release just stops.
                    if (getScrollY() == 0 && webView != null) {
                        webView.startFling(velocityY);
                    } else if (getScrollY() >= maxScrollY() && listView != null) {
                        listView.startFling(velocityY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Shared by UP, after the fling check, and CANCEL: it ends the drag and returns
                // the tracker, so the next gesture obtains a fresh one.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
