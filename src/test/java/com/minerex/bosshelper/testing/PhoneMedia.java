/*
 * Serves an in-memory list of image rows through the ContentProvider interface under
 * MediaStore.AUTHORITY. Tests create it with install and add rows with addImage. query answers any
 * path containing /images/media with all rows, or, for an item URI, with the one row of that id.
 * openFile opens that row's file read-only. Other paths get an empty cursor, and insert, update
 * and delete change nothing.
 */
package com.minerex.bosshelper.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's media store (authority "media"), as the system's media provider keeps it: one row
 * per picture file on the phone (_id, _data, bucket, date), queried by the content URIs the app
 * uses and opened by its item URI. Robolectric has no media provider; a test that needs pictures
 * installs this one and puts files into it.
 */
public final class PhoneMedia extends ContentProvider {
    /**
     * The columns returned when a query gives no projection; every row map holds exactly these
     * keys.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
    /**
     * Rows newest first, each a map from column name to value.
     */
    private final List<Map<String, Object>> images = new ArrayList<>();

    /** Registers the media store with this test's phone. */
    public static PhoneMedia install() {
        // create with the authority registers the provider, so content resolver calls for that
        // authority reach this instance.
        return Robolectric.buildContentProvider(PhoneMedia.class).create(MediaStore.AUTHORITY).get();
    }

    /** Adds a picture file that is on the phone (as the media scanner does); returns its id. */
    public long addImage(File file, String bucket) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Ids count 1, 2, 3 in the order images are added, because the list only ever grows.
        long id = images.size() + 1;
        row.put(MediaStore.Images.Media._ID, id);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // Only a lower-case .png ending gives image/png; every other name, .PNG included, is typed
        // as JPEG.
        row.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        // Pictures in the same folder share a bucket id: the hash of the folder's lower-cased
        // absolute path, as a string.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // lastModified is in milliseconds and MediaStore dates are in seconds, so 12345 ms becomes
        // 12.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        images.add(0, row); // newest first, as the app sorts by date
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        // thumbnails are made on demand on a phone; none are kept here
        if (!uri.getPath().contains("/images/media")) {
            return cursor;
        }
        for (Map<String, Object> row : images) {
            // For an item URI ending in /3, only the row with id 3 is kept; a directory URI keeps
            // every row. Selection, its arguments and the sort order are ignored.
            if (isItem(uri) && ContentUris.parseId(uri) != (long) row.get(MediaStore.Images.Media._ID)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A projection column that is not in the row map comes back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Map<String, Object> row : images) {
            // Only an item URI with a known id opens a file; a directory URI or an unknown id ends
            // in FileNotFoundException, and the mode asked for is ignored.
            if (isItem(uri) && ContentUris.parseId(uri) == (long) row.get(MediaStore.Images.Media._ID)) {
                return ParcelFileDescriptor.open(new File((String) row.get(MediaStore.Images.Media.DATA)),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        // A URI counts as an item when its last segment is all digits, as
        // ContentUris.withAppendedId makes it.
        return last != null && last.matches("\\d+");
    }

    @Override
    public String getType(Uri uri) {
        return isItem(uri) ? "image/*" : "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
