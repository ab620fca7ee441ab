package com.torvenia.mydevtool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The frame around a banner pager that is narrower than the frame: touches on the frame outside
 * the pager are handed to the pager, so the side pages can be swiped too.
 */
public class MyRelativeLayout extends RelativeLayout {

    private ViewPager viewPager;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager != null) {
            return viewPager.dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
