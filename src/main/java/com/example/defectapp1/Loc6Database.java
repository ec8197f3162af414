/*
 * Stores level 6 location names, the deepest level. Each row repeats the project code and levels 1
 * to 5, so one row holds a complete path. add6All appends a row, deleteAll empties the table, and
 * getLoc6Data returns every row without its id. The table has no uniqueness constraint, so adding
 * the same path twice keeps both rows until deleteAll runs.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Location level 6 config rows, each with its project code and levels 1 to 6.
 * Filled by Download Config and read by AddNewDefect's location popup.
 */
public class Loc6Database extends SQLiteOpenHelper {
    private static final String TAG = "Loc6Database";

    private static final String TABLE_NAME = "loc6_table";
    private static final String COL1 = "id";
    private static final String COL2 = "proj";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";
    private static final String COL6 = "loc4";
    private static final String COL7 = "loc5";
    private static final String COL8 = "loc6";

    public Loc6Database(Context context) {
        // The table name is reused as the database file name. onUpgrade, which drops all stored
        // rows, fires only when version 1 is raised.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT," + COL7 + " TEXT," + COL8 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The values land in order: project, then levels 1 to 6. Any null argument is written as NULL,
     * because no column is NOT NULL.
     */
    public boolean add6All(String project, String location, String location2, String location3, String location4, String location5, String location6) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, project);
        contentValues.put(COL3, location);
        contentValues.put(COL4, location2);
        contentValues.put(COL5, location3);
        contentValues.put(COL6, location4);
        contentValues.put(COL7, location5);
        contentValues.put(COL8, location6);
        Log.d(TAG, "addData: Adding " + location6 + " to " + TABLE_NAME);

        // insert yields -1 when the row is not written, and the method then returns false. Any
        // other value is the row id, and the method returns true.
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
        // No WHERE clause, so the table is emptied completely. AUTOINCREMENT ids keep counting up
        // afterwards.
        db.execSQL(query);
    }

    /**
     * Columns 0 to 6: project code, levels 1 to 6.
     */
    public Cursor getLoc6Data() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The cursor has seven columns: 0 is the project code and 1 to 6 are levels 1 to 6. The
        // caller owns the cursor and closes it.
        String query = "SELECT " + COL2 + "," + COL3 + "," + COL4 + "," + COL5 + "," + COL6 + "," + COL7 + "," + COL8 + " FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
