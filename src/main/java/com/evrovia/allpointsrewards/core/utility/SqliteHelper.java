/*
 * Keeps a one-table SQLite file, keyword.db, whose SearchKeyword table holds a single text column,
 * Keyword. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the version rises.
 */
package com.evrovia.allpointsrewards.core.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

    public static String[] allColumns = { "Keyword" };

    private static final String DATABASE_NAME = "keyword.db";
    private static final int DATABASE_VERSION = 1;


    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + "SearchKeyword" + "(" + allColumns[0] + " text);";

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops and recreates the table, so every stored keyword is lost.
        db.execSQL("DROP TABLE IF EXISTS " + "SearchKeyword");
        onCreate(db);
    }

}
