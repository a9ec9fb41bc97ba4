/*
 * Adapts a database Cursor to the ResultsAdapter list. Each cursor row's column 3 holds a JSON
 * object that ListItemFactory turns into a ListItem, and ResultsAdapter places those items between
 * its optional header and footer rows. swapCursor moves both observers from the old cursor to the
 * new one and sets dataValid, which every cursor read checks first. The data-set observer
 * refreshes or empties the list when the cursor changes or is invalidated, and content changes go
 * to the onContentChanged hook.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;

import com.elmevia.android.ui.list.ListItem;
import com.elmevia.android.ui.list.ListItemFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CursorAdapter extends ResultsAdapter {
    /**
     * True only while a non-null cursor is attached and has not been invalidated; getItem throws
     * and the count and id methods return 0 while it is false.
     */
    private boolean dataValid;
    /**
     * Index of the "_id" column in the current cursor, or -1 when no cursor is attached.
     */
    private int idColumn;
    private Cursor cursor;
    private ContentChangeObserver changeObserver;
    private DataSetObserver dataSetObserver;
    
    public CursorAdapter(final Context context) {
        super(context);
        this.dataValid = false;
        this.idColumn = -1;
        this.cursor = null;
        this.changeObserver = new ContentChangeObserver();
        this.dataSetObserver = new DataSetChangeObserver();
    }
    
    /**
     * Called on each content change of the attached cursor, on the thread that built the adapter;
     * it does nothing here, so subclasses that must react override it.
     */
    protected void onContentChanged() {
    }

    @Override
    protected ListItem getItem(final int position) {
        ListItem item = null;
        if (dataValid) {
            // ResultsAdapter calls this with the row index minus the header offset, so the
            // position is already a cursor position.
            if (!cursor.moveToPosition(position))
                throw new IllegalStateException("couldn't move cursor to position " + position);
            
            // Column 3 holds the item as JSON
            try {
                // A null or malformed JSON column gives a null item, which ResultsAdapter reports
                // as view type 0 and leaves unbound.
                if (cursor.getString(3) != null) {
                    item = ListItemFactory.create(new JSONObject(cursor.getString(3)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        return item;
    }

    @Override
    public int getDataCount() {
        // Zero while there is no valid cursor, so getItemCount() then counts only header and footer rows.
        return (dataValid && cursor != null) ? cursor.getCount() : 0;
    }

    // Item id taken from the cursor's _id column
    @Override
    public long getItemId(final int position) {
        // Returns 0 when no valid cursor is attached or the position cannot be reached.
        long itemId = 0L;
        if (dataValid && cursor != null && cursor.moveToPosition(position))
            itemId = cursor.getLong(idColumn);
        return itemId;
    }

    /**
     * Attaches a new cursor and returns the previous one without closing it, so the caller owns
     * the old cursor; passing the current cursor again changes nothing and returns null.
     */
    public Cursor swapCursor(final Cursor newCursor) {
        Cursor oldCursor = null;
        if (newCursor != cursor) {
            oldCursor = cursor;
            // Observers are removed from the old cursor first, so a closed or replaced cursor no
            // longer drives this adapter.
            if (oldCursor != null) {
                if (changeObserver != null)
                    oldCursor.unregisterContentObserver(changeObserver);
                if (dataSetObserver != null)
                    oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
            
            cursor = newCursor;
            if (newCursor != null) {
                if (changeObserver != null)
                    newCursor.registerContentObserver(changeObserver);
                if (dataSetObserver != null)
                    newCursor.registerDataSetObserver(dataSetObserver);
                
                // Runs after the cursor and observers are set, so a cursor without an "_id" column
                // throws here with the new cursor already attached but dataValid not yet set.
                idColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                notifyDataSetChanged();
            } else {
                idColumn = -1;
                dataValid = false;
                // getItemCount() is read after dataValid is cleared, so it counts only header and footer
                // rows, between 0 and 2.
                notifyItemRangeRemoved(0, getItemCount());
            }
        }
        return oldCursor;
    }
    
    /**
     * Follows the cursor's own data-set events: a change makes the data valid again and redraws
     * every row, and an invalidation clears dataValid.
     */
    private class DataSetChangeObserver extends DataSetObserver {
        
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }
        
        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyItemRangeRemoved(0, getItemCount());
        }
    }
    
    /**
     * Forwards content-change notifications to onContentChanged.
     */
    private class ContentChangeObserver extends ContentObserver {
        
        public ContentChangeObserver() {
            // The Handler is bound to the thread that constructs the adapter, which must have a
            // Looper; onChange is delivered on that thread.
            super(new Handler());
        }
        
        @Override
        public boolean deliverSelfNotifications() {
            // Changes caused by this observer's own cursor are delivered as well.
            return true;
        }
        
        @Override
        public void onChange(final boolean selfChange) {
            onContentChanged();
        }
    }
}
