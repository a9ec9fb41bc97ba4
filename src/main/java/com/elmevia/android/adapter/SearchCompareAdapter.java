/*
 * Shows comparison candidates in a searchable dropdown, each row with a label and an optional
 * square thumbnail. Rows come from the items list of FilterableListAdapter, and the view lookups
 * are cached in a holder kept in each view's tag. The thumbnail is loaded through Picasso at the
 * search image size and hidden when the item has no image URL.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.CompareItem;
import com.elmevia.android.util.AndroidUtils;

public class SearchCompareAdapter extends FilterableListAdapter<CompareItem> {
	private final Picasso imageLoader;
	private final int imageSize;

    public SearchCompareAdapter(final Context context, final SearchSource<CompareItem> source) {
    	super(context, source);
    	this.imageLoader = Picasso.with(context);
    	this.imageSize = AndroidUtils.getDimensionPixels(context, R.dimen.search_img_height);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	SearchCompareViewHolder viewHolder;
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.list_item_search_compare, parent, false);
    		viewHolder = new SearchCompareViewHolder();
    		viewHolder.label = (TextView)convertView.findViewById(R.id.search_label);
	    	viewHolder.image = (ImageView)convertView.findViewById(R.id.search_image);
	    	convertView.setTag(viewHolder);
    	} else
    		viewHolder = (SearchCompareViewHolder)convertView.getTag();

    	final CompareItem item = getItem(position);
    	// Visibility is set in both branches because a reused row may have hidden or shown the
    	// image for an earlier item.
    	if (item.imageUrl == null)
    		viewHolder.image.setVisibility(View.GONE);
    	else {
    		viewHolder.image.setVisibility(View.VISIBLE);
    		// Loads into a square of imageSize pixels, keeping the whole image inside it.
    		imageLoader.load(item.imageUrl)
		    	.resize(this.imageSize, this.imageSize)
		    	.centerInside()
		    	.placeholder(R.drawable.img_placeholder)
		    	.into(viewHolder.image);
    	}

    	viewHolder.label.setText(item.label);

        return convertView;
    }

	class SearchCompareViewHolder {
		public TextView label;
		public ImageView image;
	}
}
