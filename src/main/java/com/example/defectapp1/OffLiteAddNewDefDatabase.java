/*
 * Keeps new defects captured offline in one SQLite table until they are posted. addNewDefect
 * inserts one row of seventeen values under an autoincrement id, getAllNewDefect returns every row
 * as a cursor, and deleteNewDefect removes one row by that id.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * New defects saved offline by Add New Defect, until UnpostList posts them to the server. defpic is
 * the photo's file name in DefectApp/; pinpoint is the pinpoint URL or the text "null".
 */
public class OffLiteAddNewDefDatabase extends SQLiteOpenHelper {
    private static final String TAG = "OffLiteAddNewDefDatabase";

    private static final String TABLE_NAME = "offlite_add_new_def_table";
    private static final String COL1 = "id";
    private static final String COL2 = "userid";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";
    private static final String COL6 = "loc4";
    private static final String COL7 = "loc5";
    private static final String COL8 = "loc6";
    private static final String COL9 = "trade";
    private static final String COL10 = "element";
    private static final String COL11 = "defect";
    private static final String COL12 = "subcon";
    private static final String COL13 = "description";
    private static final String COL14 = "defpic";
    private static final String COL15 = "project";
    private static final String COL16 = "origin";
    private static final String COL17 = "defcat";
    private static final String COL18 = "pinpoint";

    public OffLiteAddNewDefDatabase(Context context) {
        // The database file takes the table name, and version 1 is the schema in onCreate; raising
        // the version runs onUpgrade.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order in this statement fixes the cursor indexes that readers of
        // getAllNewDefect rely on.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " INTEGER," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT," + COL7 + " TEXT," + COL8 + " TEXT," +
                COL9 + " TEXT," + COL10 + " TEXT," + COL11 + " TEXT," + COL12 + " TEXT," + COL13 + " TEXT," + COL14 + " TEXT," +
                COL15 + " TEXT," + COL16 + " TEXT," + COL17 + " TEXT," + COL18 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so any rows still queued are discarded and the table starts
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addNewDefect(Integer userid, String loc1, String loc2, String loc3, String loc4, String loc5, String loc6, String trade, String element,
                                String defect, String subcon, String description, String defpic, String project, String origin, String defcat, String pinpoint) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // userid goes into the only INTEGER column besides the id; every other value is text, and
        // a null argument is stored as SQL NULL.
        contentValues.put(COL2, userid);
        contentValues.put(COL3, loc1);
        contentValues.put(COL4, loc2);
        contentValues.put(COL5, loc3);
        contentValues.put(COL6, loc4);
        contentValues.put(COL7, loc5);
        contentValues.put(COL8, loc6);
        contentValues.put(COL9, trade);
        contentValues.put(COL10, element);
        contentValues.put(COL11, defect);
        contentValues.put(COL12, subcon);
        contentValues.put(COL13, description);
        contentValues.put(COL14, defpic);
        contentValues.put(COL15, project);
        contentValues.put(COL16, origin);
        contentValues.put(COL17, defcat);
        contentValues.put(COL18, pinpoint);
        Log.d(TAG, "addData: Adding " + defpic + " to " + TABLE_NAME);

        // insert returns the new row id, or -1 when the insert fails, which becomes false here.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Columns 0 to 17 in the order of addNewDefect, after the id: userid, loc1 to loc6, trade,
     * element, defect, subcon, description, defpic, project, origin, defcat, pinpoint.
     */
    public Cursor getAllNewDefect() {
        // A writable handle is opened for a plain read; the caller owns the returned cursor and
        // must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    /**
     * id is the autoincrement value from column 0 as text; an id with no matching row deletes
     * nothing.
     */
    public void deleteNewDefect(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting " + id + " from database.");
        db.delete(TABLE_NAME, COL1 + "=?", new String[]{id});
    }
}
