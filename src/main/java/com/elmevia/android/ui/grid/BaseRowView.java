package com.elmevia.android.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.model.Listing;
import com.elmevia.android.util.AndroidUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A listing's row on the results page, laid out by the topic's template: the title field in the
 * first column, the listing's image as the icon, and one labelled column of meters per further
 * template row. Subclasses measure and place the columns; this class draws them.
 *
 * title and subtitle are the template's primary and image fields (AppConfig.getPrimaryField and
 * getImageUrl), fields its rows (getTemplateFields), prioritizedFields their headers
 * (getHeaders) and rules the topic's fields (getFieldMap).
 */
public abstract class BaseRowView extends ViewGroup {
    protected final ArrayList<CellColumn> columns = new ArrayList<CellColumn>();
    protected ImageView icon;
    protected View footer;
    protected int footerHeight;
    protected final int padding;
    protected final int gap;
    protected final int iconSize;
    protected final int minCellWidth;
    protected final Drawable background;
    protected boolean compact;

    public BaseRowView(Context context, String title, String subtitle, String[][] fields, String[] prioritizedFields, HashMap<String, FieldInfo> rules) {
        super(context);
        setWillNotDraw(false);
        padding = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);
        gap = (int) AndroidUtils.dpToPx(context, 4);
        minCellWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_cell_min_width);
        background = new ColorDrawable(getResources().getColor(R.color.white));

        CellColumn titleColumn = new RowCellFactory(this);
        titleColumn.bind(context, rules.get(title));
        columns.add(titleColumn);

        if (subtitle != null && subtitle.length() > 0) {
            iconSize = (int) AndroidUtils.dpToPx(context, 56);
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(icon);
        } else {
            iconSize = 0;
        }

        for (int i = 1; i < fields.length; i++) {
            CellColumn column = new CellColumn(this);
            column.setLabel(context, prioritizedFields[i]);
            for (String field : fields[i]) {
                column.bind(context, rules.get(field));
            }
            columns.add(column);
        }
    }

    /** Shows a listing's values in the meters and its image in the icon. */
    public void setListing(Listing listing, Picasso imageLoader) {
        for (CellColumn column : columns) {
            for (String key : column.getCells().keySet()) {
                if (listing.values.containsKey(key)) {
                    column.getCells().get(key).setValue(listing.values.get(key));
                }
            }
        }
        if (icon != null) {
            imageLoader.load(listing.image.length() > 0 ? listing.image : null)
                    .placeholder(R.drawable.img_placeholder).resize(iconSize, iconSize).centerCrop().into(icon);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        background.draw(canvas);
        for (CellColumn column : columns) {
            column.drawCells(canvas);
        }
    }
}
