/*
 * Builds a horizontal header row of bold, centred field-name labels, where each label can cover
 * more than one grid column. The constructor creates the labels and records each label's span.
 * onMeasure decides how many columns fit, hides labels beyond them and gives the visible labels
 * the same height. onLayout then positions the visible labels using the columns value stored by
 * onMeasure.
 */
package com.elmevia.android.ui.grid;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TextCellRow extends LinearLayout {
    private final ArrayList<TextView> cells;
    /**
     * Holds the number of columns each label covers, parallel to cells; totalSpan is the sum of
     * all columns.
     */
    private final ArrayList<Integer> spans;
    private final int cellMinWidth;
    private final int keyline;
    private int columns;
    private int totalSpan;
    
    public TextCellRow(Context context, String[] fields, HashMap<String, FieldInfo> rules, String title, String subtitle) {
        super(context);
        setOrientation(HORIZONTAL);

        cellMinWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_cell_min_width);
        keyline = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);

        cells = new ArrayList<TextView>(fields.length);
        spans = new ArrayList<Integer>(fields.length);
        int currentSpan = 0;
        totalSpan = 0;

        // The title and subtitle together take one column. When only a subtitle exists, no label
        // is made for it and its column carries into the next label. Example: subtitle only, then
        // field A gives A a span of 2.
        if (subtitle != null) {
            currentSpan++;
            totalSpan++;
        }

        if (title != null) {
            if (subtitle == null) {
                totalSpan++;
                currentSpan++;
            }
            TextView cell = new TextView(context);
            cell.setText(rules.get(title).name);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setTypeface(null, Typeface.BOLD);
            cell.setPadding(keyline, keyline, keyline, 0);
            cells.add(cell);
            spans.add(currentSpan);
            addView(cell);
            currentSpan = 0;
        }

        for (int i = 0; i < fields.length; i++) {
            if(fields[i].equals(subtitle) || fields[i].equals(title)) {
                continue;
            }
            
            currentSpan++;
            totalSpan++;

            // Fields with display type 4 get no label, and their column is added to the next
            // label's span. Example: fields A, B (type 4), C give A a span of 1 and C a span of 2.
            // Trailing type 4 fields still count in totalSpan.
            if (rules.get(fields[i]).getDisplayType() == 4) {
                continue;
            }
            
            TextView cell = new TextView(context);
            cell.setText(rules.get(fields[i]).name);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setTypeface(null, Typeface.BOLD);
            cell.setPadding(keyline, keyline, keyline, 0);
            cells.add(cell);
            spans.add(currentSpan);
            addView(cell);
            currentSpan = 0;
        }
    }

    @Override
    protected void onMeasure(int width, int height) {
        int maxSize = MeasureSpec.getSize(width);
        
        // Calculate number of columns by dividing each cell by min width.
        columns = Math.min(maxSize / cellMinWidth, totalSpan);
        // With no room for a column, every cell is hidden below.
        int cellWidth = maxSize / Math.max(1, columns);

        int measuredHeight = 0;
        int measuredWidth = 0;

        for (int i = 0; i < cells.size(); i++) {
            // measuredWidth counts the columns already used by earlier labels. A label is hidden
            // once those fill every column. A label that starts inside the limit is still measured
            // at its full span. Example: 4 columns and spans 1, 2, 2 leave the third label
            // starting at column 3, measured at 500 px.
            if (measuredWidth >= columns) {
                cells.get(i).setVisibility(View.GONE);
            }
            else {
                cells.get(i).setVisibility(View.VISIBLE);
                // The width is exact for the label's span, and the height is left unspecified so
                // each label reports its natural height.
                cells.get(i).measure(MeasureSpec.makeMeasureSpec(spans.get(i) * cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredHeight = Math.max(measuredHeight, cells.get(i).getMeasuredHeight());
            }
            measuredWidth += spans.get(i);
        }
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getVisibility() != View.GONE) {
                // Visible labels get the tallest label's height as a minimum so the row lines up.
                cells.get(i).setMinHeight(measuredHeight);
            }
        }

        setMeasuredDimension(maxSize, keyline + measuredHeight + keyline);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cellWidth = getMeasuredWidth() / Math.max(1, columns);

        int offset = keyline;
        int range = 0;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getVisibility() != View.GONE) {
                cells.get(i).layout(cellWidth * range, offset, cellWidth * range + cells.get(i).getMeasuredWidth(), cells.get(i).getMeasuredHeight() + offset);
                // Each visible label's left edge is the number of columns used so far times
                // cellWidth.
                range += spans.get(i);
            }
        }
    }
}
