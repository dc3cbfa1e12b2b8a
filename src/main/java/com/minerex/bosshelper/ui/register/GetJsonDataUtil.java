/*
 * Reads a text asset from the app's assets into one string and returns whatever was read before
 * any I/O failure.
 */
package com.minerex.bosshelper.ui.register;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {
    public String getJson(Context context, String fileName) {

        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so a file holding the lines "{" and "}" yields
                // "{}"; lines are joined with no separator.
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure the error is only printed, and the caller gets the text read so far, or
            // "" if open failed.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
