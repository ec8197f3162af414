/*
 * Stores a local list of defects in SQLite, one row per defect with a local autoincrement id and
 * the server defect id in defid. addAll inserts one row of sixteen values; getMaxDefId, the
 * category query and the defid query read the table back as cursors the caller must close.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Offline copy of the defects fetched for update. Column order (0 id, then defid, proj, ori,
 * loc1 to loc4, trade, element, defect, subcon, defcat, desc, defpic, date, status) is the index
 * order UpdateDefect and UnpostRectList read.
 */
public class OfflineDefectListDatabase extends SQLiteOpenHelper {

    private static final String TAG = "OfflineDefectListDatabase";

    private static final String TABLE_NAME = "offline_defectlist_table";
    private static final String COL_ID = "id";
    private static final String COL_DEFID = "defid";
    private static final String COL_PROJ = "proj";
    private static final String COL_ORI = "ori";
    private static final String COL_LOC1 = "loc1";
    private static final String COL_LOC2 = "loc2";
    private static final String COL_LOC3 = "loc3";
    private static final String COL_LOC4 = "loc4";
    private static final String COL_TRADE = "trade";
    private static final String COL_ELEMENT = "element";
    private static final String COL_DEFECT = "defect";
    private static final String COL_SUBCON = "subcon";
    private static final String COL_DEFCAT = "defcat";
    /**
     * The column is stored as descr because a bare column named desc would clash with the SQL
     * keyword DESC.
     */
    private static final String COL_DESC = "descr";
    private static final String COL_DEFPIC = "defpic";
    private static final String COL_DATE = "date";
    private static final String COL_STATUS = "status";

    public OfflineDefectListDatabase(Context context) {
        // As with the other offline tables, the database file is named after the table, at version
        // 1.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_DEFID + " INTEGER," + COL_PROJ + " TEXT," + COL_ORI + " TEXT," +
                COL_LOC1 + " TEXT," + COL_LOC2 + " TEXT," + COL_LOC3 + " TEXT," + COL_LOC4 + " TEXT," +
                COL_TRADE + " TEXT," + COL_ELEMENT + " TEXT," + COL_DEFECT + " TEXT," + COL_SUBCON + " TEXT," +
                COL_DEFCAT + " TEXT," + COL_DESC + " TEXT," + COL_DEFPIC + " TEXT," + COL_DATE + " TEXT," +
                COL_STATUS + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored row and rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addAll(Integer defid, String proj, String ori, String loc1, String loc2, String loc3, String loc4,
                          String trade, String element, String defect, String subcon, String defcat,
                          String desc, String defpic, String date, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // defid is the only INTEGER column besides the id, so MAX and the defid lookup compare
        // numbers, not text: MAX of 9 and 10 is 10, where a text compare would give 9.
        contentValues.put(COL_DEFID, defid);
        contentValues.put(COL_PROJ, proj);
        contentValues.put(COL_ORI, ori);
        contentValues.put(COL_LOC1, loc1);
        contentValues.put(COL_LOC2, loc2);
        contentValues.put(COL_LOC3, loc3);
        contentValues.put(COL_LOC4, loc4);
        contentValues.put(COL_TRADE, trade);
        contentValues.put(COL_ELEMENT, element);
        contentValues.put(COL_DEFECT, defect);
        contentValues.put(COL_SUBCON, subcon);
        contentValues.put(COL_DEFCAT, defcat);
        contentValues.put(COL_DESC, desc);
        contentValues.put(COL_DEFPIC, defpic);
        contentValues.put(COL_DATE, date);
        contentValues.put(COL_STATUS, status);

        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        // insert yields -1 on failure, which is turned into false below.
        long result = db.insert(TABLE_NAME, null, contentValues);

        //if data is inserted incorrectly it will return -1
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always one row; its value is null while the table is empty.
     */
    public Cursor getMaxDefId() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT MAX(" + COL_DEFID + ") FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    /**
     * The category matches without regard to case, as on the server ("Safety Inspection").
     */
    public Cursor getOfflineDefectListCategory(String defcat) {
        SQLiteDatabase db = this.getWritableDatabase();
        // NOCASE folds only ASCII letters, so "safety inspection" matches "Safety Inspection", but
        // case differences in letters outside ASCII still count.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_DEFCAT + " = ? COLLATE NOCASE";
        Cursor data = db.rawQuery(query, new String[]{defcat});
        return data;
    }

    public Cursor getOfflineDefectListByDefIdPop(Integer defId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_DEFID + " = ?";
        // The id is bound as text, e.g. "15"; the INTEGER affinity of defid converts it for the
        // comparison, so it matches the stored 15. A null defId becomes "null" and matches no row.
        Cursor data = db.rawQuery(query, new String[]{String.valueOf(defId)});
        return data;
    }
}
