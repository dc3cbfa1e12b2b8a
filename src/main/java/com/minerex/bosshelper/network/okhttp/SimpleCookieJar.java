package com.minerex.bosshelper.network.okhttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A simple in-memory {@link CookieJar} implementation.
 */
public final class SimpleCookieJar implements CookieJar {
    /**
     * A cookie the server resends replaces the stored one with the same name, domain and path,
     * and expired cookies are dropped when loading.
     */
    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> it = allCookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            allCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Iterator<Cookie> it = allCookies.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are removed; the rest are filtered by domain, path and secure flag.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
