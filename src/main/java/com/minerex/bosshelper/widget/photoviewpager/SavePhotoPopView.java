/*
 * The save button dismisses the popup, then a background thread compresses and writes the bitmap,
 * and the result is shown as a toast on the UI thread. mBitmap is set from outside as the picture
 * loads or is cleared, and a save reads it only at the moment of the tap. saveBitmap derives a
 * file name from the URL, tries MediaStoreUtils first and falls back to writing a file itself.
 */
package com.minerex.bosshelper.widget.photoviewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.MediaStoreUtils;
import com.minerex.bosshelper.widget.CustomToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bottom popup that saves a shown picture to the phone's album. It keeps the picture's URL and
 * its loaded bitmap.
 */
public class SavePhotoPopView extends PopupWindow {

    private final Activity activity;
    private final String url;
    /**
     * Null until the picture has loaded, and null again after it is cleared.
     */
    private Bitmap mBitmap;

    public SavePhotoPopView(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.save_photo_pop, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.pop_btn_bg)));
        rootView.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Read once on the UI thread, so a later setmBitmap does not change what the
                // thread saves.
                final Bitmap bitmap = mBitmap;
                // Compression and file writing run off the UI thread; only the toast goes back to
                // it.
                new Thread() {
                    public void run() {
                        final boolean saved = saveBitmap(bitmap, SavePhotoPopView.this.url);
                        SavePhotoPopView.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(SavePhotoPopView.this.activity, saved ? "图片已保存" : "保存图片失败，请重试！", 1500).show();
                            }
                        });
                    }
                }.start();
            }
        });
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    /**
     * Writes the bitmap as a JPEG named after the URL's last part: through MediaStore into
     * Pictures/smartwork under scoped storage, otherwise into the public Pictures folder.
     */
    public boolean saveBitmap(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return false;
        }
        // Keeps what follows the last slash; a null URL gives an empty name. Example: a URL ending
        // in /pics/photo.png?w=1 gives photo.png?w=1, then photo.png, then photo.png.jpg.
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.isEmpty()) {
            // With no usable name, a timestamp still gives the file one.
            name = "IMG_" + System.currentTimeMillis();
        }
        // Checked case-insensitively, so a name ending in .JPG keeps it.
        if (!name.toLowerCase().endsWith(".jpg")) {
            name = name + ".jpg";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compressed once at full quality into memory; the same bytes serve both the
            // MediaStore path and the file path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            Uri uri = MediaStoreUtils.saveImage(activity, name, "smartwork", new ByteArrayInputStream(bytes.toByteArray()));
            // Any non-null URI from MediaStoreUtils counts as saved; null falls through to a
            // direct file write.
            if (uri != null) {
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            // A file with the same name already in Pictures is overwritten.
            FileOutputStream out = new FileOutputStream(file);
            bytes.writeTo(out);
            out.close();
            // Asks the media scanner to index the new file so it shows in the gallery.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            // Any failure while writing returns false, which shows the retry toast.
            e.printStackTrace();
            return false;
        }
    }
}
