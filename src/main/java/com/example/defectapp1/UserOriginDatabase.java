/*
 * Stores each user's id, origin and roles in a local SQLite table whose database file shares the
 * table's name. addAll appends a row, getUserOrigin looks up origin and roles by user id, and
 * delete empties the table, as the logout in UpdateListMenu does.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserOriginDatabase extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseLogin";

    private static final String TABLE_NAME = "userorigin_table";
    private static final String COL1 = "id";
    private static final String COL2 = "userid";
    private static final String COL3 = "userorigin";
    private static final String COL4 = "roles";

    public UserOriginDatabase(Context context) {
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is filled automatically; userid has no UNIQUE constraint, so repeated addAll calls
        // for one user add duplicate rows, and UpdateListMenu then reads no origin because it only
        // accepts a single-row result.
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the version passed to the constructor rises above 1; every stored row is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //add
    public boolean addAll(String userid, String userorigin, String roles) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, userid);
        contentValues.put(COL3, userorigin);
        contentValues.put(COL4, roles);

        Log.d(TAG, "addData: Adding " + userid + " to " + TABLE_NAME);

        long insert = db.insert(TABLE_NAME, null, contentValues);
        //if data is inserted incorrectly it will return -1
        if (insert == -1) {
            return false;
        } else {
            return true;
        }
    }

    //delete
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG, "deleteName: Deleting ALL from database.");
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    //get
    public Cursor getUserOrigin(String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The result has the origin in column 0 and the roles in column 1.
        String query = "SELECT " + COL3 + "," + COL4 + " FROM " + TABLE_NAME + " WHERE " + COL2 + " = ";
        // a null id matches no row
        if (userid == null) {
            return db.rawQuery(query + "NULL", null);
        }
        // The id is bound as a ? argument rather than spliced into the SQL; a null cannot be bound
        // this way, hence the literal NULL branch above.
        Cursor data = db.rawQuery(query + "?", new String[]{userid});
        return data;
    }
}
