/*
 * SQLite helper for one table of records keyed by defect id. Each row holds an autoincrement id, a
 * defect id, a rectpic value, a rectdesc value and an optional pinpointimg value. addAll and
 * addSome insert rows, addSome leaving pinpointimg null. The query methods return open cursors
 * that the caller must close, and deleteSpecificRow removes a row only when both its local id and
 * its defect id match.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UpdateDefectListOfflineDatabase extends SQLiteOpenHelper{
    private static final String TAG = "UpdateDefectListOfflineDatabase";

    private static final String TABLE_NAME = "update_offline_defectlist_table";
    private static final String COL_ID = "id";
    private static final String COL_DEFID = "defid";
    private static final String COL_RECT_PIC = "rectpic";
    private static final String COL_RECT_DESC = "rectdesc";
    private static final String COL_PINPOINTIMG = "pinpointimg";

    public UpdateDefectListOfflineDatabase(Context context) {
        // The database file is named after the table and is at version 1; raising the version runs
        // onUpgrade.
        super(context, TABLE_NAME,null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // defid is not unique, so several rows can belong to one defect; id tells them apart and
        // is what deleteSpecificRow matches.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_DEFID +" INTEGER," +
                COL_RECT_PIC + " TEXT," +
                COL_RECT_DESC + " TEXT," +
                COL_PINPOINTIMG + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns true when the insert succeeds and false when insert() reports failure.
     */
    public boolean addAll(Integer defid, String rectpic, String rectdesc, String ppimg) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DEFID, defid);
        contentValues.put(COL_RECT_PIC, rectpic);
        contentValues.put(COL_RECT_DESC, rectdesc);
        contentValues.put(COL_PINPOINTIMG, ppimg);

        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);

        // insert() returns -1 on failure
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as addAll but without pinpointimg, so that column is stored as null.
     */
    public boolean addSome(Integer defid, String rectpic, String rectdesc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DEFID, defid);
        contentValues.put(COL_RECT_PIC, rectpic);
        contentValues.put(COL_RECT_DESC, rectdesc);

        Log.d(TAG, "addData: Adding " + defid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);

        // insert() returns -1 on failure
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    // Deletes all rows from the table
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        // With no WHERE clause every row is removed; AUTOINCREMENT still does not reuse earlier
        // ids afterwards.
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    public void deleteSpecificRow(Integer id, String defid){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("RECT DELETE ROW: ", "delete: Deleting " + defid + " from database.");
        String query = "delete from " + TABLE_NAME + " WHERE " + COL_ID + " = ?" +
                " AND " + COL_DEFID + " = ?";
        db.execSQL(query, new Object[]{id, defid});
    }

    /**
     * Returns the local ids of all rows for one defect, which callers can pass to
     * deleteSpecificRow.
     */
    public Cursor getPreviousId(String defid){
        SQLiteDatabase db = this.getWritableDatabase();
        String query3 = "SELECT " + COL_ID + " FROM " + TABLE_NAME +
                " WHERE " + COL_DEFID + " = ?";
        Cursor data3 = db.rawQuery(query3, new String[]{String.valueOf(defid)});
        return data3;
    }

    public Cursor getAllUpdateOfflineDefectListData(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query4 = "SELECT * FROM " + TABLE_NAME;
        Cursor data4 = db.rawQuery(query4, null);
        return data4;
    }

    public Cursor getOfflineUpDefectListByDefIdPop(Integer defId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns id, defid, rectpic and rectdesc in that order and omits pinpointimg, so callers
        // read column indexes 0 to 3.
        String query = "SELECT " + COL_ID + ", " + COL_DEFID + ", " + COL_RECT_PIC +
                "," + COL_RECT_DESC + " FROM " + TABLE_NAME + " WHERE " +
                COL_DEFID + " = '" + defId + "'";
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    /**
     * Counts by fetching every row and closing the cursor itself; returns 0 for an empty table.
     */
    public Integer getTotal(){
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
