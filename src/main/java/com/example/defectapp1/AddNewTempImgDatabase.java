package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * File names of the defect photo and pinpoint image taken for the defect being added. The plain
 * table holds images uploaded to the server, the mobile table images kept only in DefectApp/ on the
 * phone. img_type is "defect" or "pinpoint"; each type has at most one row across both tables.
 */
public class AddNewTempImgDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AddNewTempImgDatabase";

    private static final String TABLE_NAME = "add_new_temp_img_table";
    private static final String TABLE_MOBILE = "add_new_temp_img_mobile_table";
    private static final String COL1 = "id";
    private static final String COL2 = "img_type";
    private static final String COL3 = "img_name";

    public AddNewTempImgDatabase(Context context) {
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL2 + " TEXT," + COL3 + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MOBILE + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL2 + " TEXT," + COL3 + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOBILE);
        onCreate(db);
    }

    /**
     * Uploaded image: replaces the earlier image of the same type in both tables.
     */
    public boolean addTempImg(String type, String name) {
        return add(TABLE_NAME, type, name);
    }

    /**
     * Image kept on the phone only: replaces the earlier image of the same type in both tables.
     */
    public boolean addTempImgMobile(String type, String name) {
        return add(TABLE_MOBILE, type, name);
    }

    private boolean add(String table, String type, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, COL2 + "=?", new String[]{type});
        db.delete(TABLE_MOBILE, COL2 + "=?", new String[]{type});
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, type);
        contentValues.put(COL3, name);
        Log.d(TAG, "addData: Adding " + name + " to " + table);

        long result = db.insert(table, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getTempDefImg() {
        return get(TABLE_NAME, "defect");
    }

    public Cursor getTempDefImgMobile() {
        return get(TABLE_MOBILE, "defect");
    }

    public Cursor getTempPpImg() {
        return get(TABLE_NAME, "pinpoint");
    }

    public Cursor getTempPpImgMobile() {
        return get(TABLE_MOBILE, "pinpoint");
    }

    /**
     * Column 0 is the file name.
     */
    private Cursor get(String table, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL3 + " FROM " + table + " WHERE " + COL2 + "=?";
        Cursor data = db.rawQuery(query, new String[]{type});
        return data;
    }

    public void deleteAllTempImg() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        db.execSQL("delete from " + TABLE_NAME);
        db.execSQL("delete from " + TABLE_MOBILE);
    }
}
