/*
 * Writes images and audio into the shared media store and reads rows back, but the image and audio
 * methods act only on Android 10 or later with scoped storage in force, and otherwise do nothing
 * and return null. The save methods insert a row with a display name and relative folder, then
 * stream the caller's InputStream into the Uri the resolver hands back. The query methods turn
 * each cursor row into a list of strings in projection order. The document pair checks only the
 * version: it writes an asset image under a name built from an id and scans for images whose title
 * carries that marker.
 */
package com.minerex.bosshelper.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MediaStoreUtils {
    //保存图片
    public static Uri saveImage(Context context, String filename, String path, InputStream is) throws IOException {
        // Stays null when the version or storage-mode check fails, so callers must handle a null
        // Uri.
        Uri uri = null;
        // isExternalStorageLegacy exists only from API 29, and the && short-circuit keeps it from
        // being called on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            // The folder always sits under Pictures: a path of "work" gives "Pictures/work".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The caller keeps ownership of is: it is read to its end by the copy but never closed
            // here.
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            if(os != null && is != null)
                IOUtils.copy(is, os);
            // Closing pushes the written bytes into the media item.
            if(os != null)
                os.close();
        }
        return uri;
    }

    //删除文件
    public static void deleteMediaByUri(Context context, Uri uri) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            // On older versions or legacy storage nothing is deleted, and the row count returned
            // by delete is discarded either way.
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     *
     * @param context
     * @param projection = new String[]{
     *                     _ID,
     *                     DISPLAY_NAME,
     *                     TITLE,
     *                     DATA,}
     * @param selection    查询过滤的条件
     * @param selectionArgs  过滤条件中参数的占位符的参数值
     * @param sortOrder  获取到的图片列表需要根据哪列来进行排序
     * @return
     */
    public static List<List<String>> queryImages(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null, not an empty list, is returned when the check fails or the query matches no rows.
        List<List<String>> resultList = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (c.moveToFirst()) {
                resultList = new ArrayList<>();
                do {
                    List<String> list = new ArrayList<>();
                    // Each inner list holds values in projection order; getColumnIndexOrThrow
                    // throws IllegalArgumentException if a projection column is missing from the
                    // cursor, and null cells come back as null strings.
                    for(String column : projection) {
                        list.add(c.getString(c.getColumnIndexOrThrow(column)));
                    }
                    resultList.add(list);
                } while (c.moveToNext());
            }
            c.close();
        }
        return resultList;
    }

    //保存音乐
    public static Uri saveAudio(Context context, String filename, String path, InputStream is) throws IOException {
        Uri uri = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, filename);
            // Unlike saveImage, path is used as given, so the caller supplies the whole relative
            // path, e.g. "Music/app".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            if(os != null && is != null)
                IOUtils.copy(is, os);
            if(os != null)
                os.close();
        }
        return uri;
    }

    /**
     *
     * @param context
     * @param projection = new String[]{
     *                     _ID,
     *                     DISPLAY_NAME,
     *                     TITLE,
     *                     DATA,}
     * @param selection    查询过滤的条件
     * @param selectionArgs  过滤条件中参数的占位符的参数值
     * @param sortOrder  获取到的音频列表需要根据哪列来进行排序
     * @return
     */
    public static List<List<String>> queryAudio(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<List<String>> resultList = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (c.moveToFirst()) {
                resultList = new ArrayList<>();
                do {
                    List<String> list = new ArrayList<>();
                    for(String column : projection) {
                        list.add(c.getString(c.getColumnIndexOrThrow(column)));
                    }
                    resultList.add(list);
                } while (c.moveToNext());
            }
            c.close();
        }
        return resultList;
    }

    public static void saveDocument(Context context, String filename, String id) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The incoming filename is replaced: id "42" gives the display name
            // "smartwork_VAGIUUID_42.jpg".
            filename = "smartwork_VAGIUUID_" + id + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if(uri != null) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    is = context.getAssets().open("VAGIUUID.png");
                    os = context.getContentResolver().openOutputStream(uri);
                    IOUtils.copy(is, os);
                    is.close();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String queryDocument(Context context, String id) {
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE,
        };
        // With % on both sides, the LIKE pattern matches any title that contains the marker text
        // anywhere.
        String u = "%smartwork_VAGIUUID_%";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.ImageColumns.TITLE + " like ?",
                    new String[]{u}, null);
            List<String> list = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                    // Each match is recorded as the path, four equals signs, then the title, and
                    // the whole list is printed to standard output.
                    list.add(path + "====" + title);
                    if(title.contains("smartwork_VAGIUUID_")) {
                        title.split("_");
                    }
                } while (cursor.moveToNext());
            }
            System.out.println(list.toString());
            cursor.close();
        }
        // Returns null in every case; the matches reach only the console.
        return null;
    }
}
