package com.elmevia.android.ui.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.ui.indicator.ImageIndicator;
import com.elmevia.android.ui.indicator.MeterView;
import com.elmevia.android.util.AndroidUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A column of a row or grid: an optional label and the meters of one or more fields, stacked and
 * drawn onto the parent view's canvas (the column is not a view of its own). Keyed by db_name.
 */
public class CellColumn {
    protected final ViewGroup parent;
    protected final LinkedHashMap<String, MeterView> cells = new LinkedHashMap<String, MeterView>();

    private String label;
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int x;
    private int y;
    private int width;
    private int height;
    private int rowHeight;
    private int cellsHeight;
    private int labelHeight;
    private int cellTop = -1;

    public CellColumn(ViewGroup parent) {
        this.parent = parent;
        labelPaint.setTextSize(AndroidUtils.dpToPx(parent.getContext(), 12));
        labelPaint.setColor(parent.getResources().getColor(R.color.text_gray));
    }

    /** An image field (display type 4) shows its image; any other field its meter. */
    protected MeterView createCell(Context context, FieldInfo info) {
        return info.getDisplayType() == 4 ? new ImageIndicator(context, info, parent) : MeterView.create(context, info);
    }

    /** Adds the meter of a field; a field without rules adds nothing. */
    public void bind(Context context, FieldInfo info) {
        if (info != null) {
            cells.put(info.dbName, createCell(context, info));
        }
    }

    public HashMap<String, MeterView> getCells() {
        return cells;
    }

    public void setLabel(Context context, String label) {
        this.label = label;
    }

    /** A column that is not highlighted draws its label in regular weight instead of bold. */
    public void setHighlighted(boolean highlighted) {
        labelPaint.setTypeface(highlighted ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void measureColumn(int width, int height) {
        this.width = width;
        cellsHeight = 0;
        for (MeterView cell : cells.values()) {
            cell.layout(width, height);
            cellsHeight += cell.getHeight();
        }
        labelHeight = label == null ? 0 : (int) (labelPaint.descent() - labelPaint.ascent());
    }

    /** Label and meters together, as measured. */
    public int getColumnHeight() {
        return labelHeight + cellsHeight;
    }

    /** In a grid, the text part of the column: its label; the meter comes under it. */
    public int getCellHeight() {
        return labelHeight;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    /** The widest meter; meters are square, so this is their height too. */
    public int getCellWidth() {
        int widest = 0;
        for (MeterView cell : cells.values()) {
            widest = Math.max(widest, cell.getSize());
        }
        return widest;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getBottomExtent() {
        return labelHeight + Math.max(rowHeight, cellsHeight);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** In a grid row: where the meters start, under the row's tallest label. */
    public void setCellTop(int cellTop) {
        this.cellTop = cellTop;
    }

    /** In a grid row: where the next label could start, under the row's widest meter. */
    public void setLabelTop(int labelTop) {
        this.height = labelTop;
    }

    public void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the label on top and the meters under it, each centered in the column's width. */
    public void drawCells(Canvas canvas) {
        int top = y;
        if (label != null) {
            String text = TextUtils.ellipsize(label, labelPaint, width, TextUtils.TruncateAt.END).toString();
            canvas.drawText(text, x + (width - labelPaint.measureText(text)) / 2, top - labelPaint.ascent(), labelPaint);
            top += labelHeight;
        }
        if (cellTop >= 0) {
            top = y + cellTop;
        }
        for (MeterView cell : cells.values()) {
            cell.setOrigin(x + (width - cell.getSize()) / 2, top);
            cell.draw(canvas);
            top += cell.getHeight();
        }
    }
}
