// Stand-in for jeasonlzy PullZoomView's com.lzy.widget.PullZoomView (library not served by any registry):
// a ScrollView whose header (the child tagged "header", else the one tagged "zoom") stretches while the
// content is pulled down at the top, and springs back on release, telling the OnPullZoomListener.
package com.lzy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullZoomView extends ScrollView {

    public interface OnPullZoomListener {
        /** While pulled and while springing back: the header's height before the pull and now. */
        void onPullZoom(int originHeight, int currentHeight);

        /** The header is back at its height after a pull. */
        void onZoomFinish();
    }

    private static final float SENSITIVE = 2f;
    private static final long ZOOM_TIME = 300;

    private View headerView;
    private int headerHeight = -1;
    /** The header height last set by a pull or the spring-back. */
    private int currentHeight;
    private OnPullZoomListener pullZoomListener;
    private float lastY;
    private float offset;
    private boolean zooming;
    private ValueAnimator springBack;

    public PullZoomView(Context context) {
        this(context, null);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    /**
     * The attrs go only to ScrollView here, whereas the library's PullZoomView also reads its own
     * attributes for parallax, zoom enabling, pull sensitivity and zoom time; this stub has no
     * parallax and fixes the sensitivity and time at SENSITIVE and ZOOM_TIME.
     */
    public PullZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        this.pullZoomListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewWithTag("header");
        if (headerView == null) {
            headerView = findViewWithTag("zoom");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The move that starts a drag is taken here, so onTouchEvent measures from its point.
        lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (getScrollY() == 0 && (zooming || dy > 0)) {
                    if (!zooming) {
                        if (springBack != null) {
                            springBack.cancel();
                        }
                        if (headerHeight < 0) {
                            headerHeight = headerView.getHeight();
                            currentHeight = headerHeight;
                        }
                        offset = currentHeight - headerHeight;
                        zooming = true;
                    }
                    offset = Math.max(0f, offset + dy / SENSITIVE);
                    setHeaderHeight(headerHeight + (int) offset);
                    if (offset == 0f) {
                        zooming = false;
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        springBack = ValueAnimator.ofInt(currentHeight, headerHeight);
        springBack.setDuration(ZOOM_TIME);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        springBack.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && pullZoomListener != null) {
                    pullZoomListener.onZoomFinish();
                }
            }
        });
        springBack.start();
    }

    private void setHeaderHeight(int height) {
        currentHeight = height;
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
        if (pullZoomListener != null) {
            pullZoomListener.onPullZoom(headerHeight, height);
        }
    }
}
