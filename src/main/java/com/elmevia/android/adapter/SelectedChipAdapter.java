/*
 * Shows the selected comparison items as chips, each with a label, an optional thumbnail and a
 * delete button. The adapter itself listens to every delete button. Each bind writes the row's
 * position into the button's tag, and onClick reads that tag back to report the item's id to the
 * ChipRemoveListener. Each removal click is also logged as an analytics event.
 */
package com.elmevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.CompareItem;
import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.util.Analytics;

public class SelectedChipAdapter extends ArrayAdapter<CompareItem> implements View.OnClickListener {
	private ChipRemoveListener listener;
	private final LayoutInflater inflater;
	private final Picasso imageLoader;
	private final int imageSize;

	public SelectedChipAdapter(final Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
		this.imageLoader = Picasso.with(context);
		this.imageSize = AndroidUtils.getDimensionPixels(context, R.dimen.search_img_height);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChipViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chip, parent, false);
			viewHolder = new ChipViewHolder();
			viewHolder.label = (TextView)convertView.findViewById(R.id.chip_label);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.chip_image);
			viewHolder.deleteButton = convertView.findViewById(R.id.chip_delete);
			// Attached once per inflated view; the adapter handles clicks from every chip.
			viewHolder.deleteButton.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChipViewHolder)convertView.getTag();
		}

		final CompareItem item = getItem(position);
		viewHolder.label.setText(item.label);
		// Set on every bind so that a reused view reports the position it currently shows, not the
		// one it was built for.
		viewHolder.deleteButton.setTag(position);
		if (item.imageUrl != null) {
			viewHolder.image.setVisibility(View.VISIBLE);
			imageLoader.load(item.imageUrl)
				.resize(this.imageSize, this.imageSize)
				.centerInside()
				.placeholder(R.drawable.img_placeholder)
				.into(viewHolder.image);
		} else
			viewHolder.image.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		// The tag is always the Integer set in getView, since only delete buttons use this
		// listener.
		final int position = (Integer)v.getTag();
		// With no listener set nothing is removed, but the analytics event below is still sent.
		if (listener != null)
			listener.onChipRemoved(getItem(position).id);
		Analytics.trackEventLabeled("Srp", "Minor queue interactions", "Removed listing by queue");
	}

	public void setListener(final ChipRemoveListener listener) {
		this.listener = listener;
	}

	private class ChipViewHolder {
		TextView label;
		ImageView image;
		View deleteButton;
	}

	public interface ChipRemoveListener {
		public void onChipRemoved(final int chipId);
	}
}
