/*
 * Stores events in SQLite as encrypted JSON, in two tables with the same shape: a primary table
 * for normal-level events and a secondary table for immediate-level events. Each row holds an
 * autoincrement id, the encrypted content and a timestamp. The file name and table names come from
 * LogConfig. Callers pass in an open SQLiteDatabase and the cipher key. Inserts and updates run
 * inside a transaction, and queries decrypt rows back into EventDbRecord objects tagged with the
 * level of the table they came from.
 */
package com.ew.commonlogsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ew.commonlogsdk.bean.EventDbRecord;
import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.open.EventName;
import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.CipherUtils;
import com.ew.commonlogsdk.util.JsonUtils;
import com.ew.commonlogsdk.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CONTENT = "content";

    private String primaryTable;
    private String secondaryTable;
    public static final String COLUMN_TS = "ts";
    private static final String TAG = AdjustLogger.buildTag("DBHelper");

    public DbHelper(Context context, LogConfig logConfig) {
        // The database file is named by the app key, and the version handed to SQLiteOpenHelper is
        // getRetryCount(). Raising that value makes the platform call onUpgrade.
        super(context, logConfig.getAppkey(), null, logConfig.getRetryCount());
        primaryTable = logConfig.getAppkeyV5();
        secondaryTable = logConfig.getAppkeyJnV5();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run safely when called again from onUpgrade or when a table is
        // already present.
        String primaryCreate = "CREATE TABLE IF NOT EXISTS " + primaryTable + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_CONTENT + " TEXT, " +
                COLUMN_TS + " INTEGER)";
        Log.d(TAG, "create table" + primaryTable);
        db.execSQL(primaryCreate);

        String secondaryCreate = "CREATE TABLE IF NOT EXISTS " + secondaryTable + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_CONTENT + " TEXT, " +
                COLUMN_TS + " INTEGER)";
        db.execSQL(secondaryCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String primarySql = "DROP TABLE IF EXISTS " + primaryTable;
        db.execSQL(primarySql);

        String secondarySql = "DROP TABLE IF EXISTS " + secondaryTable;
        db.execSQL(secondarySql);

        // Recreates empty tables after the drops, so every stored event is discarded on upgrade.
        onCreate(db);
    }

    /**
     * Each record's content map becomes JSON, is encrypted with key and is inserted, all in one
     * transaction. A record whose encryption or insert throws is logged and skipped, and the
     * others still commit. Returns the new row ids in record order. Inserts that return -1 are
     * left out, so the list can be shorter than records. Empty input returns an empty list before
     * any transaction starts.
     */
    public List<Long> insertRecords(SQLiteDatabase db, List<EventDbRecord> records, String key) {
        List<Long> insertedIds = new ArrayList<Long>();

        if (ListUtil.isEmpty(records)) {
            return insertedIds;
        }
        db.beginTransaction();
        try {
            long id = 0;
            // One ContentValues is reused for every record. Clearing it after each insert stops
            // one record's values from carrying into the next.
            ContentValues contentValues = new ContentValues();
            for (EventDbRecord record : records) {

                String content = JsonUtils.toJsonObject(record.getContent()).toString();
                try {
                    contentValues.put(COLUMN_CONTENT, CipherUtils.encrypt(content, key));
                    contentValues.put(COLUMN_TS, record.getTimestamp());
                    //存表
                    if (record.getUploadLevel() == EventName.UPLOAD_LEVEL_NORMAL) {//主表
                        id = db.insert(primaryTable, null, contentValues);
                    } else if (record.getUploadLevel() == EventName.UPLOAD_LEVEL_NOW) {//副表
                        id = db.insert(secondaryTable, null, contentValues);
                    } else {//默认主表
                        // Any level other than UPLOAD_LEVEL_NOW ends up in the primary table.
                        id = db.insert(primaryTable, null, contentValues);
                    }
                    if (id != -1) {
                        insertedIds.add(id);
                    }
                    contentValues.clear();
                } catch (Exception ex) {
                    Log.d(TAG, "save error " + ex);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return insertedIds;
    }

    // 按 id 把记录的 ts 更新为当前时间：uploadLevel 为 0 更新副表，否则更新主表
    public int updateRecords(SQLiteDatabase db, List<Long> ids, int uploadLevel) {
        // Empty input returns 0 without starting a transaction.
        if (ListUtil.isEmpty(ids)) {
            return 0;
        }
        int updated = 0;
        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            for (Long primaryKey : ids) {
                if (primaryKey == null) {
                    continue;
                }
                // Each id gets its own currentTimeMillis() reading, so rows in one batch can
                // differ by a few milliseconds.
                contentValues.put(COLUMN_TS, System.currentTimeMillis());
                // Sums the rows changed per id. An id missing from the chosen table adds 0, so the
                // result can be smaller than ids.size().
                updated = updated + db.update(uploadLevel == EventName.UPLOAD_LEVEL_NOW ? secondaryTable : primaryTable, contentValues, "id = ?", new String[]{String.valueOf(primaryKey)});
                contentValues.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    /**
     * Builds one WHERE clause listing every id as a quoted literal, so ids 3 and 7 give id IN
     * ('3','7'). Returns the count SQLite reports deleted. The table comes from the caller, not
     * from an upload level.
     */
    public int deleteRecords(String table, SQLiteDatabase db, List<Long> ids) {
        if (ListUtil.isEmpty(ids)) {
            return 0;
        }
        List<String> idStr = new ArrayList<>();
        for (Long id : ids) {
            idStr.add(String.format("'%s'", id));
        }
        String sql = String.format("id IN (%s)", TextUtils.join(",", idStr));
        return db.delete(table, sql, null);
    }

    /**
     * The SQL is first built against the secondary table. For any level other than
     * UPLOAD_LEVEL_NOW, the table name is then swapped by string replacement. Rows must be
     * strictly older than timestamp, are ordered oldest first, and are capped by limit when given.
     * For example, timestamp 5000 and limit 10 at the normal level read the ten oldest primary
     * rows with ts below 5000. A null timestamp or limit drops that clause.
     */
    public List<EventDbRecord> queryRecords(SQLiteDatabase db, Long timestamp, Integer limit, String key, int uploadLevel) {
        List<EventDbRecord> vals = null;
        StringBuilder selectQuery = new StringBuilder();

        //默认查询副表
        selectQuery.append("SELECT * FROM ").append(secondaryTable);

        if (timestamp != null) {
            selectQuery.append(" WHERE ").append(COLUMN_TS).append(" < ").append(timestamp);
        }
        selectQuery.append(" ORDER BY ").append(COLUMN_TS).append(" ASC");

        if (limit != null) {
            selectQuery.append(" LIMIT ").append(limit);
        }
        Cursor cursor = null;

        //uploadLevel 为 0 查询副表, 否则查询主表
        if (uploadLevel == EventName.UPLOAD_LEVEL_NOW) {
            cursor = db.rawQuery(selectQuery.toString(), null);
            vals = parseCursor(cursor, key, EventName.UPLOAD_LEVEL_NOW);
        } else {
            String primaryQuery = selectQuery.toString().replace(secondaryTable, primaryTable);
            cursor = db.rawQuery(primaryQuery, null);
            vals = parseCursor(cursor, key, EventName.UPLOAD_LEVEL_NORMAL);
        }
        // parseCursor has already consumed the cursor, so it is closed here, and a failure on
        // close is ignored.
        try {
            cursor.close();
        } catch (Exception ex){
            //Ignore
        }
        return vals;
    }

    /**
     * Decrypts each row's content with key and parses it into a map. A row that fails to decrypt
     * or parse is logged and skipped, and rows with an id of 0 or below are dropped. Each record
     * is tagged with the uploadLevel passed in, which reflects the table queried, not anything
     * stored in the row. A null or empty cursor yields an empty list.
     */
    private List<EventDbRecord> parseCursor(Cursor cursor, String key, int uploadLevel) {
        List<EventDbRecord> vals = new ArrayList<>();
        if (cursor == null) {
            return vals;
        }

        EventDbRecord val;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                    String content = CipherUtils.decrypt(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)), key);
                    long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TS));
                    if (id > 0) {
                        val = new EventDbRecord(id, JsonUtils.parseJsonToMap(content), timestamp, uploadLevel);
                        vals.add(val);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "fromCursor error " + ex.toString());
                }
            }
        }
        return vals;
    }
}
