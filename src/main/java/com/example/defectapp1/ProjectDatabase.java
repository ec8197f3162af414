/*
 * Stores projects in a local SQLite table whose rows hold a name, a code and a numeric pid next to
 * an autoincrement id. The helper opens the database on demand through getWritableDatabase or
 * getReadableDatabase, so onCreate builds the table on first access. addAllProj fills the table,
 * the three query methods return open cursors, deleteAll empties it and getTotal counts its rows.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProjectDatabase extends SQLiteOpenHelper {
    private static final String TAG = "ProjectDatabase";

    private static final String TABLE_NAME = "project_table";
    private static final String COL1 = "id";
    private static final String COL2 = "name";
    private static final String COL3 = "code";
    private static final String COL4 = "pid";

    public ProjectDatabase(Context context) {
        // The table name doubles as the database file name, at schema version 1.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " INTEGER"+")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every stored project before rebuilding it, so no
        // rows survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addAllProj(String name, String code, Integer pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, name);
        contentValues.put(COL3, code);
        contentValues.put(COL4, pid);
        Log.d(TAG, "addData: Adding " + code + " to " + TABLE_NAME);

        // insert reports failure as -1 instead of throwing, and that is mapped to false; a null
        // pid is stored as SQL NULL.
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


    public Cursor getProjIdNC(String name, String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT pid FROM " + TABLE_NAME + " WHERE name= ? AND code= ?";
        // Values are bound as selection arguments; String.valueOf turns a null name or code into
        // the text "null", which matches only rows holding that text. The caller owns the returned
        // cursor and must close it.
        Cursor data = db.rawQuery(query, new String[]{String.valueOf(name), String.valueOf(code)});
        return data;
    }

    public Cursor getProjId(String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT pid FROM " + TABLE_NAME + " WHERE code= ?";
        Cursor data = db.rawQuery(query, new String[]{String.valueOf(code)});
        return data;
    }

    public Cursor getProjData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT name,code,pid FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

    public Integer getTotal(){
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();

        cursor.close();
        return cnt;
    }
}
