/*
 * Holds the location picked for a new defect: project code, up to six location levels and origin,
 * in a SQLite file of its own. The caller clears it with deleteAll, stores the new pick with
 * addAll, and later reads it back with getAllNewLocData, whose cursor the caller owns and closes.
 * No column is NOT NULL, so a null passed for a level the project does not use is stored as NULL.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single-row draft of the location chosen in the Add New Defect popup. The caller deletes the old
 * row before adding a new one.
 */
public class AddNewLocDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AddNewLocDatabase";

    private static final String TABLE_NAME = "add_new_loc_table";
    private static final String COL1 = "id";
    private static final String COL2 = "project";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";
    private static final String COL6 = "loc4";
    private static final String COL7 = "loc5";
    private static final String COL8 = "loc6";
    private static final String COL9 = "origin";

    public AddNewLocDatabase(Context context) {
        // The table name doubles as the database file name. Version 1 keeps onUpgrade idle until
        // the number rises.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT," + COL7 + " TEXT," + COL8 + " TEXT," + COL9 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the saved location instead of migrating it, and the table is rebuilt
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addAll(String project, String loc1, String loc2, String loc3, String loc4, String loc5, String loc6, String origin) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, project);
        contentValues.put(COL3, loc1);
        contentValues.put(COL4, loc2);
        contentValues.put(COL5, loc3);
        contentValues.put(COL6, loc4);
        contentValues.put(COL7, loc5);
        contentValues.put(COL8, loc6);
        contentValues.put(COL9, origin);
        Log.d(TAG, "addData: Adding " + project + " to " + TABLE_NAME);

        // -1 from insert marks a failed write and the method returns false. Any other value is the
        // new row id, and the method returns true.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        // No WHERE clause, so every row goes. AUTOINCREMENT ids still keep rising across deletes.
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Columns 0 to 8: id, project code, loc1 to loc6, origin.
     */
    public Cursor getAllNewLocData() {
        // A writable handle serves this read. SELECT * returns the columns in the order onCreate
        // declared them.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
