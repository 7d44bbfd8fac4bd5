/*
 * Web view that starts loading the given path as a URL as soon as it is built.
 */
package com.ralnerel.swapps.link.views;

import android.content.Context;
import android.webkit.WebView;

public class GifWebView extends WebView {

    public GifWebView(Context context, String path) {
        super(context);
        this.loadUrl(path);
    }
}
