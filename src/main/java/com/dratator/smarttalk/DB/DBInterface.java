/*
 * Keeps one SQLite connection per login user and maps MessageEntity objects to rows of the Message
 * table. initDbHelp must run before the other calls; until then, and after close, writes are
 * dropped and reads return an empty list. Every method locks the instance, so the connection is
 * never swapped while a write or a query is using it.
 */
package com.dratator.smarttalk.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratator.smarttalk.DB.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's local message store (one SQLite file per IM user).
 */
public class DBInterface {
    /**
     * Null before initDbHelp and after close; every method checks it before use.
     */
    private SQLiteDatabase db;

    public synchronized void initDbHelp(Context ctx, int loginId) {
        // Closing first releases the previous login's file before the next one opens, so switching
        // from user 5 to user 7 leaves only tt_7.db open.
        close();
        db = ctx.openOrCreateDatabase("tt_" + loginId + ".db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps rows from earlier runs, so the table is created only on the first
        // open of a user's file.
        db.execSQL("CREATE TABLE IF NOT EXISTS Message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgId INTEGER, fromId INTEGER,"
                + " toId INTEGER, sessionKey TEXT, content TEXT, msgType INTEGER, displayType INTEGER, status INTEGER,"
                + " created INTEGER, updated INTEGER)");
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public synchronized void insertOrUpdateMessage(MessageEntity message) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msgId", message.getMsgId());
        values.put("fromId", message.getFromId());
        values.put("toId", message.getToId());
        values.put("sessionKey", message.getSessionKey());
        values.put("content", message.getContent());
        values.put("msgType", message.getMsgType());
        values.put("displayType", message.getDisplayType());
        values.put("status", message.getStatus());
        values.put("created", message.getCreated());
        values.put("updated", message.getUpdated());
        // An id above zero means the entity already has a row, from an insert or from
        // loadHistoryMsg, so that row is overwritten in place. A new entity with id 0 is inserted,
        // and the new row id is written back into it, so a later status change updates the same
        // row instead of adding a copy. If insert returns -1, that value is stored as the id, and
        // the next call inserts again.
        if (message.getId() > 0) {
            db.update("Message", values, "_id = ?", new String[]{String.valueOf(message.getId())});
        } else {
            message.setId(db.insert("Message", null, values));
        }
    }

    /** The newest messages, at most count of them. */
    public synchronized List<MessageEntity> loadHistoryMsg(int count) {
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        if (db == null) {
            return list;
        }
        // Rows are sorted by created, then by _id to order messages from the same second. The
        // limit string makes SQLite return at most count rows, for example 100 from
        // IMMessageManager.loadHistory.
        Cursor cursor = db.query("Message", null, null, null, null, null, "created DESC, _id DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                MessageEntity entity = new MessageEntity();
                entity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                entity.setMsgId(cursor.getInt(cursor.getColumnIndexOrThrow("msgId")));
                entity.setFromId(cursor.getInt(cursor.getColumnIndexOrThrow("fromId")));
                entity.setToId(cursor.getInt(cursor.getColumnIndexOrThrow("toId")));
                entity.setSessionKey(cursor.getString(cursor.getColumnIndexOrThrow("sessionKey")));
                entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                entity.setMsgType(cursor.getInt(cursor.getColumnIndexOrThrow("msgType")));
                entity.setDisplayType(cursor.getInt(cursor.getColumnIndexOrThrow("displayType")));
                entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                // created and updated are read as int to match the entity's int fields.
                entity.setCreated(cursor.getInt(cursor.getColumnIndexOrThrow("created")));
                entity.setUpdated(cursor.getInt(cursor.getColumnIndexOrThrow("updated")));
                list.add(entity);
            }
        } finally {
            // finally closes the cursor even when a column lookup throws, for example when
            // getColumnIndexOrThrow meets a missing column.
            cursor.close();
        }
        return list;
    }
}
