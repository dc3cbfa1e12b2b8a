/*
 * Stand-in for Crosswalk's XWalkCookieManager (not served by any registry; a native renderer):
 * hands on to android.webkit.CookieManager, whose cookies the stand-in XWalkView's WebView uses.
 */
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {
    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    @SuppressWarnings("deprecation")
    public void setAcceptFileSchemeCookies(boolean accept) {
        CookieManager.setAcceptFileSchemeCookies(accept);
    }
}
