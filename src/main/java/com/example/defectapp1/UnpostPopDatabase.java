/*
 * Keeps a small SQLite table of defect IDs that the rectification list writes before opening its
 * pop-up screen. addDefId stores one ID, getDefId returns a cursor over all stored IDs, and
 * deleteDefId empties the table. The database file is named after the table and is at version 1.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UnpostPopDatabase extends SQLiteOpenHelper {
    private static final String TAG = "UnpostPopDatabase";
    private static final String TABLE_NAME = "unpostpop_table";
    private static final String COL1= "defid";
    private static final String COL2 = "pid";
    public UnpostPopDatabase(Context context){
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // defid is the primary key and has no declared type; pid is not written by any method in
        // this class.
        String createTable = "CREATE TABLE " + TABLE_NAME + " ("+ COL1 + " PRIMARY KEY, "+
                COL2 + " INTEGER )";
        db.execSQL(createTable);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,  int oldVersion, int newVersion){
        // An upgrade drops the table, so any IDs stored at that point are lost.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }
    public boolean addDefId(Integer id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL1, id);
        Log.d(TAG, "addData: Adding " + id + " to " + TABLE_NAME);

        // insert returns -1 on failure, for example when the same defid is already stored under
        // the primary key, and that becomes false.
        long result  = db.insert(TABLE_NAME,null, contentValues);
        if(result==-1) return false;
        else return true;
    }

    public void deleteDefId(){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        String query = "delete from "+TABLE_NAME;
        db.execSQL(query);
    }
    public Cursor getDefId(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT defid FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query,null);
        return data;
    }

}
