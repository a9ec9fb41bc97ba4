/*
 * Fills a list with review rows, each built from a view_review layout whose views are cached in a
 * holder stored in the view's tag. Search-result items show a text value in place of stars,
 * converting "stars" values to a one-decimal "x of 5" string, and take a medal or expert icon.
 * Other items show an optional title, a star rating scaled to a 0 to 1 fraction and a generic
 * avatar. Every visibility is set on each bind because rows are reused across items.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.ReviewItem;
import com.elmevia.android.ui.delegate.StarRatingView;
import com.elmevia.android.util.AndroidUtils;

public class ReviewAdapter extends ArrayAdapter<ReviewItem> {
	private final LayoutInflater inflater;
	private final Drawable medalIcon;
	private final Drawable expertIcon;
	private final Drawable avatarIcon;

	/**
	 * The three icons are loaded once here and shared by every row.
	 */
	public ReviewAdapter(final Context context, final int resource) {
		super(context, resource);
		this.inflater = LayoutInflater.from(context);
		this.medalIcon = getContext().getResources().getDrawable(R.drawable.ic_review_medal);
		this.expertIcon = getContext().getResources().getDrawable(R.drawable.ic_review_expert);
		this.avatarIcon = getContext().getResources().getDrawable(R.drawable.ic_review_avatar);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ReviewViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_review, parent, false);
			viewHolder = new ReviewViewHolder();
			viewHolder.content = (TextView)convertView.findViewById(R.id.review_content);
			viewHolder.title = (TextView)convertView.findViewById(R.id.review_title);
			viewHolder.author = (TextView)convertView.findViewById(R.id.review_author);
			viewHolder.rating = (StarRatingView)convertView.findViewById(R.id.review_rating);
			viewHolder.ratingText = (TextView)convertView.findViewById(R.id.review_rating_text);
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.review_avatar);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ReviewViewHolder)convertView.getTag();

		final ReviewItem item = getItem(position);
		if (item.isSearchResult) {
			final String type = item.type;
			String value = item.value;
			viewHolder.title.setVisibility(View.GONE);
			viewHolder.rating.setVisibility(View.GONE);
			if (type.equals("stars")) {
				// Example: value "4" is parsed to 4.0 and shown through oneDecimalFormat followed
				// by " of 5"; a value that is not numeric throws NumberFormatException.
				final double dvalue = Float.parseFloat(value);
				value = AndroidUtils.oneDecimalFormat.format(dvalue) + " of 5";
			}

			viewHolder.ratingText.setVisibility(View.VISIBLE);
			viewHolder.ratingText.setText(value);
		} else {
			if (item.title.length() > 0) {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(item.title);
			} else
				viewHolder.title.setVisibility(View.GONE);

			viewHolder.rating.setVisibility(View.VISIBLE);
			// setStars receives a fraction of five stars; for example, a rating of 4 gives 0.8.
			viewHolder.rating.setStars(item.rating / 5f);
			viewHolder.ratingText.setVisibility(View.GONE);
		}

		if (item.text.length() > 0) {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(item.text);
		} else
			viewHolder.content.setVisibility(View.GONE);
		viewHolder.author.setText(item.name);

		// Set avatar icon
		if (item.isSearchResult) {
			// Medal-type search results get the medal icon, any other search result the expert
			// icon.
			if (item.type.equals("medal"))
				viewHolder.avatar.setImageDrawable(medalIcon);
			else
				viewHolder.avatar.setImageDrawable(expertIcon);
		} else
			viewHolder.avatar.setImageDrawable(avatarIcon);

		return convertView;
	}

	private class ReviewViewHolder {
		public TextView content;
		public TextView title;
		public TextView author;
		public StarRatingView rating;
		public TextView ratingText;
		public ImageView avatar;
	}
}
