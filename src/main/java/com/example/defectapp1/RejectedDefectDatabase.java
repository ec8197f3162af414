package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds the rejected defect that a row button in RejectDefectAdapter stores for RejectedDefectPop
 * to show. The database file is named after the table, at version 1.
 */
public class RejectedDefectDatabase extends SQLiteOpenHelper {
    private static final String TAG = "RejectedDefectDatabase";

    private static final String TABLE_NAME = "rejected_defect_table";
    private static final String COL1 = "id";
    private static final String COL2 = "proj";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";
    private static final String COL6 = "loc4";
    private static final String COL7 = "ori";
    private static final String COL8 = "trade";
    private static final String COL9 = "element";
    private static final String COL10 = "defect";
    private static final String COL11 = "subcon";
    private static final String COL12 = "defid";

    public RejectedDefectDatabase(Context context) {
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT," +
                COL7 + " TEXT," + COL8 + " TEXT," + COL9 + " TEXT," + COL10 + " TEXT," + COL11 + " TEXT," +
                COL12 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addRejectPop(String proj, String loc1, String loc2, String loc3, String loc4, String ori,
                                String trade, String element, String defect, String subcon, String defid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, proj);
        contentValues.put(COL3, loc1);
        contentValues.put(COL4, loc2);
        contentValues.put(COL5, loc3);
        contentValues.put(COL6, loc4);
        contentValues.put(COL7, ori);
        contentValues.put(COL8, trade);
        contentValues.put(COL9, element);
        contentValues.put(COL10, defect);
        contentValues.put(COL11, subcon);
        contentValues.put(COL12, defid);
        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Columns 0-10: proj, loc1, loc2, loc3, loc4, ori, trade, element, defect, subcon, defid,
     * oldest row first.
     */
    public Cursor getRejectPop() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL2 + "," + COL3 + "," + COL4 + "," + COL5 + "," + COL6 + "," + COL7 + "," +
                COL8 + "," + COL9 + "," + COL10 + "," + COL11 + "," + COL12 + " FROM " + TABLE_NAME + " ORDER BY " + COL1;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    public void deleteRejectPop() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }
}
