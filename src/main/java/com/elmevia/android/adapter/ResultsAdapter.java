/*
 * Supplies RecyclerView rows from a list of ListItems, with an optional header as the first row
 * and an optional footer as the last. getRowItem maps each row to the header, the footer or a
 * content item, offsetting content past the header. The view type of that item picks the holder
 * class in onCreateViewHolder. Binding hands each holder the item, the shared Picasso loader and
 * the action listener. Subclasses such as CursorAdapter override getItem and getDataCount to take
 * content from elsewhere, and the row, insert and remove math here then uses their counts.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.elmevia.android.ui.list.ButtonItemViewHolder;
import com.elmevia.android.ui.list.CardItemViewHolder;
import com.elmevia.android.ui.list.GenericItemViewHolder;
import com.elmevia.android.ui.list.LinkItemViewHolder;
import com.elmevia.android.ui.list.ListItem;
import com.elmevia.android.ui.list.ListItemFactory;
import com.elmevia.android.ui.list.ListItemViewHolder;
import com.elmevia.android.ui.list.RatingItemViewHolder;
import com.elmevia.android.ui.list.SectionItemViewHolder;
import com.elmevia.android.ui.list.SpacerItemViewHolder;
import com.elmevia.android.ui.list.TextItemViewHolder;

import java.util.ArrayList;

public class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ListItem header = null;
    private ListItem footer = null;

    private ArrayList<ListItem> items = new ArrayList<ListItem>();

    /**
     * May be null; it is passed as is to every holder bind.
     */
    private ResultsActionListener listener;

    private final Picasso imageLoader;

    public ResultsAdapter(Context context) {
        imageLoader = Picasso.with(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns only ListItemViewHolder instances.
        bindViewHolder((ListItemViewHolder) viewHolder, position);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType; any code not listed, including -1 and 1, builds a
        // GenericItemViewHolder that receives the code.
        switch (viewType) {
            case 0:
                holder = new TextItemViewHolder(inflater, parent);
                break;

            case 2:
                holder = new SpacerItemViewHolder(inflater, parent);
                break;

            case 3:
                holder = new RatingItemViewHolder(inflater, parent);
                break;

            case 4:
                holder = new SectionItemViewHolder(inflater, parent);
                break;

            case 5:
                holder = new LinkItemViewHolder(inflater, parent);
                break;

            case 6:
                holder = new ListItemFactory(inflater, parent);
                break;

            case 8:
                holder = new CardItemViewHolder(inflater, parent);
                break;

            case 9:
                holder = new ButtonItemViewHolder(inflater, parent);
                break;

            default:
                holder = new GenericItemViewHolder(inflater, parent, viewType);
                break;
        }

        return holder;
    }

    protected ListItem getItem(int position) {
        return items.get(position);
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 outside 0..getItemCount()-1; a null row reports type 0.
        if (position >= getItemCount() || position < 0) {
            return -1;
        } else {
            ListItem item = getRowItem(position);
            return item == null ? 0 : item.getViewType();
        }
    }

    public void bindViewHolder(ListItemViewHolder viewHolder, int position) {
        ListItem item = getRowItem(position);
        // Rows whose item is null are not bound.
        if (item != null) {
            viewHolder.bind(item, imageLoader, listener);
        }
    }

    // Header takes the first row and footer the last; content rows are shifted past the header
    private ListItem getRowItem(int position) {
        // Example: with a header, a footer and 10 items, getItemCount() is 12. Row 0 is the header, rows 1 to
        // 10 map to items 0 to 9, and row 11 is the footer.
        if (position == 0 && header != null)
            return header;
        else if (position == getItemCount() - 1 && footer != null)
            return footer;
        else {
            return getItem(position - (hasHeader() ? 1 : 0));
        }
    }

    public void setListener(ResultsActionListener listener) {
        this.listener = listener;
    }

    /**
     * Types 0, 1, 2, 3, 8, 9 and 80 take the full span; an out-of-range position reports -1 and so
     * does not.
     */
    public boolean isFullSpan(int position){
        int viewType = getItemViewType(position);
        return viewType == 3 || viewType == 0 ||
                viewType == 1 || viewType == 2 ||
                viewType == 8 || viewType == 9 ||
                viewType == 80;
    }

    /**
     * Same set as isFullSpan without types 9 and 80.
     */
    public boolean isCardItem(int position){
        int viewType = getItemViewType(position);
        return viewType == 3 || viewType == 0 ||
                viewType == 1 || viewType == 2 ||
                viewType == 8;
    }

    public boolean hasDivider(int position){
        // Every row after the first has a divider, and row 0 has one only when the header is
        // missing or is not of view type 0.
        return position > 0 || !hasEmptyHeader();
    }

    public void setImageLoadingPaused(boolean paused){
        if (paused){
            // Only Picasso requests tagged "home" are paused or resumed.
            imageLoader.pauseTag("home");
        } else{
            imageLoader.resumeTag("home");
        }
    }

    public boolean hasEmptyHeader() {
        return header != null && header.getViewType() == 0;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public boolean hasFooter() {
        return footer != null;
    }

    @Override
    public int getItemCount() {
        // Total rows including header and footer; getDataCount counts content items only.
        return getDataCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    /**
     * Example: with a header and 5 items, adding 3 reports rows 6 to 8 as inserted, and a footer
     * moves from row 6 to row 9.
     */
    public void addItems(ArrayList<ListItem> newItems) {
        // New items always go after the existing ones; their rows come after the header's.
        int start = items.size();

        // Rejects a null list with an exception before any notification is sent.
        items.addAll(start, newItems);
        notifyItemRangeInserted(start + (hasHeader() ? 1 : 0), newItems.size());
    }

    public void clearItems() {
        // Read before clearing; with a header and 4 items, rows 1 to 4 are reported removed.
        int size = getDataCount();
        items.clear();
        int sizeOffset = hasHeader() ? 1 : 0;
        notifyItemRangeRemoved(sizeOffset, size);
    }

    /**
     * Appends a generic footer row of builder code 1 unless one is already present.
     */
    public void addFooter() {
        if (!hasFooter()) {
            // The footer is assigned first, so getItemCount()-1 is already its new row index.
            footer = new GenericItemViewHolder.GenericItemBuilder(1);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooter() {
        if (hasFooter()) {
            // Cleared first, so getItemCount() is now the row the footer held.
            footer = null;
            // Example: header, 3 items and footer give 5 rows with the footer at row 4; once it is
            // cleared the count is 4, which is that row.
            notifyItemRemoved(getItemCount());
        }
    }

    public void setHeader(ListItem header) {
        // A header is set only when none exists, and no change is announced, so the caller must
        // refresh the list itself.
        if (!hasHeader()) {
            this.header = header;
        }
    }

    public void removeHeader() {
        if (hasHeader()) {
            header = null;
            notifyItemRemoved(0);
        }
    }

    public interface ResultsActionListener {
        void onItemClick(int appId, int listingId, String title, String image, String url);
        void onItemAction(int position, String title, String url);
        void onStoryClick(String url, String title, boolean graphiqDomain, String contentType);
    }
}
