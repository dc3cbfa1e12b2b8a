/*
 * Holds a helper that recognises GIF urls by their file extension.
 */
package com.dratator.smarttalk.utils;

public class CommonUtil {
    /** True for an image url that names a GIF file. */
    public static boolean gifCheck(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase();
        // Any query is cut off first: "A.GIF?w=80" lowercases to "a.gif" and passes.
        int query = path.indexOf('?');
        return (query < 0 ? path : path.substring(0, query)).endsWith(".gif");
    }
}
