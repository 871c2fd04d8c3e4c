package com.calnotro.tessar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.RecordItemElem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One helper class serves two files. getInstance opens tessar_info_new.db and getCrashInstance
 * opens crash_info.db, and onCreate gives each file both tables.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbHelper";
    private static final long MAX_UPLOAD_COUNT = 1000L;
    private static volatile DbHelper instance;
    private static volatile DbHelper crashInstance;

    private DbHelper(Context context) {
        super(context,DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION);
    }

    private DbHelper(Context context,String name,int version) {
        super(context,name, null, version);
    }

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(AppUtil.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static DbHelper getCrashInstance() {
        if(crashInstance == null){
            synchronized (DbHelper.class) {
                if (crashInstance == null) {
                    crashInstance = new DbHelper(AppUtil.getApplicationContext(),DbConstants.DATABASE_CRASH_NAME,DbConstants.DATABASE_CRASH_VERSION);
                }
            }
        }
        return crashInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbConstants.CREATE_EVENT_TABLE_SQL);
        db.execSQL(DbConstants.CREATE_TEMP_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database only needs temp_event added; its existing event rows are kept.
        switch (oldVersion){
            case 1:
                db.execSQL(DbConstants.CREATE_TEMP_EVENT_TABLE_SQL);
            default:
                break;
        }
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public synchronized long insertEvent(String table, String object) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DbConstants.EVENT_COLUMN_EVENT_INFO, object);
        return db.insert(table, null, values);
    }

    public synchronized boolean insertEvents(String table,Collection<RecordItemElem> objs){
        SQLiteDatabase db = getWritableDatabase();
        // A single ContentValues is reused, and each put overwrites the one column before its
        // insert.
        ContentValues values = new ContentValues();
        // All rows go in one transaction, so an exception rolls every row back and returns false.
        // An insert that returns -1 does not throw, so the batch still commits without that row.
        db.beginTransaction();
        try {
            for(RecordItemElem elem:objs){
                values.put(DbConstants.EVENT_COLUMN_EVENT_INFO, elem.toJSON(false));
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e){
            LogPrint.Error_Print("insertEvents","Exception : "+e);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns at most MAX_UPLOAD_COUNT (1000) rows, lowest ids first. An empty table or a query
     * error gives an empty list.
     */
    public ArrayList<String> getAllEvents(String table) {
        ArrayList<String> messageLists = new ArrayList<>();
        String sql = "SELECT * FROM " + table
                + " order by " + DbConstants.EVENT_COLUMN_ID + " LIMIT " + MAX_UPLOAD_COUNT
                + " ;";

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (true) {
                    int index = cursor.getColumnIndex(DbConstants.EVENT_COLUMN_EVENT_INFO);
                    String message = cursor.getString(index);
                    messageLists.add(message);
                    if (!cursor.moveToNext()) break;
                }
            }
        } catch (Exception e) {
            LogPrint.Error_Print("getAllEvents","Exception : "+e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageLists;
    }

    /**
     * Deletes the count lowest ids, the same order getAllEvents reads in. Uploading n rows from
     * getAllEvents and then calling this with n removes those same rows.
     */
    public synchronized void deleteOldEvent(String table, long count) {
        String sql = "delete from " + table + " where "
                + DbConstants.EVENT_COLUMN_ID + " in (select "
                + DbConstants.EVENT_COLUMN_ID
                + " from " + table
                + " order by " + DbConstants.EVENT_COLUMN_ID
                + " LIMIT " + count + ");";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogPrint.Error_Print("deleteOldEvent","Exception : "+e);
            e.printStackTrace();
        }
    }

    /**
     * count(*) yields one row. An error leaves the result at 0.
     */
    public long getCountNum(String table) {
        Cursor cursor = null;
        long counts = 0L;
        String sql = "select count(*) from " + table + " ; ";
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (true) {
                    counts = cursor.getLong(0);
                    if (!cursor.moveToNext()) break;
                }
            }
        } catch (Exception e) {
            LogPrint.Error_Print("getCountNum","Exception : "+e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return counts;
    }
}
