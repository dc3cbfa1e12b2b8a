/*
 * Stand-in for Crosswalk's XWalkView (not served by any registry; a native Chromium renderer):
 * a FrameLayout that hands its work on to an android.webkit.WebView child. The resource client
 * is called from that WebView's WebViewClient; a UI client gives it a WebChromeClient. Scripts,
 * DOM storage and file access are on, as in Crosswalk.
 */
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final WebView webView;
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) {
                    resourceClient.onLoadFinished(XWalkView.this, url);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    /** With a UI client the page's dialogs (alert, confirm, prompt) are shown. */
    public void setUIClient(XWalkUIClient client) {
        // The given client's own methods are never called: a plain WebChromeClient is installed in
        // its place, while Crosswalk routes the page's UI events to the client that was set.
        webView.setWebChromeClient(client == null ? null : new WebChromeClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** The object's methods marked with android.webkit.JavascriptInterface are exposed as name. */
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void onDestroy() {
        webView.destroy();
    }
}
