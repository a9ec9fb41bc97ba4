/*
 * Shows one listing as a horizontal grid of CellColumn columns, each bound to a field rule, with
 * values pushed in by setListing. The constructor builds the columns once: an optional leading
 * column bound to the subtitle and title rules, then one column for each remaining field.
 * onMeasure decides how many columns fit at a minimum width and stores the result in visibleCount.
 * dispatchDraw and onLayout use only those first columns, so a measure pass must come before them.
 * Columns draw themselves onto the canvas in dispatchDraw.
 */
package com.elmevia.android.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.model.Listing;
import com.elmevia.android.ui.indicator.MeterView;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ListingGridView extends ViewGroup {
    private final ArrayList<CellColumn> cells;
    private final int cellMinWidth;
    private final int cellMinHeight;
    /**
     * Vertical margin above and below the row.
     */
    private final int keyline;
    
    /**
     * Set by onMeasure and read by drawing and layout.
     */
    private int visibleCount;
    
    public ListingGridView(Context context, String[] fields, HashMap<String, FieldInfo> rules, String title, String subtitle) {
        super(context);
        
        cellMinWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_cell_min_width);
        cellMinHeight = AndroidUtils.getDimensionPixels(context, R.dimen.srp_widget_cell_min_height);
        keyline = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);
        
        cells = new ArrayList<CellColumn>(fields.length);

        boolean hasKeyline = false;
        
        // If title or subtitle exists, add a keyline column.
        if (title != null || subtitle != null) {
            // The subtitle rule is bound before the title rule, both into this same column.
            CellColumn column = new CellColumn(this);

            if (subtitle != null) {
                column.bind(context, rules.get(subtitle));
            }
            if (title != null) {
                column.bind(context, rules.get(title));
            }
            else {
                // True only when a subtitle exists without a title. The next field column then
                // gets setHighlighted(false), once.
                hasKeyline = true;
            }
            cells.add(column);
        }

        // Now add the rest.
        for (int i = 0; i < fields.length; i++) {
            // Fields already used as the title or subtitle are skipped so they are not shown
            // twice. Each fields entry must be non-null.
            if (fields[i].equals(title) || fields[i].equals(subtitle)) {
                continue;
            }

            CellColumn column = new CellColumn(this);
            if (hasKeyline) {
                column.setHighlighted(false);
                hasKeyline = false;
            }
            column.bind(context, rules.get(fields[i]));
            cells.add(column);
        }
    }

    public void setListing(Listing listing) {
        // Apply the values.
        for (int i = 0; i < cells.size(); i++) {
            HashMap<String, MeterView> columns = cells.get(i).getCells();
            Set<String> set = columns.keySet();
            for (String key : set) {
                // Only keys present in the listing are updated; other cells keep their previous
                // value.
                if (listing.values.containsKey(key)) {
                    columns.get(key).setValue(listing.values.get(key));
                }
            }
        }
        // New values can change column heights, so a fresh measure and layout pass is requested.
        requestLayout();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0; i < visibleCount; i++) {
            cells.get(i).drawCells(canvas);
        }
    }

    @Override
    protected void onMeasure(int width, int height) {
        int maxSize = MeasureSpec.getSize(width);
        
        // Calculate the number of columns.
        visibleCount = Math.min(maxSize / cellMinWidth, cells.size());
        
        // Calculate the cell width; with no room or no columns, none is shown.
        int cellWidth = maxSize / Math.max(1, visibleCount);

        int measuredHeight = 0;
        // Measure the cells.
        for (int i = 0; i < visibleCount; i++) {
            cells.get(i).measureColumn(cellWidth, 0);
            measuredHeight = Math.max(measuredHeight, cells.get(i).getColumnHeight());
        }
        
        // Calculate the row height.
        int rowHeight = Math.max(cellMinHeight, measuredHeight);
        for (int i = 0; i < visibleCount; i++) {
            cells.get(i).setHeight(rowHeight);
        }
        
        // The total height adds one keyline above and one below the row.
        setMeasuredDimension(maxSize, keyline + rowHeight + keyline);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int maxSize = getMeasuredWidth();
        
        // Calculate the cell widths.
        int cellWidth = maxSize / Math.max(1, visibleCount);

        int offset = keyline;
        for (int i = 0; i < visibleCount; i++) {
            // Columns sit side by side at multiples of cellWidth, one keyline below the top.
            cells.get(i).setOrigin(cellWidth * i, offset);
        }
    }
}
