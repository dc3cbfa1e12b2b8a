/*
 * Encodes message text for the wire as Base64 of its UTF-8 bytes, without line breaks, and decodes
 * it back; one shared instance serves all callers.
 */
package com.dratator.smarttalk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Message body coding on the IM wire: Base64 of the UTF-8 text, both ways.
 */
public class Security {
    private static final Security instance = new Security();

    public static Security getInstance() {
        return instance;
    }

    public byte[] EncryptMsg(String msg) {
        // A null message is encoded as the empty string.
        return Base64.encode((msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String DecryptMsg(String msg) {
        // Base64.decode throws IllegalArgumentException when the input is not valid Base64.
        return new String(Base64.decode(msg, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
