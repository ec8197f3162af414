/*
 * Stores the level 1 location names downloaded for each project, one row per name, in a SQLite
 * file named after the table. addAll appends a row, deleteAll empties the table, and getLocData
 * returns the project code and name of every row. Nothing prevents duplicate rows, so loading the
 * list again without deleteAll first repeats every name.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Location level 1 config rows, each with its project code.
 * Filled by Download Config and read by AddNewDefect's location popup.
 */
public class Loc1Database extends SQLiteOpenHelper {
    private static final String TAG = "Loc1Database";

    private static final String TABLE_NAME = "loc1_table";
    private static final String COL1 = "id";
    private static final String COL2 = "proj";
    private static final String COL3 = "loc1";

    public Loc1Database(Context context) {
        // The database file name and the table name are the same. Raising version 1 triggers
        // onUpgrade, which discards the downloaded rows.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addAll(String project, String location) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, project);
        contentValues.put(COL3, location);
        Log.d(TAG, "addData: Adding " + location + " to " + TABLE_NAME);

        // insert gives -1 on failure, which maps to false. Any row id maps to true.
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
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Columns 0 to 1: project code, level 1.
     */
    public Cursor getLocData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is left out, so column 0 is the project code and column 1 the name. The caller owns
        // the cursor and closes it.
        String query = "SELECT " + COL2 + "," + COL3 + " FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
