/*
 * Shows a card item with an image, a bold title and a lighter subtitle, all built in code. bind
 * copies the text from the item's JSON, starts the image load and keeps the item and the listener.
 * onClick then uses them to report either a listing or a story.
 */
package com.elmevia.android.ui.list;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.adapter.ResultsAdapter;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.util.AndroidUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Type 8: a card with an image, a title and a line under it. A tap on a listing's card (appId and
 * listingId) is an item click; on a story's card it passes url, title, is_graphiq_domain and
 * content_type.
 */
public class CardItemViewHolder extends ListItemViewHolder implements View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private ListItem item;
    private ResultsAdapter.ResultsActionListener listener;

    public CardItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout card = (LinearLayout) itemView;
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(parent.getResources().getColor(R.color.white));
        image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is a fixed 140 dp tall and spans the card's width; center-crop fills that area
        // without stretching.
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) AndroidUtils.dpToPx(parent.getContext(), 140)));
        title = text(parent.getContext(), 16, R.color.text_gray_dark);
        title.setTypeface(null, Typeface.BOLD);
        subtitle = text(parent.getContext(), 14, R.color.text_gray);
        card.addView(title);
        card.addView(subtitle);
        card.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem item, Picasso imageLoader, ResultsAdapter.ResultsActionListener listener) {
        // Kept for onClick, since a recycled holder shows a different item after each bind.
        this.item = item;
        this.listener = listener;
        title.setText(item.data.optString("title"));
        // Falls back to "description" when there is no "subtitle", and to an empty string when
        // neither exists.
        subtitle.setText(item.data.optString("subtitle", item.data.optString("description")));
        // The "home" tag groups these loads so Picasso can pause, resume or cancel them together.
        // A missing "image" passes null, which leaves the placeholder showing.
        imageLoader.load(item.data.optString("image", null)).placeholder(R.drawable.img_placeholder)
                .tag("home").into(image);
    }

    @Override
    public void onClick(View view) {
        // A tap before bind has supplied a listener does nothing.
        if (listener == null) return;
        JSONObject data = item.data;
        // The presence of "listingId" decides the kind of card; optInt passes 0 for a missing
        // appId.
        if (data.has("listingId")) {
            listener.onItemClick(data.optInt("appId"), data.optInt("listingId"), data.optString("title"),
                    data.optString("image"), data.optString("url"));
        } else {
            listener.onStoryClick(data.optString("url"), data.optString("title"),
                    data.optBoolean("is_graphiq_domain"), data.optString("content_type"));
        }
    }
}
