package com.torvenia.mysz.view.subscaleview;

/**
 * The app's handle on an image for {@link SubsamplingScaleImageView}; it hands on to the served
 * subsampling-scale-image-view library's ImageSource.
 */
public final class ImageSource {

    final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    /**
     * A file path (with or without "file://"), or a URI such as content:// or file:///android_asset/.
     */
    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }
}
