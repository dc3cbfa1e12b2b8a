/*
 * Stand-in for Crosswalk's XWalkUIClient (not served by any registry; a native renderer): the UI
 * callbacks of an XWalkView. The app overrides none; setting one on the view lets its
 * WebView show the page's dialogs.
 */
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
