/*
 * Backs BaseWebActivity's page hooks with a Crosswalk XWalkView. The view is looked up from the
 * layout and given a UI client and the JS bridge object, and the same field then loads pages and
 * runs scripts. initWebView alone assigns xWalkView, so it has to run before loadUrl,
 * evaluateJavascript or onDestroy use it.
 */
package com.minerex.bosshelper.ui;

import com.minerex.bosshelper.R;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * The H5 page container on Crosswalk's XWalkView, used once Crosswalk is initialised
 * (Tray "XWalkInitCompleted" true); see BaseWebActivity.
 */
public class CrossWalkWebActivity extends BaseWebActivity {

    private XWalkView xWalkView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cross_walk_web;
    }

    @Override
    protected void initWebView(Object jsBridge, String bridgeName) {
        xWalkView = (XWalkView) findViewById(R.id.xwalk_view);
        // the UI client shows the page's alert/confirm
        xWalkView.setUIClient(new XWalkUIClient(xWalkView));
        xWalkView.addJavascriptInterface(jsBridge, bridgeName);
    }

    @Override
    protected void loadUrl(String url) {
        xWalkView.loadUrl(url);
    }

    @Override
    protected void evaluateJavascript(String script) {
        // The null callback means the script's return value never comes back to Java.
        xWalkView.evaluateJavascript(script, null);
    }

    @Override
    protected void onDestroy() {
        xWalkView.onDestroy();
        super.onDestroy();
    }
}
