package com.ralreza.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view hybrid pages load in.
 */
public class HLBridgeWebView extends WebView {
    public HLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
