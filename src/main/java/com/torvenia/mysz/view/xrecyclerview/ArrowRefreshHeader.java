package com.torvenia.mysz.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvenia.mysz.R;

/**
 * Pull-to-refresh row at the top of an {@link XRecyclerView}. It is 0 px high until pulled; it
 * grows with the pull, says whether releasing will refresh, and stays open while refreshing.
 */
public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final int measuredHeight;
    private int state = STATE_NORMAL;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        measuredHeight = dp(56);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setTextColor(0xFF666666);
        statusText.setPadding(dp(8), 0, 0, 0);
        statusText.setText(R.string.xrv_pull_to_refresh);
        container.addView(progressBar, new LayoutParams(dp(20), dp(20)));
        container.addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, measuredHeight));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (state == this.state) return;
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                statusText.setText(R.string.xrv_release_to_refresh);
                break;
            case STATE_REFRESHING:
                statusText.setText(R.string.xrv_refreshing);
                break;
            case STATE_DONE:
                statusText.setText(R.string.xrv_refresh_done);
                break;
            default:
                statusText.setText(R.string.xrv_pull_to_refresh);
                break;
        }
        this.state = state;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params == null ? 0 : params.height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    /**
     * Opens the header straight into the refreshing state (a refresh not started by a pull).
     */
    public void startRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(measuredHeight);
    }

    @Override
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > measuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Called when the finger lifts; returns true when that starts a refresh.
     */
    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height > measuredHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        smoothScrollTo(state == STATE_REFRESHING ? measuredHeight : 0);
        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // Through the main looper rather than the view: a 0 px header scrolled out of a grid is
        // detached, and a view only runs posted work once attached again, so it would stay "done"
        // and the list would never load more.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
