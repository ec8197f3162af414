/*
 * SQLite helper for a single table, approval_pop_table, that stores defect ids in defid next to a
 * pid column, which no method here writes. Callers add ids one at a time, read them all back as a
 * cursor, or clear the table.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ApprovalPopDatabase extends SQLiteOpenHelper{

    private static final String TAG = "ApprovalPopDatabase";

    private static final String TABLE_NAME = "approval_pop_table";
    private static final String COL1 = "defid";
    private static final String COL2 = "pid";


    public ApprovalPopDatabase(Context context) {
        // The database file takes the table's name. Its version is 1, so onUpgrade runs only once
        // this number is raised.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // defid has no declared type and is the primary key, so inserting the same id a second
        // time fails.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " PRIMARY KEY, " +
                COL2 + " INTEGER )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns false when the insert fails, for example on a duplicate defid. pid is left NULL in
     * every row added here.
     */
    public boolean addAppId(Integer defid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL1, defid);

        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);

        //if data is inserted incorrectly it will return -1
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteAppId(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query;
        Log.d(TAG, "deleteName: Deleting ALL from database.");

        // clear existing data in Table if there is any
        query = "delete from " + TABLE_NAME;

        db.execSQL(query);
    }


    /**
     * Returns the stored defect ids.
     */
    public Cursor getAppId(){
        // The caller owns the returned cursor and must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT "+COL1+" FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

}
