/*
 * MD5 digests of a string's UTF-8 bytes or of a file's contents, both returned as lower-case hex.
 */
package com.minerex.bosshelper.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 as 32 lower-case hex characters.
 */
public final class MD5 {

    private MD5() {
    }

    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.log(LogUtils.getExceptionString(e));
            return "";
        }
    }

    /**
     * 文件的MD5，读取失败时返回null
     */
    public static String fileMD5(String filePath) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            // The file is read in 8 KB chunks so that a large file is never held in memory at
            // once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LogUtils.log(LogUtils.getExceptionString(e));
            // Returns null here, unlike the empty string from getMD5, so a caller can tell a read
            // failure apart.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, e.g. byte -1 becomes ff
            // and byte 10 becomes 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
