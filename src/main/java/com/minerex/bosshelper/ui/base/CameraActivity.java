/*
 * Takes one photo with a camera app into a new file in the app's pictures folder. A background
 * thread then scales it toward screen width, rotates it upright from EXIF, optionally stamps a
 * text watermark and writes it back over the same file. picFilePath carries the state through this
 * round trip and is saved across recreation while the camera is open. On success the caller gets
 * RESULT_OK with the path, and the final bitmap sits in the static bm. On cancel or an empty file,
 * the file is deleted and the activity ends without a result.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.minerex.bosshelper.util.BitmapUtils;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.ScreenUtil;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;

import java.io.File;
import java.io.IOException;

/**
 * 用系统相机拍照：照片存到应用图片目录，按屏宽缩小、转正，"AddWatermark"（默认true）时加
 * "CaptureType"+时间的水印，再存回原文件；结果 "PicFilePath" 为文件路径，图片留在 bm 中。
 * "UseFront" 为true时请求前置摄像头。
 */
public class CameraActivity extends Activity {

    /** 最近一次拍摄的图片 */
    public static Bitmap bm;

    private static final int REQ_TAKE_PICTURE = 1;
    private String picFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored, the camera request is already pending, so only the path is recovered and
        // no second capture starts.
        if (savedInstanceState != null) {
            // 相机打开期间本页被回收重建，照片仍写到原来的文件
            picFilePath = savedInstanceState.getString("PicFilePath");
            return;
        }

        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Falls back to internal storage when the external files directory is unavailable.
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        // A millisecond timestamp keeps file names distinct between captures.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        picFilePath = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content Uri from this app's FileProvider (authority is
        // the package name plus .fileprovider); the grant flags give it access.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (getIntent().getBooleanExtra("UseFront", false)) {
            // The front camera is only requested; a camera app may ignore these extras.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        try {
            startActivityForResult(intent, REQ_TAKE_PICTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            // With no camera app or a denied permission, the activity ends with no result set.
            LogUtils.log(LogUtils.getExceptionString(e));
            CustomToast.makeText(this, "无法打开相机", 1500).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PicFilePath", picFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_TAKE_PICTURE) {
            return;
        }
        File file = new File(picFilePath);
        // A cancel, or a camera that wrote nothing, means the file is removed and the activity
        // finishes with no result.
        if (resultCode != RESULT_OK || file.length() == 0) {
            file.delete();
            finish();
            return;
        }
        // Decoding, rotating and saving a full photo run off the UI thread; the outcome is
        // reported back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final boolean saved = processPicture();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            Intent intent = new Intent();
                            intent.putExtra("PicFilePath", picFilePath);
                            setResult(RESULT_OK, intent);
                        } else {
                            CustomToast.makeText(CameraActivity.this, "照片保存失败", 1500).show();
                        }
                        finish();
                    }
                });
            }
        }.start();
    }

    private boolean processPicture() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picFilePath, options);
        int screenWidth = ScreenUtil.getScreenWidth(this);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the short side at twice that size still reaches screen
        // width; e.g. short side 3000 and width 1080: 3000/2=1500 ≥ 1080 gives 2, then 3000/4=750
        // stops, so the decode is about 1500 px on the short side.
        while (shortSide / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(picFilePath, options);
        // A file that cannot be decoded fails the save, and the caller gets no result.
        if (bitmap == null) {
            return false;
        }

        int degree = getExifDegree();
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // A filtered, rotated copy; only the three right-angle EXIF orientations lead here.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (getIntent().getBooleanExtra("AddWatermark", true)) {
            String captureType = getIntent().getStringExtra("CaptureType");
            // A null CaptureType leaves just the time string.
            String text = (captureType == null ? "" : captureType) + TimerTool.GetTimeString();
            Bitmap marked = BitmapUtils.addTextWaterMark(this, bitmap, text, null, null);
            // If watermarking returns null, the unmarked bitmap is kept.
            if (marked != null) {
                bitmap = marked;
            }
        }

        // Published in the static field before saving, so it is set even if the save below fails.
        bm = bitmap;
        // The processed bitmap overwrites the original capture at the same path.
        return BitmapUtils.saveMyBitmap(bitmap, picFilePath);
    }

    private int getExifDegree() {
        try {
            int orientation = new ExifInterface(picFilePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            LogUtils.log(LogUtils.getExceptionString(e));
        }
        // Any other orientation, or EXIF that cannot be read, means no rotation.
        return 0;
    }
}
