/*
 * Builds a popup whose content is a vertical stack: an up-pointing arrow, a rounded box holding
 * the caller's view, and a down-pointing arrow. setBubbleView fills the box. show then hides the
 * arrow that does not face the anchor, measures the stack and places the popup at screen
 * coordinates beside the anchor. The box and both arrows share one colour so they read as a single
 * shape, and the outside-touchable, focusable setup lets a touch outside dismiss it.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Small speech-bubble popup: the given view in a rounded dark box with a pointer towards the
 * anchor (the view's texts should be light). A tap outside closes it.
 */
public class BubblePopupWindow extends PopupWindow {

    /**
     * ARGB colour with alpha E6, that is 230 of 255, so slightly translucent; both the box and the
     * arrow paints use it.
     */
    private static final int BUBBLE_COLOR = 0xE6333333;

    private final Context context;
    private final LinearLayout root;
    private final FrameLayout bubble;
    private final ArrowView arrowDown, arrowUp;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        arrowUp = new ArrowView(context, true);
        bubble = new FrameLayout(context);
        GradientDrawable box = new GradientDrawable();
        box.setColor(BUBBLE_COLOR);
        box.setCornerRadius(dp(4));
        bubble.setBackground(box);
        arrowDown = new ArrowView(context, false);
        // Arrows are 14 by 7 dp. The root's CENTER_HORIZONTAL gravity centres them, so each tip
        // lines up with the middle of the box.
        root.addView(arrowUp, new LinearLayout.LayoutParams(dp(14), dp(7)));
        root.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(arrowDown, new LinearLayout.LayoutParams(dp(14), dp(7)));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Puts view inside the bubble, in place of any earlier one.
     */
    public void setBubbleView(View view) {
        bubble.removeAllViews();
        // A view can have only one parent, so it is detached from any previous one first; addView
        // would otherwise throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bubble.addView(view);
    }

    /**
     * Shows the bubble centred on anchor: above it for Gravity.TOP, otherwise below it. offset
     * moves it sideways, in pixels.
     */
    public void show(View anchor, int gravity, float offset) {
        // Any gravity other than Gravity.TOP, including BOTTOM or CENTER, puts the bubble below
        // the anchor.
        boolean above = gravity == Gravity.TOP;
        arrowDown.setVisibility(above ? View.VISIBLE : View.GONE);
        arrowUp.setVisibility(above ? View.GONE : View.VISIBLE);
        // Unspecified specs give the content its natural size before it is shown. This must come
        // after the visibility change so the GONE arrow's 7 dp is left out of the height.
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = root.getMeasuredWidth();
        int popupHeight = root.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the popup on the anchor. For example, an anchor at x=100 that is 80 wide and a
        // popup 120 wide give 100+40-60 = 80, before offset is added.
        int x = location[0] + anchor.getWidth() / 2 - popupWidth / 2 + (int) offset;
        // Above: the popup's bottom edge meets the anchor's top. Below: its top meets the anchor's
        // bottom.
        int y = above ? location[1] - popupHeight : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded to the nearest pixel; at density 3, 4 dp gives 12 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Triangle pointing up (bubble below the anchor) or down (bubble above it).
     */
    private static class ArrowView extends View {
        private final boolean up;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, boolean up) {
            super(context);
            this.up = up;
            paint.setColor(BUBBLE_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The triangle is drawn across the view's own bounds, so it stretches to whatever size
            // its layout params give it (14 by 7 dp here).
            int w = getWidth(), h = getHeight();
            path.reset();
            if (up) {
                path.moveTo(0, h);
                path.lineTo(w / 2f, 0);
                path.lineTo(w, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w / 2f, h);
                path.lineTo(w, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
