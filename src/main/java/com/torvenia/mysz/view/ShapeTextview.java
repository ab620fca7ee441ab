/*
 * TextView whose background is a single GradientDrawable made in the constructor. Every setter
 * changes that drawable and sets it again as the background, so colour, corner radius and stroke
 * calls add up rather than replace each other. getGradientDrawable hands out the same instance for
 * direct edits. Sizes are passed to the drawable unchanged, so callers that start from dp convert
 * them with dip2px first.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以设置不同形状的TextView
 */
public class ShapeTextview extends TextView {

    private Context context;
    private GradientDrawable gradientDrawable;

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gradientDrawable = new GradientDrawable();
    }

    public GradientDrawable getGradientDrawable(){
        return gradientDrawable;
    }

    public void setColor(int color) {
        gradientDrawable.setColor(color);
        setBackgroundDrawable(gradientDrawable);
    }

    public void setCornerRadius(float dp) {
        gradientDrawable.setCornerRadius(dp);
        setBackgroundDrawable(gradientDrawable);
    }

    public void setStroke(int dp, int color) {
        gradientDrawable.setStroke(dp, color);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 设置背景样式 带个描边参数的
     */
    public void setBgStyle(int color, float r, int strokeWid, int strokeClor) {
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(r);
        gradientDrawable.setStroke(strokeWid, strokeClor);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 设置背景样式 带个描边参数的
     */
    public void setBgStyle(int r, int g, int b, float cor, int strokeWid, int strokeClor) {
        // Color.rgb builds an opaque colour from 0-255 channels, for example (255, 0, 0) gives
        // opaque red.
        gradientDrawable.setColor(Color.rgb(r, g, b));
        gradientDrawable.setCornerRadius(cor);
        gradientDrawable.setStroke(strokeWid, strokeClor);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * dip转为PX
     */
    public int dip2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 15dp at density 1.5 gives 22.5 + 0.5,
        // so 23px.
        return (int) (dipValue * scale + 0.5f);
    }
}
