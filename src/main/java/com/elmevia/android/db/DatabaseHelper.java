/*
 * Opens the bookmark database through SQLiteOpenHelper. The helper calls onCreate the first time
 * the file is opened and onUpgrade when the stored schema version is lower than DATABASE_VERSION.
 */
package com.elmevia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elmevia.android.db.bookmark.BookmarkColumns;

/**
 * Opens elmevia.db and delegates schema creation and upgrades to BookmarkColumns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BookmarkColumns.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookmarkColumns.upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * Raising this value makes the next open call onUpgrade, which drops and recreates the
     * Bookmark table, so every stored bookmark is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "elmevia.db";

}
