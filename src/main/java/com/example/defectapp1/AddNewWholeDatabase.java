/*
 * Holds the defect category and description typed for a new defect, in a SQLite file of its own.
 * addAll appends a row, deleteAll empties the table, and getAllNewWholeData returns every row
 * through a cursor that the caller owns and closes. addAll leaves older rows in place, so keeping
 * a single draft needs deleteAll first.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single-row draft of the defect category and description, kept while the user is on the photo or
 * pinpoint screen.
 */
public class AddNewWholeDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AddNewWholeDatabase";

    private static final String TABLE_NAME = "add_new_whole_table";
    private static final String COL1 = "id";
    private static final String COL2 = "defcat";
    private static final String COL3 = "description";

    public AddNewWholeDatabase(Context context) {
        // The table name is reused as the database file name. onUpgrade runs only once version 1
        // is raised.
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

    public boolean addAll(String defcat, String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, defcat);
        contentValues.put(COL3, description);
        Log.d(TAG, "addData: Adding " + defcat + " to " + TABLE_NAME);

        // A -1 from insert means the row was not written, and the method then returns false.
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
        // Removes all rows. AUTOINCREMENT ids are not reused afterwards.
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Columns 0 to 2: id, defect category, description.
     */
    public Cursor getAllNewWholeData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
