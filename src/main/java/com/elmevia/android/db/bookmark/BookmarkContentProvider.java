/*
 * Exposes the Bookmark table through content URIs: all bookmarks, one bookmark by _id, one
 * bookmark by app and listing ids, and a row count. URI_MATCHER maps each incoming URI to an
 * integer code. query, insert, update and delete switch on that code and reject codes they don't
 * handle. All of them share one DatabaseHelper built in onCreate, and applyBatch wraps a list of
 * operations in a single transaction on that same database.
 */
package com.elmevia.android.db.bookmark;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.elmevia.android.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/*
 * This class represents a Content Provider that provides bookmarks to the client.
 */

public class BookmarkContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; the database is opened on the first
        // getWritableDatabase call from query, insert, update, delete or applyBatch.
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        int uriType = URI_MATCHER.match(uri);
        // Runs before any database work, so an unknown URI or an unknown projection column throws
        // without touching the database.
        checkProjection(uriType, projection);

        queryBuilder.setTables("Bookmark");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        switch (uriType) {
            case BOOKMARKS:
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case BOOKMARK_ID:
                // The matcher pattern "#" accepts only digits, so this segment is numeric;
                // SQLiteQueryBuilder ANDs this clause with the caller's selection.
                queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case BOOKMARK_LISTING:
                List<String> pathSegments = uri.getPathSegments();
                int numberOfSegments = pathSegments.size();
                // For bookmarks/5/12 there are three segments, so appId is 5 and listingId is 12,
                // giving the clause "app_id=5 AND listing_id=12".
                if (numberOfSegments <= 2) {
                    throw new IllegalArgumentException("Insufficient Arguments: " + uri);
                }
                String appId = pathSegments.get(numberOfSegments - 2);
                String listingId = pathSegments.get(numberOfSegments - 1);
                queryBuilder.appendWhere("app_id=" + appId);
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere("listing_id=" + listingId);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case BOOKMARKS_COUNT:
                // The caller's projection is replaced, so the cursor has one row with a single
                // column named "count"; the caller's selection still filters which rows are
                // counted.
                String[] countProjection = new String[] {"count(*) AS count"};
                cursor = queryBuilder.query(db, countProjection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers of this cursor are notified when notifyChange is called for this URI, as
        // insert, update and delete do.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (uriType) {
            case BOOKMARKS:
                // SQLiteDatabase.insert returns -1 on failure, for example when app_id and
                // listing_id break the UNIQUE constraint, and that -1 then ends up in the returned
                // path.
                id = db.insert("Bookmark", null, values);
                // Notifies the collection URI rather than the incoming one, so cursors registered
                // on BOOKMARKS_URI are refreshed.
                getContext().getContentResolver().notifyChange(BOOKMARKS_URI, null);
                // The result is a relative path such as "bookmarks/7", with no scheme or
                // authority.
                return Uri.parse(PATH_BOOKMARKS + "/" + id);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numRowsDeleted;
        switch (uriType) {
            case BOOKMARK_ID:
                String id = uri.getLastPathSegment();
                // Only single-id deletes are accepted; an extra caller selection is joined with
                // "and", e.g. "_id=4 and app_id=?".
                numRowsDeleted = db.delete("Bookmark", "_id" + "=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return numRowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int numRowsUpdated;
        switch (uriType) {
            case BOOKMARKS:
                numRowsUpdated = db.update("Bookmark", values, selection, selectionArgs);
                break;
            case BOOKMARK_ID:
                String id = uri.getLastPathSegment();
                // Same id-plus-selection pattern as delete; for the BOOKMARKS code the caller's
                // selection alone picks the rows.
                numRowsUpdated = db.update("Bookmark", values,
                        "_id" + "=" + id + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Notifies the URI as passed in, so the notification reaches observers of that URI and not
        // of some other bookmark URI.
        getContext().getContentResolver().notifyChange(uri, null);

        return numRowsUpdated;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Every operation runs inside one transaction. If any apply throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back all earlier
        // operations. Each operation gets the results array and its index, so it can refer back to
        // earlier results.
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // apply calls back into this provider's insert, update or delete, which get the
                // same database from the helper and so join this transaction.
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null projection passes, meaning all columns. The count URI skips the check because query
     * replaces its projection anyway.
     */
    private void checkProjection(int uriType, String[] projection) {
        switch (uriType) {
            case BOOKMARK_ID:
                // fall-through
            case BOOKMARK_LISTING:
                // fall-through
            case BOOKMARKS:
                String[] available = BookmarkColumns.COLUMNS;
                if (projection != null) {
                    HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
                    HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
                    if (!availableColumns.containsAll(requestedColumns)) {
                        throw new IllegalArgumentException("Unknown columns in projection");
                    }
                }
                break;
            case BOOKMARKS_COUNT:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    private DatabaseHelper dbHelper;

    private static final String AUTHORITY = "com.elmevia.android.mobiletech.db.bookmark";
    /**
     * Codes returned by URI_MATCHER; an unmatched URI yields UriMatcher.NO_MATCH, which falls to
     * the default branches and throws.
     */
    private static final int BOOKMARK_ID = 2;
    private static final int BOOKMARK_LISTING = 3;
    private static final int BOOKMARKS = 1;
    private static final int BOOKMARKS_COUNT = 4;
    public static final Uri BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
    public static final Uri COUNT_URI = Uri.parse("content://" + AUTHORITY + "/count");
    private static final String PATH_BOOKMARKS = "bookmarks";
    private static final String PATH_COUNT = "count";
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_COUNT, BOOKMARKS_COUNT);
        URI_MATCHER.addURI(AUTHORITY, PATH_BOOKMARKS, BOOKMARKS); // Get all bookmarks
        URI_MATCHER.addURI(AUTHORITY, PATH_BOOKMARKS + "/#", BOOKMARK_ID); // Get a particular bookmark
        // The two numbers are the app id and the listing id, read back in that order by the
        // BOOKMARK_LISTING branch of query.
        URI_MATCHER.addURI(AUTHORITY, PATH_BOOKMARKS + "/#/#", BOOKMARK_LISTING); // Get bookmark for a particular app and listing
    }
}
