/*
 * Knows which GIF emojis exist by listing assets/tt_emoji once, when the single instance is made,
 * and keeping each name without its ".gif" ending.
 */
package com.dratator.smarttalk.ui.helper;

import android.content.Context;

import com.dratator.smarttalk.utils.Logger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * GIF emojis: a message "[name]" is one when assets/tt_emoji/name.gif exists.
 */
public class Emoparser {
    private static Emoparser instance;
    private final Set<String> gifNames = new HashSet<String>();

    private Emoparser(Context ctx) {
        try {
            String[] files = ctx.getAssets().list("tt_emoji");
            for (String file : files) {
                if (file.endsWith(".gif")) {
                    // Drops the 4-character ".gif", so "smile.gif" is stored as "smile".
                    gifNames.add(file.substring(0, file.length() - 4));
                }
            }
        } catch (IOException e) {
            // If the folder cannot be listed the set stays empty, and no message counts as a GIF
            // emoji.
            Logger.getLogger(Emoparser.class).e("emoji#%s", e);
        }
    }

    public static synchronized Emoparser getInstance(Context ctx) {
        // Built once from the application context; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new Emoparser(ctx.getApplicationContext());
        }
        return instance;
    }

    public boolean isMessageGif(String content) {
        return content != null && content.startsWith("[") && content.endsWith("]")
                && gifNames.contains(content.substring(1, content.length() - 1));
    }

    /** The asset address of a "[name]" GIF emoji. */
    public String getGifAsset(String content) {
        return "file:///android_asset/tt_emoji/" + content.substring(1, content.length() - 1) + ".gif";
    }
}
