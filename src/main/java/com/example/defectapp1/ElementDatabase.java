/*
 * Stores element rows (t_id, e_id and e_name text columns, plus an autoincrement id) in a single
 * SQLite table through SQLiteOpenHelper. Callers insert rows with addEleAll, remove them with
 * deleteAll, count them with getTotal, and read them with getEleId or getEleData. The two read
 * methods return open cursors, and the caller has to close them.
 */
package com.example.defectapp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ElementDatabase extends SQLiteOpenHelper {
    private static final String TAG = "ElementDatabase";
    private static final String TABLE_NAME = "element_table";
    private static final String COL1 = "id";
    private static final String COL2 = "t_id";
    private static final String COL3 = "e_id";
    private static final String COL4 = "e_name";
    public ElementDatabase(Context context){
        // The database file takes the table's name and uses schema version 1, so raising that
        // number triggers onUpgrade.
        super(context,TABLE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1+" INTEGER PRIMARY KEY AUTOINCREMENT,"+COL2 + " TEXT,"+COL3+" TEXT," +COL4+" TEXT"+ ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and rebuilds it empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    public boolean addEleAll(String tid,String eid,String elename){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(COL2,tid);
        contentValues.put(COL3,eid);
        contentValues.put(COL4,elename);
        Log.d(TAG, "addData: Adding " + elename + " to " + TABLE_NAME);

        // insert returns the new row id, or -1 when the insert fails; -1 maps to false.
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
        // Removes every row but keeps the table, so later inserts still work without onCreate
        // running again.
        String query = "delete from " + TABLE_NAME;
        db.execSQL(query);
    }

    public Cursor getEleId(String tid,String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are escaped as SQL literals; null stays a NULL comparison
        String tidValue = tid == null ? "null" : DatabaseUtils.sqlEscapeString(tid);
        String nameValue = name == null ? "null" : DatabaseUtils.sqlEscapeString(name);
        // Returns the e_id of each row matching both t_id and e_name; duplicate rows give several
        // results.
        String query="SELECT "+COL3+" FROM "+TABLE_NAME+" WHERE "+COL2 +"="+tidValue+" AND "+COL4+"="+nameValue;
        Cursor data=db.rawQuery(query,null);
        return data;
    }

    public Cursor getEleData(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query="SELECT "+COL2+","+COL3+","+COL4+" FROM "+TABLE_NAME;
        Cursor data = db.rawQuery(query,null);
        return data;
    }

    public Integer getTotal() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from a cursor over all rows, and an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
