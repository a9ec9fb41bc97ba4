/*
 * Lays out a row as a title column on the left and a few field columns packed into the right half
 * of the width, with an optional icon before the title. onMeasure works out how many fields fit,
 * sizes the title and field columns, and stores visibleCount. onLayout reads that stored count, so
 * it must run after a measure pass. The padding, icon, columns, gap, minCellWidth and background
 * values used here belong to BaseRowView.
 */
package com.elmevia.android.ui.grid;

import android.content.Context;

import com.elmevia.android.model.FieldInfo;

import java.util.HashMap;

public class CompactRowView extends BaseRowView {
	private int visibleCount;

	public CompactRowView(Context context, String title, String subtitle, String[][] fields, String[] prioritizedFields, HashMap<String,FieldInfo> rules, boolean enabled) {
		super(context, title, subtitle, fields, prioritizedFields, rules);
		// Assigned only after the base constructor has run.
		compact = enabled;
	}

	/**
	 * Measure the row view.
	 */
	@Override
	protected void onMeasure(int width, int height) {
		int maxSize = MeasureSpec.getSize(width);

		int offset = 0;
		offset += padding;

		if (icon != null) {
			icon.measure(iconSize, iconSize);
		}

		// The fields share the right half of the width less one padding. The count is capped at
		// the number of field columns and is never below 1. Example: maxSize 720, padding 16,
		// minCellWidth 100 and five field columns give floor(344 / 100) = 3 cells of 114 px.
		int cellCount = Math.max((int) Math.min(columns.size() - 1, Math.floor((maxSize / 2 - padding) / minCellWidth)), 1);
		int cellWidth = (maxSize / 2 - padding) / cellCount;
		// This is 0 when only the title column exists, even though cellCount is still 1.
		visibleCount = Math.min(columns.size() - 1, cellCount);

		// The title gets the full width less padding on both sides, less the icon and its spacing
		// (or one extra padding without an icon), less the width of the visible cells.
		int titleWidth = maxSize - (padding * 2);
		titleWidth -= iconSize > 0 ? (iconSize + padding * 2) : padding;
		titleWidth -= visibleCount * cellWidth;

		columns.get(0).measureColumn(titleWidth, 0);
		int titleHeight = Math.max(iconSize, columns.get(0).getColumnHeight());

		int measuredHeight = 0;
		// With fields shown, the label area is at least gap tall, and it grows to the tallest
		// label.
		int labelOffset = visibleCount > 0 ? gap : 0;
		for (int i = 1; i < visibleCount + 1; i++) {
			columns.get(i).measureColumn(cellWidth, 0);
			measuredHeight = Math.max(measuredHeight, columns.get(i).getCellWidth());
			labelOffset = Math.max(columns.get(i).getLabelHeight(), labelOffset);
		}

		// The content height is the larger of the title block and the label-plus-cell block.
		offset += Math.max(titleHeight, labelOffset + measuredHeight);

		// Every visible field column, and the title column when there is no icon, is stretched to
		// the full content height so they line up.
		for (int i = 1; i < visibleCount + 1; i++) {
			columns.get(i).setRowHeight(measuredHeight);
			columns.get(i).setHeight(offset - padding);
		}

		if (columns.size() > 0 && icon == null) {
			columns.get(0).setHeight(offset - padding);
		}

		offset += padding;

		background.setBounds(0, 0, maxSize, offset);
		setMeasuredDimension(maxSize, offset);
	}

	/**
	 * Layout the row view with a specified width and height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;

		int startHeight = padding;
		int startWidth = padding;

		// Layout the icon.
		if (icon != null) {
			// The icon is centred vertically within the measured row height.
			int iconY = (getMeasuredHeight() - iconSize) / 2;
			icon.layout(startWidth, iconY, startWidth + iconSize, iconY + iconSize);
			startWidth += iconSize + padding * 2;
		}
		else {
			startWidth += padding;
		}

		// Title column.
		columns.get(0).setOrigin(startWidth, startHeight);

		int maxSize = width;

		int cellCount = Math.max((int) Math.min(columns.size() - 1, Math.floor((maxSize / 2 - padding) / minCellWidth)), 1);

		int cellWidth = (maxSize / 2 - padding) / cellCount;
		// Fields start at titleWidth, which is recomputed here so the cells end one padding before
		// the right edge. Example: width 720, padding 16 and three cells of 114 give 720 - 16 -
		// 342 = 362, so cells sit at 362, 476 and 590 and end at 704.
		int titleWidth = maxSize - padding - (cellCount * cellWidth);

		// Layout the fields.
		for (int i = 1; i < visibleCount + 1; i++) {
			columns.get(i).setOrigin(titleWidth + (i - 1) * cellWidth, startHeight);
		}
	}
}
