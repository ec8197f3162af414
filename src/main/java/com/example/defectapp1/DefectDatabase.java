package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DefectDatabase extends SQLiteOpenHelper{

    private static final String TAG = "DefectDatabase";

    private static final String TABLE_NAME = "defect_table";
    private static final String COL1 = "id";
    private static final String COL2 = "t_id";
    private static final String COL3 = "e_id";
    private static final String COL4 = "d_id";
    private static final String COL5 = "d_name";
    private static final String COL6 = "ted_id";

    public DefectDatabase(Context context) {
        // The database file is named after the table, at version 1.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps id values from being reused, even after deleteAll has emptied the
        // table.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all cached defects and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * No text column is unique, so the same defect can be inserted twice. The method returns false
     * only if the insert itself fails.
     */
    public boolean addDefectAll(String tid, String eid, String did, String dname, String tedid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, tid);
        contentValues.put(COL3, eid);
        contentValues.put(COL4, did);
        contentValues.put(COL5, dname);
        contentValues.put(COL6, tedid);

        Log.d(TAG, "addData: Adding " + tedid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);

        //if data is inserted incorrectly it will return -1
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes every cached row.
     */
    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query;
        Log.d(TAG, "deleteName: Deleting ALL from database.");

        // clear existing data in Table if there is any
        query = "delete from " + TABLE_NAME;

        db.execSQL(query);
    }


    public Cursor getDefId(String tid, String eid, String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The three ? placeholders are bound from the arguments in order, so quotes in a name are
        // matched literally. Because nothing enforces uniqueness, the result may have zero rows or
        // several.
        String query = "SELECT "+COL4+" FROM " + TABLE_NAME + " WHERE " + COL2 + "=?" + " AND " + COL3 + "=?" + " AND " + COL5 + "=?";
        Cursor data = db.rawQuery(query, new String[]{tid, eid, name});
        return data;
    }

    public Cursor getDefData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The cursor columns come in the order t_id, e_id, d_id, d_name, ted_id, at indices 0 to
        // 4. The caller must close it.
        String query = "SELECT "+COL2+","+COL3+","+COL4+","+COL5+","+COL6 +" FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    /**
     * Counts rows by reading the whole table and closes its own cursor. An empty table returns 0.
     */
    public Integer getTotal() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
