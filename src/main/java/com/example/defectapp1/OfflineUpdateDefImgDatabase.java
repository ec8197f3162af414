/*
 * Defines an SQLite table that links an integer defect id to image names under an autoincrement
 * id; this helper only creates and rebuilds the table and has no insert or query methods.
 */
package com.example.defectapp1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table for offline rectification images per defect. UpdateDefect only creates it.
 */
public class OfflineUpdateDefImgDatabase extends SQLiteOpenHelper {

    private static final String TABLE_NAME = "offline_update_defimg_table";
    private static final String COL1 = "id";
    private static final String COL2 = "defid";
    private static final String COL3 = "imgname";

    public OfflineUpdateDefImgDatabase(Context context) {
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " INTEGER," + COL3 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
