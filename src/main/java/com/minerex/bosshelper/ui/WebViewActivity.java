/*
 * Backs BaseWebActivity's page hooks with the system WebView. Before exposing the JS bridge object
 * under bridgeName, it turns on JavaScript, DOM storage and file access. initWebView alone assigns
 * webView, so it has to run before loadUrl, evaluateJavascript or onDestroy touch the field.
 */
package com.minerex.bosshelper.ui;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minerex.bosshelper.R;

/**
 * The H5 page container on the system WebView, used while Crosswalk is not initialised
 * (Tray "XWalkInitCompleted" false); see BaseWebActivity.
 */
public class WebViewActivity extends BaseWebActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView(Object jsBridge, String bridgeName) {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for the page to reach the bridge object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // links stay in this view; the chrome client shows the page's alert/confirm
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(jsBridge, bridgeName);
    }

    @Override
    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void evaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's page and its native resources; the view cannot be used after this
        // call.
        webView.destroy();
        super.onDestroy();
    }
}
