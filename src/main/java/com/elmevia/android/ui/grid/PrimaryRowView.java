/*
 * Lays out a row with an optional icon at the left, a title column, an optional subtitle column at
 * the top right, an optional footer, and then a line of up to three field columns. Column 0 is the
 * title. When a subtitle is present it is column 1, and the fields follow it. onMeasure and
 * onLayout each derive the cell width and the subtitle condition on their own, so a change to one
 * must be matched in the other.
 */
package com.elmevia.android.ui.grid;

import android.content.Context;

import com.elmevia.android.model.FieldInfo;

import java.util.HashMap;

public class PrimaryRowView extends BaseRowView {
	public PrimaryRowView(Context context, String title, String subtitle, String[][] fields, String[] prioritizedFields, HashMap<String,FieldInfo> rules) {
		super(context, title, subtitle, fields, prioritizedFields, rules);
    }

	@Override
	protected void onMeasure(int width, int height) {
		int maxSize = MeasureSpec.getSize(width);
		int offset = 0;
		offset += padding;

		// The icon.
		if (icon != null) {
			icon.measure(iconSize, iconSize);
		}

		// Cell width.
		int contentWidth = maxSize - (iconSize > 0 ? iconSize + padding : 0) - padding * 2;
		// With more than three columns the content width is split in three; otherwise it is split
		// by the number of non-title columns, with a minimum divisor of 1. Example: contentWidth
		// 600 gives 200 with five columns and 300 with three.
		int cellWidth = columns.size() > 3 ? contentWidth / 3 : contentWidth / Math.max(1, columns.size() - 1);

		// Measure the subtitle.
		boolean hasSubtitle = columns.size() > 4 && columns.size() > 1 && icon != null;
		int subtitleOffset = 0;
		int subtitleHeight = 0;
		if (hasSubtitle) {
			columns.get(1).measureColumn(cellWidth, 0);
			subtitleHeight = Math.max(gap + columns.get(1).getCellWidth(), columns.get(1).getBottomExtent());
			// Reserves the subtitle's cell plus one padding out of the title's width.
			subtitleOffset = padding + cellWidth;
		}

		// Measure the title.
		if (columns.size() > 0) {
			columns.get(0).measureColumn(contentWidth - subtitleOffset, 0);
			// The title block is as tall as the largest of half the icon, the title column and the
			// subtitle.
			offset += Math.max(Math.max(iconSize / 2, columns.get(0).getColumnHeight()), subtitleHeight);
		}

		// Set the subtitle height.
		int start = hasSubtitle ? 2 : 1;
		if (hasSubtitle) {
			columns.get(1).setHeight(offset - padding);
		}

		// The footer.
		if (footer != null) {
			offset += padding;
			footer.measure(maxSize, footerHeight);
		}

		// Padding separating the title block from the fields is added only when field columns
		// exist.
		offset += columns.size() > start ? padding : 0;

		// The fields.
		int rowHeight = 0;
		int labelOffset = columns.size() > start ? gap : 0;
		// At most three fields are measured and shown; any later columns are ignored.
		int end = Math.min(start + 3, columns.size());
		for (int i = start; i < end; i++) {
			columns.get(i).measureColumn(cellWidth, 0);
			rowHeight = Math.max(rowHeight, columns.get(i).getCellWidth());
			labelOffset = Math.max(labelOffset, columns.get(i).getLabelHeight());
		}

		for (int i = start; i < end; i++) {
			columns.get(i).setRowHeight(rowHeight);
			columns.get(i).setHeight(gap + rowHeight);
		}

		offset += labelOffset + rowHeight;

		// The row is at least as tall as the icon plus padding, then bottom padding is added.
		int measuredHeight = Math.max(iconSize + padding, offset);
		measuredHeight += padding;

		background.setBounds(0, 0, maxSize, measuredHeight);
		setMeasuredDimension(maxSize, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;

		// The icon.
		int startHeight = padding;
		int startWidth = padding;
		if (icon != null) {
			int iconY = (getHeight() - iconSize) / 2;
			icon.layout(startWidth, iconY, startWidth + iconSize, iconY + iconSize);
			startWidth += iconSize + padding;
		}

		// Title column.
		columns.get(0).setOrigin(startWidth, startHeight);

		boolean hasSubtitle = false;
		int maxSize = width;

		// Fields start below the taller of half the icon and the title column.
		int offset = Math.max(iconSize / 2 + startHeight, columns.get(0).getColumnHeight() + startHeight);

		// Cell width.
		int cellWidth = maxSize - (iconSize > 0 ? iconSize + padding : 0) - padding * 2;
		cellWidth = columns.size() > 3 ? cellWidth / 3 : cellWidth / Math.max(1, columns.size() - 1);

		// Layout the subtitle.
		int control = 1;

		hasSubtitle = columns.size() > 4 && columns.size() > 1 && icon != null;
		if (hasSubtitle) {
			// The subtitle is right-aligned so its cell ends one padding before the right edge.
			columns.get(1).setOrigin(maxSize - padding - cellWidth, startHeight);
			offset = Math.max(offset, columns.get(1).getColumnHeight() + startHeight);
			control++;
		}

		// The footer.
		if (footer != null && columns.size() > control) {
			offset += padding;
			footer.layout(0, offset, maxSize, offset + footerHeight);
		}

		offset += padding;

		// The fields, centered in their cells.
		int end = Math.min(control + 3, columns.size());
		for (int i = control; i < end; i++) {
			// Each field is centred in its slot by half the leftover width. Example: cellWidth 200
			// and a column width of 120 shift it 40 px right.
			int labelOffset = (cellWidth - columns.get(i).getCellWidth()) / 2;
			columns.get(i).setOrigin(startWidth + (i - control) * cellWidth + labelOffset, offset);
		}
	}
}
