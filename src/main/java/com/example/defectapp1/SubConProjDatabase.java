package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Links of sub-contractors to projects and trades. AddNewDefect offers a sub-contractor when its
 * project id and trade name match the chosen ones.
 */
public class SubConProjDatabase extends SQLiteOpenHelper {
    private static final String TAG = "SubConProjDatabase";

    private static final String TABLE_NAME = "subconproj_table";
    private static final String COL1 = "id";
    private static final String COL2 = "sc_name";
    private static final String COL3 = "sc_id";
    private static final String COL4 = "p_id";
    private static final String COL5 = "trade";

    public SubConProjDatabase(Context context) {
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

    public boolean addScPjAll(String scname, String scid, String pid, String trade) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, scname);
        contentValues.put(COL3, scid);
        contentValues.put(COL4, pid);
        contentValues.put(COL5, trade);
        Log.d(TAG, "addData: Adding " + scname + " to " + TABLE_NAME);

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
     * Columns 0 to 3: sub-contractor name, sub-contractor id, project id, trade name.
     */
    public Cursor getScPjData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL2 + "," + COL3 + "," + COL4 + "," + COL5 + " FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
