/*
 * Holds the Bookmark table's schema SQL and the column names that BookmarkContentProvider accepts
 * in a projection.
 */
package com.elmevia.android.db.bookmark;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class BookmarkColumns {

    /**
     * BookmarkContentProvider.checkProjection rejects any projection column not listed here, so a
     * new table column must be added here too before clients can request it.
     */
    public static final String[] COLUMNS = new String[] { BaseColumns._ID, "app_id", "listing_id", "data",
        "created_at" };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table Bookmark(_id integer primary key, app_id int not null, listing_id int not null, data text, created_at DATETIME DEFAULT CURRENT_TIMESTAMP, UNIQUE (app_id, listing_id) );");
    }

    /**
     * Ignores both version numbers: any upgrade drops the table and recreates it empty.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "Bookmark");
        createTable(db);
    }

}
