/*
 * Stand-in for CropView's CropUtil (com.oginotihiro:cropview, not served by any registry): saves
 * a cropped bitmap as JPEG to a Uri through the ContentResolver.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

public class CropUtil {
    public static void saveOutput(Context context, Uri saveUri, Bitmap bitmap, int quality) {
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(saveUri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
