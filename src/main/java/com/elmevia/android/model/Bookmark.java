/*
 * Stores a bookmark of one listing in one app through the bookmark content provider. A bookmark is
 * addressed either by its row id or by its app id and listing id pair. save updates or inserts,
 * load copies the matching row into the fields, delete removes by row id, and count reads a total
 * from a separate count URI.
 */
package com.elmevia.android.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elmevia.android.db.bookmark.BookmarkColumns;
import com.elmevia.android.db.bookmark.BookmarkContentProvider;

public class Bookmark extends DbModel {
    /**
     * Row id from the provider; -1 means the bookmark has not been stored or loaded.
     */
    public long id = -1;
    public int appId = -1;
    public int listingId = -1;
    public String data = null;

    public Bookmark(int appId, int listingId) {
        super();
        this.appId = appId;
        this.listingId = listingId;
    }

    public Bookmark(long id) {
        super();
        this.id = id;
    }


    /**
     * Updates the row when an id is known. Otherwise it inserts only if both the app and listing
     * ids are non-negative, then keeps the new row id parsed from the returned URI. If neither
     * case applies, nothing is written.
     */
    public void save(Context context) {
        ContentValues values = toContentValues();

        if(id > 0) {
            Uri uri = ContentUris.withAppendedId(BookmarkContentProvider.BOOKMARKS_URI, id);
            context.getContentResolver().update(uri, values, null, null);
        } else if(appId >= 0 && listingId >= 0) {
            Uri resultUri = context.getContentResolver().insert(BookmarkContentProvider.BOOKMARKS_URI, values);
            this.id = ContentUris.parseId(resultUri);
        }
    }

    public void delete(Context context) {
        // Any non-negative id is sent to the provider; the default -1 means there is nothing to
        // delete.
        if(id >= 0) {
            Uri uri = ContentUris.withAppendedId(BookmarkContentProvider.BOOKMARKS_URI, id);
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * The total is the first column of the first row the count URI returns.
     */
    public static int count(Context context) {
        Cursor cursor = context.getContentResolver().query(BookmarkContentProvider.COUNT_URI, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    public boolean load(Context context) {
        Cursor cursor;

        String[] columns = BookmarkColumns.COLUMNS;
        if(id > 0) {
            Uri uri = ContentUris.withAppendedId(BookmarkContentProvider.BOOKMARKS_URI,id);
            cursor = context.getContentResolver().query(uri, columns, null, null, null);
        } else if(appId > 0 && listingId > 0) {
            Uri.Builder builder = BookmarkContentProvider.BOOKMARKS_URI.buildUpon();
            ContentUris.appendId(builder, appId);
            ContentUris.appendId(builder, listingId);
            cursor = context.getContentResolver().query(builder.build(), columns, null, null, null);
        } else {
            return false;
        }

        if(cursor.getCount() == 0) {
            cursor.close();
            return false;
        } else {
            cursor.moveToFirst();
            // Column indexes 0 to 3 follow the order of BookmarkColumns.COLUMNS.
            id = cursor.getLong(0);
            appId = cursor.getInt(1);
            listingId = cursor.getInt(2);
            data = cursor.getString(3);
            cursor.close();
            // Success is reported only when the row's id is positive, but the fields are
            // overwritten from the row either way.
            return id > 0;
        }


    }


    /**
     * Ids of 0 or below and a null data are left out, so an update does not touch those columns.
     */
    @Override
    protected ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if(appId > 0) {
            values.put("app_id",appId);
        }
        if(listingId > 0) {
            values.put("listing_id",listingId);
        }
        if(data != null) {
            values.put("data",data);
        }

        return values;
    }
}
