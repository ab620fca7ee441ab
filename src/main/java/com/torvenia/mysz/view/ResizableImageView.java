/*
 * ImageView that takes its width from the width measure spec and picks a height that keeps the
 * drawable's intrinsic aspect ratio. With no drawable it falls back to normal ImageView measuring.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自适应图片
 */
public class ResizableImageView extends ImageView {

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final Drawable drawable = this.getDrawable();

		if (drawable != null) {
			final int width = View.MeasureSpec.getSize(widthMeasureSpec);

			// Rounds up, so width 1000 with a 300x100 drawable gives 333.33 and is measured as
			// 334.
			final int height = (int) Math.ceil((float) width
					* (float) drawable.getIntrinsicHeight()
					/ (float) drawable.getIntrinsicWidth());

			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
