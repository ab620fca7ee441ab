/*
 * Holds generated TextViews and flows them into rows, like words in a paragraph. setTextViews
 * rebuilds the items and lets the caller fill each one. changeItemStyle turns styling on; from
 * then on applyStyle paints the selected item, and each tap moves the selection before the click
 * listener is called. onMeasure and onLayout walk the visible children with the same wrapping test
 * and the same 8 dp gap between items and between rows, so the measured size and the placed
 * positions agree.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row of tab-like TextViews that wraps onto new lines when it runs out of width. The texts are
 * filled by an {@link OnSetTextValueListener}; a tap marks that item selected and is reported to
 * the {@link OnMultipleTVItemClickListener}.
 */
public class MultipleTextView extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView tv);
    }

    /**
     * May be set before or after setTextViews, because each tap handler reads it only when the tap
     * happens.
     */
    private OnMultipleTVItemClickListener onMultipleTVItemClickListener;
    /**
     * Used both as the horizontal gap between items and as the vertical gap between rows.
     */
    private final int spacing;
    /**
     * Stays false until changeItemStyle is first called; until then taps change no colours or
     * backgrounds.
     */
    private boolean styled;
    /**
     * May fall outside 0..count-1, in which case every item gets the normal style.
     */
    private int selectedIndex;
    private int normalTextColor, selectedTextColor, normalBgRes, selectedBgRes;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.onMultipleTVItemClickListener = listener;
    }

    /**
     * Replaces the items by count new TextViews, each filled by the listener.
     */
    public void setTextViews(int count, OnSetTextValueListener listener) {
        // Old items and their click handlers are dropped. The fill listener runs after the
        // defaults below, so it can override gravity, size, padding or single-line mode.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            tv.setSingleLine(true);
            // With a null listener the items stay empty.
            if (listener != null) {
                listener.onSetTextValue(position, tv);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection moves before the listener runs, so the listener already sees
                    // the new styling.
                    if (styled) {
                        selectedIndex = position;
                        applyStyle();
                    }
                    if (onMultipleTVItemClickListener != null) {
                        onMultipleTVItemClickListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // A styled row stays styled after its items are replaced, with the same selectedIndex.
        if (styled) {
            applyStyle();
        }
    }

    /**
     * Marks item selectedIndex with the selected colour and background; the others get the normal
     * ones. The styles are kept for later taps.
     */
    public void changeItemStyle(int selectedIndex, int normalTextColor, int selectedTextColor, int normalBgRes, int selectedBgRes) {
        this.styled = true;
        this.selectedIndex = selectedIndex;
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        this.normalBgRes = normalBgRes;
        this.selectedBgRes = selectedBgRes;
        applyStyle();
    }

    /**
     * Text colours are colour values and backgrounds are resource ids; setSelected also lets
     * selector drawables react to the selection.
     */
    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) continue;
            TextView tv = (TextView) child;
            boolean selected = i == selectedIndex;
            tv.setTextColor(selected ? selectedTextColor : normalTextColor);
            tv.setBackgroundResource(selected ? selectedBgRes : normalBgRes);
            tv.setSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps, so every item sits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, totalHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild passes the parent's specs minus padding, so an item wider than the row
            // is held to the row's width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The first item of a row never wraps, even if it is too wide. For example, with
            // available 300 and a row already 250 wide, a 60-wide item gives 250+8+60 = 318 > 300
            // and starts a new row.
            if (lineWidth > 0 && lineWidth + spacing + w > available) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                // The gap is added only between items, not before the first one.
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;
        // Unless EXACTLY, the width is the widest row plus padding, capped by the offered size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth, widest + getPaddingLeft() + getPaddingRight());
        // resolveSize honours an exact or at-most height from the parent.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit, in this view's own coordinates.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same test as onMeasure: x already includes the gap after the previous item, so x + w
            // > available matches lineWidth + spacing + w exceeding the width less padding.
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // A trailing gap is added after every item, which is why the wrap test above already
            // includes it.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded; for example, 8 dp at density 2 gives 16 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
