package com.minerex.bosshelper.network.okhttp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A simple in-memory {@link CookieJar} implementation.
 */
public final class SimpleCookieJar implements CookieJar {
    /**
     * Cookies are only ever appended, so a cookie the server resends is stored again and an
     * expired one is never dropped.
     */
    private final List<Cookie> allCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        allCookies.addAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : allCookies) {
            // Filters by domain, path and secure flag only; expiry is not checked here.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
