/*
 * Stores level 3 location names. Each row repeats the project code and the level 1 and 2 parents,
 * so a row on its own gives the full path down to level 3. add3All appends, deleteAll empties the
 * table, and getLoc3Data returns every row without its id. Duplicate paths are accepted, so only
 * deleteAll clears a stale download.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Location level 3 config rows, each with its project code and levels 1 to 3.
 * Filled by Download Config and read by AddNewDefect's location popup.
 */
public class Loc3Database extends SQLiteOpenHelper {
    private static final String TAG = "Loc3Database";

    private static final String TABLE_NAME = "loc3_table";
    private static final String COL1 = "id";
    private static final String COL2 = "proj";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";

    public Loc3Database(Context context) {
        // The database file takes the table's name. Version 1 keeps onUpgrade, and the loss of
        // rows it causes, from running until the number is raised.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean add3All(String project, String location, String location2, String location3) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, project);
        contentValues.put(COL3, location);
        contentValues.put(COL4, location2);
        contentValues.put(COL5, location3);
        Log.d(TAG, "addData: Adding " + location3 + " to " + TABLE_NAME);

        // A -1 result means the insert failed, and the method returns false.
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
        // Every row is removed. AUTOINCREMENT keeps later ids above the old ones.
        db.execSQL(query);
    }

    /**
     * Columns 0 to 3: project code, levels 1 to 3.
     */
    public Cursor getLoc3Data() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Column indexes: 0 project code, then 1 to 3 for levels 1 to 3. The cursor belongs to the
        // caller, who closes it.
        String query = "SELECT " + COL2 + "," + COL3 + "," + COL4 + "," + COL5 + " FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
