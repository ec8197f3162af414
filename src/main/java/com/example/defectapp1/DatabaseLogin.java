/*
 * Keeps the signed-in user's id in login_table, along with two integer columns for login and
 * logout codes. addDid inserts an id, and updateLogin and updateLogout set a code for a given id.
 * getPurchaserId returns every stored id, and delete empties the table, which ApprovalMenuList
 * does on logout. ApprovalMenuList uses the stored id only when exactly one row is present.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseLogin extends SQLiteOpenHelper{

    private static final String TAG = "DatabaseLogin";

    private static final String TABLE_NAME = "login_table";
    private static final String COL1 = "pid";
    private static final String COL2 = "login";
    private static final String COL3 = "logout";


    public DatabaseLogin(Context context) {
        // The database file is named after the table, at version 1.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pid is the primary key, so a second addDid with the same id fails and returns false.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " PRIMARY KEY, " +
                COL2 + " INTEGER, " + COL3 + " INTEGER)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the stored login row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts only the id. The login and logout columns stay NULL until the update methods set
     * them.
     */
    public boolean addDid(Integer pid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL1, pid);

        Log.d(TAG, "addData: Adding " + pid + " to " + TABLE_NAME);

        long result = db.insert(TABLE_NAME, null, contentValues);

        //if data is inserted incorrectly it will return -1
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the UPDATE by joining both integers in as quoted literals. For example, login_code 1
     * and pid 7 give UPDATE login_table SET login = '1' WHERE pid = '7'. If no row matches,
     * nothing changes and no error is raised.
     */
    public void updateLogin(Integer login_code, Integer pid){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_NAME + " SET " + COL2 + " = '" + login_code + "' WHERE " + COL1 + " = '" + pid + "'";
        Log.d(TAG, "updateLogin: query: " + query);
        Log.d(TAG, "updateLogin: " + login_code);
        db.execSQL(query);
    }

    /**
     * Same form as updateLogin, but it writes the logout column for the given pid.
     */
    public void updateLogout(Integer logout_code, Integer pid){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + TABLE_NAME + " SET " + COL3 + " = '" + logout_code + "' WHERE " + COL1 + " = '" + pid + "'";
        Log.d(TAG, "updateLogin: query: " + query);
        Log.d(TAG, "updateLogin: " + logout_code);
        db.execSQL(query);
    }


    /**
     * Empties the whole table, so afterwards getPurchaserId returns a cursor with zero rows.
     */
    public void delete(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query;
        Log.d(TAG, "deleteName: Deleting ALL from database.");

        // clear existing data in Table if there is any
        query = "delete from " + TABLE_NAME;

        db.execSQL(query);
    }


    /**
     * Returns the stored purchaser ids.
     */
    public Cursor getPurchaserId(){
        // Returns every stored pid. The caller owns the cursor and must close it, as
        // ApprovalMenuList does.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT "+COL1+" FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }

}
