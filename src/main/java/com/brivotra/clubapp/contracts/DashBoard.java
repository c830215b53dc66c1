package com.brivotra.clubapp.contracts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local "dashboard" table: the entries (id, name) that the home screens can show without the
 * server.
 */
public class DashBoard extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dashboard.db";
    private static final int DATABASE_VERSION = 1;

    public DashBoard(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table dashboard (id integer, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists dashboard");
        onCreate(db);
    }
}
