/*
 * Builds one CellColumn per field entry of a JSON source, pairing data[i] with fields[i], then
 * flows those columns into rows. onMeasure must run before onLayout: measuring sizes each column
 * and sets its cell and label offsets, while layout only positions columns by origin and centers a
 * final row that is short of full. dispatchDraw asks each column to draw its own cells on top of
 * the ordinary child drawing.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;

import com.elmevia.android.mobiletech.R;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.ui.grid.CellColumn;
import com.elmevia.android.ui.indicator.MeterView;
import com.elmevia.android.util.AndroidUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout component that displays field values as columns laid out in rows.
 */
public class ColumnGridComponent extends ComponentView {

  private final int topPadding;
  private final int gutter;
  private final int minCellWidth;
  private final int labelWidth;
  private final int vizWidth;
  /**
   * Filled only in the constructor, in the order of the fields array, with null field entries
   * skipped.
   */
  private ArrayList<CellColumn> columns = new ArrayList<CellColumn>();

  public ColumnGridComponent(final Context context, final JSONObject source, final boolean showLabels) throws JSONException {
    super(context);
    topPadding = AndroidUtils.getDimensionPixels(context, R.dimen.keyline_1);
    gutter = AndroidUtils.getDimensionPixels(context, R.dimen.keyline_1);
    minCellWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_cell_min_width);
    labelWidth = (int) AndroidUtils.dpToPx(context, 96);
    vizWidth = AndroidUtils.getDimensionPixels(context, R.dimen.srp_viz_width);

    final JSONArray data = source.optJSONArray("data");
    final JSONArray fields = source.optJSONArray("fields");

    if (data != null && fields != null) {
      // The loop follows the length of data, so fields beyond it are ignored and data entries
      // without a matching field object are skipped.
      for (int i = 0; i < data.length(); i++) {
        final JSONObject fJson = fields.optJSONObject(i);
        final String datum = data.optString(i);
        if (fJson != null) {
          final FieldInfo fInfo = new FieldInfo(fJson);
          CellColumn column = new CellColumn(this);
          if (showLabels) {
            column.setLabel(context, fInfo.name);
          }
          column.bind(context, fInfo);
          // The cast requires column.bind to have registered a MeterView under fInfo.dbName.
          final MeterView cell = (MeterView) column.getCells().get(fInfo.dbName);
          cell.setValue(datum);
          cell.setWidth(labelWidth);
          columns.add(column);
        }
      }
    }
  }

  @Override
  protected void dispatchDraw(final Canvas canvas) {
    super.dispatchDraw(canvas);
    for (int i = 0; i < columns.size(); i++) {
      columns.get(i).drawCells(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    final int width = MeasureSpec.getSize(widthSpec);
    // Number of columns that fit side by side, at least one: width 1080 with a 300 minimum gives
    // 3.
    final int columnsPerRow = Math.max(1, width / minCellWidth);
    // With fewer columns than fit, they stretch: 2 columns at width 1080 get 540 each. With no
    // columns at all there is nothing to divide the width among.
    final int perColumn = width / Math.max(1, Math.min(columnsPerRow, columns.size()));
    int cellTop = 0;

    for (int i = 0; i < columns.size(); ) {
      // Full rows take columnsPerRow columns and the final row takes what remains, so 7 columns at
      // 3 per row give rows of 3, 3 and 1.
      int itemsPerRow = i + columnsPerRow > columns.size() ? columns.size() - i : columnsPerRow;
      int lineHeight = 0;
      // The row's extra height starts at vizWidth and grows to the widest cell in the row; it is
      // added on top of the row's tallest cell.
      int vizWidthMax = vizWidth;
      for (int j = 0; j < itemsPerRow; j++) {
        columns.get(i + j).measureColumn(perColumn, 0);
        lineHeight = Math.max(lineHeight, columns.get(i + j).getCellHeight());
        vizWidthMax = Math.max(vizWidthMax, columns.get(i + j).getCellWidth());
      }

      for (int j = 0; j < itemsPerRow; j++) {
        columns.get(i + j).setCellTop(lineHeight);
        columns.get(i + j).setLabelTop(lineHeight + vizWidthMax);
      }
      i += itemsPerRow;
      cellTop += lineHeight + vizWidthMax + gutter;
    }

    // No gutter follows the last row, and topPadding is counted once above and once below the
    // rows.
    setMeasuredDimension(width, cellTop - gutter + topPadding * 2);
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    int width = getMeasuredWidth();
    int columnsPerRow = Math.max(1, width / minCellWidth);
    int currTop = topPadding;
    int perColumn = width / Math.max(1, Math.min(columnsPerRow, columns.size()));
    for (int i = 0; i < columns.size(); ) {
      // A row counts as incomplete only when fewer than columnsPerRow columns remain, so 6 columns
      // at 3 per row center nothing.
      if (i + columnsPerRow > columns.size()) {
        // last, incomplete row is centered
        int itemsPerRow = columns.size() - i;
        // Centers the leftover columns: a single 360-wide column in width 1080 starts at offset
        // 360.
        int offset = (width - itemsPerRow * perColumn) / 2;

        for (int j = 0; j < itemsPerRow; j++) {
          columns.get(i).setOrigin(perColumn * j + offset, currTop);
          i++;
        }
      }
      else {
        int lineHeight = 0;
        for (int j = 0; j < columnsPerRow; j++) {
          columns.get(i).setOrigin(perColumn * j, currTop);
          lineHeight = Math.max(lineHeight, columns.get(i).getHeight());
          i++;
        }
        // The next row starts below the tallest column of this row, as reported by getHeight, plus
        // the gutter.
        currTop += lineHeight + gutter;
      }
    }
  }
}
