package com.example.defectapp1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Preset location read by the Add New Defect location popup. The project is kept as
 * "name__code__id" and an unused level as the text "empty". Nothing in the app writes it.
 */
public class SetLocationDatabase extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "set_location_table";
    private static final String COL1 = "id";
    private static final String COL2 = "project";
    private static final String COL3 = "loc1";
    private static final String COL4 = "loc2";
    private static final String COL5 = "loc3";
    private static final String COL6 = "loc4";
    private static final String COL7 = "loc5";
    private static final String COL8 = "loc6";

    public SetLocationDatabase(Context context) {
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL2 + " TEXT," + COL3 + " TEXT," + COL4 + " TEXT," + COL5 + " TEXT," + COL6 + " TEXT," + COL7 + " TEXT," + COL8 + " TEXT)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Columns 0 to 7: id, project, loc1 to loc6.
     */
    public Cursor getSetLOcData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(query, null);
        return data;
    }
}
