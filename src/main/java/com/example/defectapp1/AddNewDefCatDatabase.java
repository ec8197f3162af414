/*
 * Holds the trade, element, defect and sub-contractor picked for a new defect, in a SQLite file of
 * its own. addAll appends one row, deleteAll empties the table, and getAllNewDefCatData returns
 * every row through a cursor that the caller owns and closes. addAll never clears the table first,
 * so the draft stays at one row only if deleteAll runs before each addAll.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Single-row draft of the trade, element, defect and sub-contractor names chosen in the Add New
 * Defect category popup.
 */
public class AddNewDefCatDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AddNewDefCatDatabase";

    private static final String TABLE_NAME = "add_new_defcat_table";
    private static final String COL1 = "id";
    private static final String COL2 = "trade";
    private static final String COL3 = "element";
    private static final String COL4 = "defect";
    private static final String COL5 = "subcon";

    public AddNewDefCatDatabase(Context context) {
        // The table name is also the database file name. With version 1, onUpgrade runs only once
        // this number is raised.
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

    public boolean addAll(String trade, String element, String defect, String subcon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, trade);
        contentValues.put(COL3, element);
        contentValues.put(COL4, defect);
        contentValues.put(COL5, subcon);
        Log.d(TAG, "addData: Adding " + trade + " to " + TABLE_NAME);

        // insert returns the new row id, or -1 when SQLite rejects the row, and the boolean
        // reports which of the two happened. A second call without deleteAll leaves two rows.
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
        // With no WHERE clause every row is removed. AUTOINCREMENT keeps counting, so the next row
        // does not get id 1 again.
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    /**
     * Columns 0 to 4: id, trade, element, defect, subcon.
     */
    public Cursor getAllNewDefCatData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
