/*
 * Stand-in for Crosswalk's XWalkResourceClient (not served by any registry; a native renderer):
 * callbacks of an XWalkView's page loading, called from its WebView's WebViewClient.
 */
package org.xwalk.core;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    /** Returning false lets the view load the url itself. */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
