/*
 * Displays an HTML string in the SDK's WebView, which fills the width and wraps its content
 * height. The HTML is kept in the fragment's argument bundle under the key "html", so a fragment
 * re-created by the system through the empty constructor still has it.
 */
package com.torvenia.mysz.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * Shows one HTML fragment (a product's description or its activity notes) in a WebView.
 */
public class WebFragment extends Fragment {
    private static final String HTML = "html";

    public WebFragment() {
    }

    @SuppressLint("ValidFragment")
    public WebFragment(String html) {
        Bundle args = new Bundle();
        args.putString(HTML, html);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A fragment built with the empty constructor has no arguments, and a missing key gives
        // null; both cases load an empty page below instead of failing.
        String html = getArguments() == null ? null : getArguments().getString(HTML);
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        return webView;
    }
}
