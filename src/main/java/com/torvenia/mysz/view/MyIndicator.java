/*
 * Shows a row of page titles that follows a ViewPager. Each title is a TextView in one horizontal
 * LinearLayout. updateTabs recolours and bolds the title at currentPosition, and onDraw paints a
 * bar under it. setTitles rebuilds the row. setViewPager makes the strip the pager's page-change
 * listener: onPageScrolled slides the bar between two titles during a swipe, and onPageSelected
 * restyles the titles and recentres the row. currentPosition and pageOffset are the state that
 * updateTabs and onDraw both read. fillWidth is read only when tabs are built or restyled, so
 * subclasses set it and the colours before titles are given.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager: one title per page, the current page's title in red and bold,
 * with an optional line under it (setLineheight, 0 hides it). Tapping a title turns the pager to
 * that page. Titles keep their own width and the strip scrolls when they do not fit.
 */
public class MyIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    protected static final int COLOR_RED = 0xFFEA5453;
    protected static final int COLOR_GREY = 0xFF666666;

    /**
     * The scroll view's only child. Child index i holds titles[i], which is also page position i.
     */
    protected final LinearLayout tabsLayout;
    protected int normalTextColor = COLOR_GREY;
    protected int selectedTextColor = COLOR_RED;
    /**
     * When true the titles share the strip's width instead of scrolling.
     */
    protected boolean fillWidth;

    private String[] titles;
    private ViewPager viewPager;
    /**
     * The selected title's index. During a drag it is the position reported by onPageScrolled.
     */
    private int currentPosition;
    /**
     * The fraction, from 0 up to 1, that the pager has moved from currentPosition toward the next
     * page. Only onDraw reads it, to place the bar.
     */
    private float pageOffset;
    private float lineHeight;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches tabsLayout to at least the viewport's width, so weighted tabs in fillWidth
        // mode have a width to share.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the bar is drawn only there.
        setWillNotDraw(false);
        // The default bar is 2dp, so 6px at density 3.0.
        lineHeight = 2 * getResources().getDisplayMetrics().density;
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        buildTabs();
    }

    /**
     * Height in pixels of the line under the current title; 0 hides it.
     */
    public void setLineheight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so the strip does not also follow its page changes.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // The pager must not be null; a null argument throws here.
        pager.addOnPageChangeListener(this);
        currentPosition = pager.getCurrentItem();
        pageOffset = 0;
        updateTabs();
    }

    protected void buildTabs() {
        // Clears old tabs first, so calling setTitles again replaces the row instead of adding to
        // it.
        tabsLayout.removeAllViews();
        if (titles == null) return;
        // 12dp of side padding, so 36px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager, the tap only turns the page, and the restyle comes back
                    // through onPageSelected. Without one, the strip selects the tab itself.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    } else {
                        currentPosition = position;
                        updateTabs();
                    }
                }
            });
            // Weighted tabs share the strip's width equally; in a wrap_content strip that width is
            // what their titles take together.
            LinearLayout.LayoutParams params = fillWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsLayout.addView(tab, params);
        }
        updateTabs();
    }

    protected void updateTabs() {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            // If currentPosition is outside the row, no title is styled as selected.
            boolean selected = i == currentPosition;
            tab.setTextColor(selected ? selectedTextColor : normalTextColor);
            tab.getPaint().setFakeBoldText(selected);
            tab.setSelected(selected);
        }
        View current = tabsLayout.getChildAt(currentPosition);
        if (current != null && !fillWidth) {
            // Centres the current title. For example, a 400px strip with a tab at left 500 and
            // width 100 scrolls to 500 - 150 = 350, putting the tab at 150..250 on screen. Before
            // the first layout both widths are 0.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsLayout.getChildAt(currentPosition);
        // Nothing is drawn when the line height is 0 or below, or when no tab exists at
        // currentPosition.
        if (lineHeight <= 0 || current == null) return;
        float left = current.getLeft(), right = current.getRight();
        View next = tabsLayout.getChildAt(currentPosition + 1);
        // Interpolates both edges toward the next tab. For a current tab at 0..100, a next tab at
        // 100..250 and pageOffset 0.5, the bar spans 50..175.
        if (pageOffset > 0 && next != null) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        linePaint.setColor(selectedTextColor);
        // The bar sits on the bottom edge, lineHeight pixels tall, in the selected colour.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the bar is moved here. Colours and scroll position change when onPageSelected calls
        // updateTabs.
        currentPosition = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        pageOffset = 0;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
