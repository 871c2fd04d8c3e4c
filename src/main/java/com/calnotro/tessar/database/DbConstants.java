package com.calnotro.tessar.database;

/**
 * Both tables share one layout: an integer primary key that gives insertion order, and one JSON
 * text column.
 */
public interface DbConstants {
    /**
     * Version 2 added temp_event. DbHelper.onUpgrade creates that table for version-1 databases.
     */
    int DATABASE_VERSION = 2;
    String TABLE_NAME_EVENT = "event";
    String DATABASE_NAME = "tessar_info_new.db";
    String TABLE_TEMP_NAME_EVENT = "temp_event";

    int DATABASE_CRASH_VERSION = 1;

    String DATABASE_CRASH_NAME = "crash_info.db";

    String EVENT_COLUMN_ID = "id";
    String EVENT_COLUMN_EVENT_INFO = "event_info";

    String CREATE_EVENT_TABLE_SQL = "CREATE TABLE " + TABLE_NAME_EVENT
            + " (" + EVENT_COLUMN_ID + " INTEGER PRIMARY KEY,"
            + EVENT_COLUMN_EVENT_INFO + " TEXT);";

    String CREATE_TEMP_EVENT_TABLE_SQL = "CREATE TABLE " + TABLE_TEMP_NAME_EVENT
            + " (" + EVENT_COLUMN_ID + " INTEGER PRIMARY KEY,"
            + EVENT_COLUMN_EVENT_INFO + " TEXT);";
}
