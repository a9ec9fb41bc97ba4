/*
 * Shows a title beside a star rating in one row, which is horizontal because that is
 * LinearLayout's default orientation; bind sets both from the item's JSON.
 */
package com.elmevia.android.ui.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.ui.delegate.StarRatingView;
import com.squareup.picasso.Picasso;

/** Type 3: a title with its stars ("rating" out of 5). */
public class RatingItemViewHolder extends ListItemViewHolder {
    private final TextView title;
    private final StarRatingView stars;

    public RatingItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout row = (LinearLayout) itemView;
        title = text(parent.getContext(), 14, R.color.text_gray_dark);
        stars = new StarRatingView(parent.getContext());
        row.addView(title);
        row.addView(stars);
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        title.setText(item.data.optString("title"));
        // setStars is given the 0 to 5 rating divided by 5, so 3.5 becomes 0.7 and a missing
        // rating gives 0.
        stars.setStars((float) item.data.optDouble("rating", 0) / 5f);
    }
}
