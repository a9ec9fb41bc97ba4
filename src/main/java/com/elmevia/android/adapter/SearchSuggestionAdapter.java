/*
 * Backs a search dropdown with SuggestionItems kept in the package-visible items list, which the
 * adapter and its filter both read. The list is replaced by setItems, by applyFilter (which shows
 * filterSource) or by resetFilter (which shows an empty list); the filtering flag records which
 * list is showing. Items with typeId 5 use the view type 2 footer layout and cannot be clicked.
 * All other items use type 1, showing a thumbnail, a label, an optional header label and a history
 * icon.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.SuggestionItem;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends ArrayAdapter implements Filterable {
	ArrayList<SuggestionItem> items = new ArrayList<SuggestionItem>();
	/**
	 * Reused across calls to setItems while results stay empty, so the same entry is appended each
	 * time.
	 */
	private SuggestionItem placeholder;
	private ArrayList<SuggestionItem> filterSource;
	/**
	 * True while items is filterSource; it guards applyFilter and resetFilter against repeating
	 * their swap.
	 */
	private boolean filtering;
	private final LayoutInflater inflater;
	private final Picasso imageLoader;
	private final int imageSize;

	public SearchSuggestionAdapter(final Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
		this.imageLoader = Picasso.with(context);
		this.imageSize = AndroidUtils.getDimensionPixels(context, R.dimen.search_img_height);
	}

	@Override
	public Filter getFilter() {
		return new SearchSuggestionFilter(this);
	}

	public SuggestionItem getEntry(final int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(final int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(final int position) {
		// Only type 1 rows are enabled, so footer rows cannot be selected.
		return getItemViewType(position) == 1;
	}

	@Override
	public int getItemViewType(final int position) {
		// typeId 5 selects the footer layout (type 2); every other typeId uses the search row
		// (type 1).
		return getEntry(position).typeId == 5 ? 2 : 1;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			SearchViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_search, parent, false);
				viewHolder = new SearchViewHolder();
				viewHolder.label = (TextView)convertView.findViewById(R.id.search_label);
				viewHolder.image = (ImageView)convertView.findViewById(R.id.search_image);
				viewHolder.historyIcon = convertView.findViewById(R.id.search_history);
				viewHolder.headerLabel = (TextView)convertView.findViewById(R.id.search_label_header);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (SearchViewHolder)convertView.getTag();

			final SuggestionItem item = items.get(position);
			// A placeholder drawable is loaded even without a URL so that a reused row does not
			// keep an earlier thumbnail.
			if (item.imageUrl != null && item.imageUrl.length() > 0) {
				imageLoader.load(item.imageUrl)
					.resize(this.imageSize, this.imageSize)
					.centerInside()
					.placeholder(R.drawable.img_placeholder)
					.into(viewHolder.image);
			} else {
				imageLoader.load(R.drawable.img_placeholder)
					.resize(this.imageSize, this.imageSize)
					.into(viewHolder.image);
			}
			viewHolder.label.setText(item.label);
			// An empty header label hides the view; a null labelHeader would throw here.
			viewHolder.headerLabel.setVisibility(item.labelHeader.length() > 0 ? View.VISIBLE : View.GONE);
			viewHolder.headerLabel.setText(item.labelHeader);
			// INVISIBLE keeps the icon's space, so labels line up whether or not a row has
			// history.
			viewHolder.historyIcon.setVisibility(item.hasHistory ? View.VISIBLE : View.INVISIBLE);
		} else {
			// Footer rows have no changing content, so a reused view is returned as it is.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.list_footer_search, parent, false);
		}

		return convertView;
	}

	public void setItems(final ArrayList<SuggestionItem> items) {
		// The list is kept by reference, so the placeholder appended below is added to the
		// caller's own list.
		this.items = items;
		if (items.size() > 0)
			this.placeholder = null;
		else {
			// Add a placeholder entry when there are no results
			if (this.placeholder == null)
				this.placeholder = new SuggestionItem();
			this.items.add(this.placeholder);
		}
		notifyDataSetChanged();
	}

	public void resetFilter() {
		// Showing an empty list is needed only when the filter source was on screen; the view is
		// refreshed in either case.
		if (filtering) {
			this.items = new ArrayList<SuggestionItem>();
			filtering = false;
		}
		this.notifyDataSetChanged();
	}

	public void applyFilter() {
		// Does nothing when the filter source is already showing.
		if (!filtering) {
			this.items = filterSource;
			filtering = true;
			this.notifyDataSetChanged();
		}
	}

	public void setFilterSource(final ArrayList<SuggestionItem> items) {
		this.filterSource = items;
		// Clearing the flag first forces applyFilter to show the new source even if filtering was
		// already on.
		filtering = false;
		applyFilter();
	}

	class SearchViewHolder {
		public TextView label;
		public TextView headerLabel;
		public ImageView image;
		public View historyIcon;
	}
}
