package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Trade config rows with the project they belong to. Filled by Download Config; AddNewDefect
 * lists the trades of the chosen project code.
 */
public class TradeDatabase extends SQLiteOpenHelper {
    private static final String TAG = "TradeDatabase";

    private static final String TABLE_NAME = "trade_table";
    private static final String COL1 = "id";
    private static final String COL2 = "t_name";
    private static final String COL3 = "t_id";
    private static final String COL4 = "proj_id";
    private static final String COL5 = "proj_code";

    public TradeDatabase(Context context) {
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

    public boolean addTradeAll(String name, String tid, String projid, String projcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, name);
        contentValues.put(COL3, tid);
        contentValues.put(COL4, projid);
        contentValues.put(COL5, projcode);
        Log.d(TAG, "addData: Adding " + name + " to " + TABLE_NAME);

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
     * Columns 0 and 1: trade name and trade id, for one project code.
     */
    public Cursor getTradeData(String projcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL2 + "," + COL3 + " FROM " + TABLE_NAME + " WHERE " + COL5 + " = ";
        // AddNewDefect passes null before a location is saved; rawQuery takes no null bind
        // argument, and a null code matches no row.
        if (projcode == null) {
            return db.rawQuery(query + "NULL", null);
        }
        Cursor data = db.rawQuery(query + "?", new String[]{projcode});
        return data;
    }
}
