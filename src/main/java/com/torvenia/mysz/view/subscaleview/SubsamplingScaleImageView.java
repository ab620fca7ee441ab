package com.torvenia.mysz.view.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable view for large pictures, decoded in tiles: the served subsampling-scale-image-view
 * library's view, taking the app's {@link ImageSource}.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource.source);
    }
}
