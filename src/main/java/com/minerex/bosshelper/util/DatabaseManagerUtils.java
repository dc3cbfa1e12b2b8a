/*
 * Keeps a local SQLite copy of a bundled database and stores, reads and deletes rows of two
 * location tables through it. Each public method except destroyDatabase opens the connection on
 * first use through InitDatabase, which copies the raw resource into the app directory when the
 * file is missing or the stored "DatabaseVersion" preference is below 6. Inserts and deletes for
 * one list run inside a single transaction. A SQLException in any of them closes the connection,
 * nulls the field and stores version 0, so the next call deletes the file and copies it again. All
 * public methods are synchronized on the instance, so calls use the shared database field one at a
 * time.
 */
package com.minerex.bosshelper.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.minerex.bosshelper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseManagerUtils {
    /**
     * Supplies the app directory, the raw resource, the preferences and the log writer to every
     * method.
     */
    private Context context;
    /**
     * Single connection shared by all methods; null until the first call opens it, and set back to
     * null after a SQLException.
     */
    private SQLiteDatabase database;
    private final int DB_VERSION = 6;

    public DatabaseManagerUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns an open database at <app dir>/smartwork/database/smartwork.db, or null when any step
     * fails; callers store the result in the database field and treat null as failure. The file is
     * replaced by a fresh copy of the bundled resource whenever the stored version is below 6 or
     * the file is absent.
     */
    private synchronized SQLiteDatabase InitDatabase() {
        FileLog.writeLog(this.context, "InitDatabase 111");
        File dbDir = new File(FileUtils.getAppDirFile(this.context) + File.separator + "smartwork" + File.separator + "database");
        if (!dbDir.exists()) {
            dbDir.mkdirs();
            FileLog.writeLog(this.context, "InitDatabase mkdirs");
        }

        File dbFile = new File(dbDir, "smartwork.db");
        try {
            // A missing preference reads as 0, the same value the SQL failure branches write.
            int version = TrayPreferencesUtil.getInstance(this.context).getInt("DatabaseVersion", 0);

            FileLog.writeLog(this.context, "InitDatabase databaseVersion" + version);

            // A stale or reset copy is deleted here so the block below copies the resource again;
            // e.g. a stored 0 after a failed insert deletes the file, the copy runs, and 6 is
            // written back.
            if (6 > version) {
                if (dbFile.exists()) {
                    dbFile.delete();

                    FileLog.writeLog(this.context, "InitDatabase dbFile.delete()");
                }
            }

            // Reached on first use, after the deletion above, or after a failed open deleted the
            // file in the catch below.
            if (!dbFile.exists()) {
                boolean created = dbFile.createNewFile();

                FileLog.writeLog(this.context, "InitDatabase dbFile.createNewFile()" + created);
                // Copy the bundled database out of the raw resources
                InputStream inputStream = this.context.getResources().openRawResource(R.raw.smartwork);
                try {
                    FileOutputStream outputStream = new FileOutputStream(dbFile);
                    try {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                            outputStream.flush();
                        }
                        // The version is stored only after the whole resource was written, so a
                        // copy interrupted by an IOException keeps the old version, and a later
                        // call with a version below 6 deletes the partial file first.
                        TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 6);

                        FileLog.writeLog(this.context, "InitDatabase commit");
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        return null;
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }

            }

            SQLiteDatabase openedDatabase;
            try {
                // On failure the file is deleted, so the next call finds it missing and copies the
                // resource again.
                openedDatabase = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, 16);
            } catch (Exception exception) {
                boolean delete = false;
                if (dbFile.exists()) {
                    delete = dbFile.delete();
                }

                exception.printStackTrace();

                FileLog.writeLog(this.context, "InitDatabase exception" + exception.toString() + " delete?" + delete);
                openedDatabase = null;
            }
            return openedDatabase;
        } catch (FileNotFoundException e) {
            LogUtils.log("Database", "File not found");

            FileLog.writeLog(this.context, "InitDatabase FileNotFoundException" + e.toString());
        } catch (IOException e) {

            FileLog.writeLog(this.context, "InitDatabase IOException" + e.toString());
        } catch (Exception exception) {
            LogUtils.log("InitDatabase", exception.toString());
            FileLog.writeLog(this.context, "InitDatabase Exception" + exception.toString());
        }

        return null;
    }

    /**
     * Closes the connection if one is open; the field itself keeps its reference.
     */
    public synchronized void destroyDatabase() {
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Inserts each map of locationList as one row of nativelocation inside one transaction and
     * returns true only if every row went in. A null list returns false without opening anything;
     * an empty list still opens the database, commits an empty transaction and returns true.
     */
    public synchronized boolean saveToDatabase(ArrayList<HashMap<String, Object>> locationList) {
        if (locationList == null)
            return false;
        if (this.database == null)
            this.database = InitDatabase();
        if (this.database == null) {
            FileLog.writeLog(this.context, "saveToDatabase  database == null");
            return false;
        }
        this.database.beginTransaction();
        // The loop's only exit is through the size check or a failed row, and each path ends
        // the transaction exactly once before returning.
        for (int i = 0; ; i++) {
            if (i >= locationList.size()) {
                this.database.setTransactionSuccessful();

                this.database.endTransaction();

                FileLog.writeLog(this.context, "save to nativelocation success\r\n");
                return true;
            }
            HashMap location = locationList.get(i);
            ContentValues values = new ContentValues();
            // Each map must hold every key read here; a missing key throws inside the try, which
            // ends the transaction and returns false.
            try {
            // Text columns take each value's toString, so any non-null type works for these four
            // keys.
            values.put("userid", location.get("UserID").toString());
            values.put("time", location.get("TimeStamp").toString());
            values.put("lat", location.get("Lat").toString());
            values.put("lng", location.get("Lng").toString());
            // The casts need the exact boxed types: Battery, GPSState, NetworkState and state must
            // be Integer and precision a Short, so an Integer precision throws ClassCastException
            // into the generic catch.
            values.put("battery", (Integer) location.get("Battery"));
            values.put("gps_state", (Integer) location.get("GPSState"));
            values.put("network_state", (Integer) location.get("NetworkState"));
            values.put("precision", (Short) location.get("precision"));
            values.put("state", (Integer) location.get("state"));
                // insertOrThrow raises SQLException on failure instead of returning -1, which
                // routes a rejected row into the reset branch below.
                long rowId = this.database.insertOrThrow("nativelocation", null, values);

                FileLog.writeLog(this.context, "insert to nativelocation " + rowId + "\r\n");
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();

                FileLog.writeLog(this.context, "insert table exception" + sqlException.toString() + "\r\n");
                this.database.endTransaction();
                this.database.close();
                this.database = null;
                TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 0);
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();

                FileLog.writeLog(this.context, "insert table exception" + exception.toString() + "\r\n");
                this.database.endTransaction();
                return false;
            }
        }
    }

    /**
     * Returns at most count rows of nativelocation for userId, oldest time first, as maps keyed by
     * column name plus id, which deleteFromDatabase type 0 needs. Null means the database couldn't
     * be opened or the query gave no cursor; after a SQLException the rows read so far, usually
     * none, are returned.
     */
    public synchronized ArrayList<HashMap<String, Object>> getFromDatabase(int count, int userId) {
        if (this.database == null)
            this.database = InitDatabase();
        if (this.database == null) {
            FileLog.writeLog(this.context, "getFromDatabase  database == null");
            return null;
        }
        ArrayList locationList = new ArrayList();
        try {
            new ArrayList();
            // Both ints are concatenated into the SQL; "limit 0,count" skips no rows, and SQLite
            // treats a negative count as no limit.
            Cursor cursor = this.database.rawQuery("select * from nativelocation  where userid = " + userId + " order by time asc limit 0," + count, null);
            if (cursor == null) {

                FileLog.writeLog(this.context, "getFromDatabase select cursor==null\r\n");
                return null;
            } else {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // Keys and types here differ from the input of saveToDatabase: time comes back
                    // as an int and lat/lng as floats, which hold about seven significant digits.
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    float lat = cursor.getFloat(cursor.getColumnIndex("lat"));
                    float lng = cursor.getFloat(cursor.getColumnIndex("lng"));
                    int battery = cursor.getInt(cursor.getColumnIndex("battery"));
                    int gpsState = cursor.getInt(cursor.getColumnIndex("gps_state"));
                    int networkState = cursor.getInt(cursor.getColumnIndex("network_state"));
                    // precision comes back as a Short, the same type saveToDatabase casts to.
                    short precision = cursor.getShort(cursor.getColumnIndex("precision"));
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    HashMap location = new HashMap();
                    location.put("id", id);
                    location.put("time", time);
                    location.put("lat", lat);
                    location.put("lng", lng);
                    location.put("battery", battery);
                    location.put("gps_state", gpsState);
                    location.put("network_state", networkState);
                    location.put("precision", precision);
                    location.put("state", state);
                    locationList.add(location);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();

            FileLog.writeLog(this.context, "insert table exception" + e.toString() + "\r\n");
            this.database.close();
            this.database = null;
            TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 0);
        }

        FileLog.writeLog(this.context, "getFromDatabase success\r\n");

        LogUtils.log("getFromDatabase success , data: " + locationList.toString());

        return locationList;
    }

    /**
     * Inserts each map as one row of exceptionlocationinfo in one transaction with the same
     * outcomes as saveToDatabase: a null list gives false, an empty list commits nothing and gives
     * true, a SQLException rolls back, drops the connection and resets the version, and other
     * exceptions only roll back.
     */
    public synchronized boolean saveExceptionLocationInfoToDatabase(ArrayList<HashMap<String, Object>> locationInfoList) {
        if (locationInfoList == null)
            return false;

        if (this.database == null)
            this.database = InitDatabase();

        if (this.database == null) {
            FileLog.writeLog(this.context, "saveExceptionLocationInfoToDatabase  database == null");
            return false;
        }
        this.database.beginTransaction();
        for (int i = 0; ; i++) {
            if (i >= locationInfoList.size()) {
                this.database.setTransactionSuccessful();

                this.database.endTransaction();

                FileLog.writeLog(this.context, "save to exceptionlocationinfo success\r\n");
                return true;
            }

            HashMap locationInfo = locationInfoList.get(i);
            ContentValues values = new ContentValues();
            try {
            // userId and timestamp need only a non-null value with toString; the seven other
            // values must be boxed Integer or the cast throws into the generic catch.
            values.put("user_id", locationInfo.get("userId").toString());
            values.put("timestamp", locationInfo.get("timestamp").toString());
            values.put("battery", (Integer) locationInfo.get("battery"));
            values.put("is_gps_open", (Integer) locationInfo.get("isGpsOpen"));
            values.put("is_network_open", (Integer) locationInfo.get("isNetworkOpen"));
            values.put("is_flight_mode", (Integer) locationInfo.get("isFlightMode"));
            values.put("is_close_mobile", (Integer) locationInfo.get("isCloseMobile"));
            values.put("is_logout", (Integer) locationInfo.get("isLogout"));
            values.put("is_network_connected", (Integer) locationInfo.get("isNetworkConnected"));

                long rowId = this.database.insertOrThrow("exceptionlocationinfo", null, values);

                FileLog.writeLog(this.context, "insert to exceptionlocationinfo " + rowId + "\r\n");
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();

                FileLog.writeLog(this.context, "insert exceptionlocationinfo exception" + sqlException.toString() + "\r\n");
                this.database.endTransaction();
                this.database.close();
                this.database = null;
                TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 0);
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();

                FileLog.writeLog(this.context, "insert table exception" + exception.toString() + "\r\n");
                this.database.endTransaction();
                return false;
            }
        }
    }

    /**
     * Returns at most count rows of exceptionlocationinfo whose user_id equals userIdFilter,
     * oldest timestamp first, with the same null and SQLException outcomes as getFromDatabase.
     */
    public synchronized ArrayList<HashMap<String, Object>> getExceptionLocationInfoFromDatabase(int count, int userIdFilter) {
        if (this.database == null)
            this.database = InitDatabase();
        if (this.database == null) {
            FileLog.writeLog(this.context, "getFromDatabase  database == null");
            return null;
        }
        ArrayList locationInfoList = new ArrayList();

        Cursor cursor;
        try {

            cursor = this.database.rawQuery("select * from exceptionlocationinfo  where user_id = " + userIdFilter + " order by timestamp asc limit 0," + count, null);
            if (cursor == null) {

                FileLog.writeLog(this.context, "getFromDatabase select cursor==null\r\n");
                return null;
            } else {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                    int timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
                    int battery = cursor.getInt(cursor.getColumnIndex("battery"));
                    int isGpsOpen = cursor.getInt(cursor.getColumnIndex("is_gps_open"));
                    // These five flags are read as short and widened to int before boxing, so
                    // every flag in the map is an Integer, the type
                    // saveExceptionLocationInfoToDatabase casts to.
                    short isNetworkOpen = cursor.getShort(cursor.getColumnIndex("is_network_open"));
                    short isFlightMode = cursor.getShort(cursor.getColumnIndex("is_flight_mode"));
                    short isCloseMobile = cursor.getShort(cursor.getColumnIndex("is_close_mobile"));
                    short isLogout = cursor.getShort(cursor.getColumnIndex("is_logout"));
                    short isNetworkConnected = cursor.getShort(cursor.getColumnIndex("is_network_connected"));

                    HashMap locationInfo = new HashMap();
                    locationInfo.put("id", id);
                    // The map keys match those saveExceptionLocationInfoToDatabase reads, plus id
                    // for deleteFromDatabase type 1.
                    locationInfo.put("userId", userId);
                    locationInfo.put("timestamp", timestamp);
                    locationInfo.put("battery", battery);
                    locationInfo.put("isGpsOpen", isGpsOpen);
                    locationInfo.put("isNetworkOpen", (int) isNetworkOpen);
                    locationInfo.put("isFlightMode", (int) isFlightMode);
                    locationInfo.put("isCloseMobile", (int) isCloseMobile);
                    locationInfo.put("isLogout", (int) isLogout);
                    locationInfo.put("isNetworkConnected", (int) isNetworkConnected);
                    locationInfoList.add(locationInfo);
                }
                cursor.close();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();

            FileLog.writeLog(this.context, "insert table exception" + sqlException.toString() + "\r\n");
            this.database.close();
            this.database = null;
            TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 0);
        }

        FileLog.writeLog(this.context, "getFromDatabase success\r\n");

        LogUtils.log("getFromDatabase success , data: " + locationInfoList.toString());

        return locationInfoList;
    }

    /**
     * Deletes by id, in one transaction, the rows named by the maps: type 0 targets
     * nativelocation, type 1 exceptionlocationinfo, and any other type deletes nothing yet commits
     * and returns true. Each map needs an id entry such as those the two read methods put.
     */
    public synchronized boolean deleteFromDatabase(ArrayList<HashMap<String, Object>> locationInfoList,
                                                   int type) {
        if (locationInfoList == null)
            return false;

        if (this.database == null)
            this.database = InitDatabase();

        if (this.database == null) {
            FileLog.writeLog(this.context, "deleteFromDatabase  database == null");
            return false;
        }

        this.database.beginTransaction();
        for (int i = 0; ; i++) {
            if (i >= locationInfoList.size()) {
                this.database.setTransactionSuccessful();
                this.database.endTransaction();

                FileLog.writeLog(this.context, "delete db record success\r\n");
                return true;
            }
            HashMap record = locationInfoList.get(i);
            try {
                if (type == 0) {
                    // toString lets the id be any boxed number; a delete that matches no row
                    // raises nothing, so an unknown id still counts as success.
                    String id = record.get("id").toString();
                    this.database.execSQL("delete from nativelocation where id = " + id);
                } else if (type == 1) {
                    this.database.execSQL("delete from exceptionlocationinfo where id = " + record.get("id").toString());
                }

            } catch (Exception exception) {

                // Any failure, including a map without id, rolls back every delete of this call,
                // drops the connection and resets the version to 0.
                exception.printStackTrace();

                FileLog.writeLog(this.context, "delete db  exception" + exception.toString() + "\r\n");
                this.database.endTransaction();
                this.database.close();
                this.database = null;
                TrayPreferencesUtil.getInstance(this.context).putInt("DatabaseVersion", 0);
                return false;
            }
        }
    }
}
