/*
 * Keeps a list of defect ids in a one-table SQLite database whose file shares the table's name:
 * addDefId appends one id, getDefId returns every stored id and deleteDefId empties the table.
 * Raising the version above 1 makes onUpgrade drop and recreate the table, losing all stored ids.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UpdatePopDatabase extends SQLiteOpenHelper {

    private static final String TAG = "UpdatePopDatabase";

    private static final String TABLE_NAME = "update_pop_table";
    private static final String COL1 = "defid";
    private static final String COL2 = "pid";


    public UpdatePopDatabase(Context context) {
        super(context,TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // defid is declared without a type, so SQLite keeps each value in the storage class it was
        // inserted with; pid is INTEGER, but nothing in this class fills it, so it stays NULL.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " , " + COL2 + " INTEGER " + ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //add
    public boolean addDefId(Integer defid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL1, defid);

        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        long insert = db.insert(TABLE_NAME, null, contentValues);
        //if data is inserted incorrectly it will return -1
        if (insert == -1) {
            return false;
        } else {
            return true;
        }
    }

    //delete
    public void deleteDefId() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    //get
    public Cursor getDefId() {
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no ORDER BY, so row order is up to SQLite; the caller must close the returned
        // cursor.
        String query = "SELECT "+COL1+" FROM "+ TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
