/*
 * Hands out one manager per app key, each owning a DbHelper, and wraps every table operation in an
 * openDatabase/closeDatabase pair so that overlapping callers share one SQLiteDatabase. The pair
 * keeps a count: the first open fetches the writable database, and the close that returns the
 * count to zero closes it. Public methods convert between the EventRecord objects callers use and
 * the EventDbRecord objects DbHelper uses. Some of them drop null or non-positive ids before
 * touching the database.
 */
package com.ew.commonlogsdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ew.commonlogsdk.bean.EventDbRecord;
import com.ew.commonlogsdk.bean.EventRecord;
import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.open.EventName;
import com.ew.commonlogsdk.util.AdjustLogger;
import com.ew.commonlogsdk.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
    private static final String TAG = AdjustLogger.buildTag("DBManager");
    /**
     * The map is created lazily; getInstance reads and fills it under the class lock.
     */
    private static Map<String, DbManager> instances;
    /**
     * Number of callers currently holding the database. It changes only inside the synchronized
     * open and close methods.
     */
    private final AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;

    private DbHelper dbHelper;

    private DbManager(Context context, LogConfig logConfig) {
        dbHelper = new DbHelper(context, logConfig);
    }

    public static synchronized DbManager getInstance(Context context, LogConfig logConfig) {
        // Managers are keyed by the app key, the same name DbHelper gives the database file. A
        // later call with the same key returns the first manager even if the rest of logConfig
        // differs.
        String dbName = logConfig.getAppkey();
        if (instances == null) {
            instances = new HashMap<>();
        }
        if (instances.get(dbName) == null) {
            synchronized (DbManager.class) {
                DbManager dbManager = new DbManager(context, logConfig);
                instances.put(dbName, dbManager);
            }
        }
        return instances.get(dbName);
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches the database, and later callers get the same object. For
        // example, open, open, close leaves the count at 1 and the database open; the next close
        // drops it to 0 and closes it.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Each call must match an earlier openDatabase. The count reaching zero is the only thing
        // that closes the database.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Delete the primary table records whose timestamp is before the given one.
     *
     * @return number of records deleted
     */
    public int deleteBefore(String table, long timestamp, String key) {
        // Always queries the normal-level table, while the table argument decides where the
        // deletes happen. Rows whose content fails to decrypt with key are skipped by the query,
        // so they are not deleted. The database is closed between the query and the delete, and
        // deleteByIds reopens it.
        SQLiteDatabase db = openDatabase();
        List<EventDbRecord> eventDbRecord = dbHelper.queryRecords(db, timestamp, null, key, EventName.UPLOAD_LEVEL_NORMAL);
        closeDatabase();
        List<Long> idList = toIds(eventDbRecord);
        return deleteByIds(table, idList);
    }

    /**
     * Delete the provided keys from the database.
     */
    public int deleteByIds(String table, List<Long> primaryKeys) {
        if (ListUtil.isEmpty(primaryKeys)) {
            return 0;
        }
        SQLiteDatabase db = openDatabase();
        int deletedRows = dbHelper.deleteRecords(table, db, primaryKeys);
        closeDatabase();
        return deletedRows;
    }

    public List<EventRecord> loadRecords(String key, int uploadLevel) {
        SQLiteDatabase db = openDatabase();
        // Returns at most the 10 oldest rows of the level's table, with no time bound.
        List<EventDbRecord> eventDbRecords = dbHelper.queryRecords(db, null, 10, key, uploadLevel);
        closeDatabase();
        return toEntries(eventDbRecords);
    }

    public List<EventRecord> loadRecordsWithLimit(String key, int uploadLevel, int limit) {
        SQLiteDatabase db = openDatabase();
        // Same as loadRecords, but the caller picks the row cap.
        List<EventDbRecord> eventDbRecords = dbHelper.queryRecords(db, null, limit, key, uploadLevel);
        closeDatabase();
        return toEntries(eventDbRecords);
    }

    public List<Long> saveRecords(List<EventRecord> records, String key) {
        if (ListUtil.isEmpty(records)) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = openDatabase();
        // Holds only the ids SQLite accepted. A list shorter than records means some records were
        // not stored.
        List<Long> ids = dbHelper.insertRecords(db, toRecords(records), key);
        closeDatabase();
        return ids;
    }

    /**
     * Delegates with level 0, so the rows' ts in the secondary table is set to now (see
     * updateRecords).
     */
    public int touchRecords(List<Long> primaryKeys) {
        return updateRecordStatus(primaryKeys, EventName.UPLOAD_LEVEL_NOW);
    }


    /**
     * Drops null and non-positive ids, so [0, 5, null, 9] becomes [5, 9]. If every id is dropped,
     * the database is still opened, and DbHelper returns 0 before starting a transaction.
     */
    public int updateRecordStatus(List<Long> primaryKeys, Integer uploadLevel) {
        if (ListUtil.isEmpty(primaryKeys)) {
            return 0;
        }
        List<Long> idList = new ArrayList<>();
        for (Long id : primaryKeys) {
            if (id == null || id < 1) {
                continue;
            }
            idList.add(id);
        }

        SQLiteDatabase db = openDatabase();
        int updated = dbHelper.updateRecords(db, idList, uploadLevel);
        closeDatabase();
        return updated;
    }

    /**
     * Null input gives an empty list. Records for which EventRecord.fromEventDbRecord returns null
     * are left out.
     */
    private List<EventRecord> toEntries(List<EventDbRecord> eventDbRecords) {
        List<EventRecord> vals = new ArrayList<>();
        if (eventDbRecords == null) {
            return vals;
        }
        for (EventDbRecord dbRecord : eventDbRecords) {
            EventRecord record = EventRecord.fromEventDbRecord(dbRecord);
            if (record != null) {
                vals.add(record);
            }
        }
        return vals;
    }

    private List<Long> toIds(List<EventDbRecord> eventDbRecords) {
        List<Long> vals = new ArrayList<>();
        if (eventDbRecords == null) {
            return vals;
        }
        for (EventDbRecord dbRecord : eventDbRecords) {
            if (dbRecord == null || dbRecord.getId() <= 0) {
                continue;
            }
            vals.add(dbRecord.getId());
        }
        return vals;
    }

    /**
     * Copies id, content, timestamp and upload level field by field. The copied level decides
     * which table insertRecords writes to.
     */
    private List<EventDbRecord> toRecords(List<EventRecord> eventRecords) {
        List<EventDbRecord> vals = new ArrayList<>();
        if (ListUtil.isEmpty(eventRecords)) {
            return vals;
        }
        EventDbRecord val;
        for (EventRecord eventRecord : eventRecords) {
            val = new EventDbRecord(eventRecord.getId(), eventRecord.getContent(), eventRecord.getTimestamp(), eventRecord.getUploadLevel());
            vals.add(val);
        }
        return vals;
    }
}
