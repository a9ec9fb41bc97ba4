/*
 * Renders JSON table data, an optional "header" array plus a "rows" array of cell arrays, as a
 * TableLayout of text cells. It hides columns that don't fit the width. The constructor builds
 * every row up front: cells share the width equally and have HTML stripped, the first column stays
 * left-aligned and the others are right-aligned, and even-indexed data rows get a light gray
 * background. On each measure pass, onMeasure shows or hides cells by column index against how
 * many 100dp columns fit, then measures the table at the full width.
 */
package com.elmevia.android.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elmevia.android.util.AndroidUtils;
import com.elmevia.android.mobiletech.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableComponent extends ComponentView {

  /**
   * Static, so every instance shares it, and each constructor rewrites it with the same 100dp
   * conversion; onMeasure divides the width by it.
   */
  private static int columnWidth;

  private final TableLayout table;

  public TableComponent(Context context, JSONObject props) {
    super(context);

    columnWidth = (int) AndroidUtils.dpToPx(context, 100);

    final int keyline = AndroidUtils.getDimensionPixels(context, R.dimen.keyline);
    final int grayColor = context.getResources().getColor(R.color.very_light_gray);

    final JSONArray rows;
    table = new TableLayout(context);
    // Together with zero-width, weight-1 cell params, these make the visible cells split the row
    // width equally.
    table.setShrinkAllColumns(true);
    table.setStretchAllColumns(true);
    table.setPadding(0, keyline, 0, keyline);

    JSONArray header = props.optJSONArray("header");
    if (header != null) {
      TableRow row = new TableRow(context);
      row.setPadding(keyline, keyline, keyline, keyline);
      row.setGravity(Gravity.CENTER_VERTICAL);

      for (int i = 0; i < header.length(); ++i) {
        TextView cell = new TextView(context);
        cell.setText(AndroidUtils.stripHtml(header.optString(i)));
        cell.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only the first column keeps default gravity; every later header cell is right-aligned to
        // match the data cells.
        if (i != 0) {
          cell.setGravity(Gravity.RIGHT);
        }
        // Set bold font.
        cell.setTypeface(null, Typeface.BOLD);
        row.addView(cell);
      }
      table.addView(row);
    }

    rows = props.optJSONArray("rows");
    if (rows != null) {
      for (int i = 0; i < rows.length(); ++i) {
        JSONArray cells = rows.optJSONArray(i);
        // Entries that are not arrays are skipped, but i still advances, so striping follows the
        // index in "rows" rather than the count of rows shown.
        if (cells == null) {
          continue;
        }

        final TableRow row = new TableRow(context);
        row.setPadding(keyline, keyline, keyline, keyline);
        row.setGravity(Gravity.CENTER_VERTICAL);

        // Indices 0, 2, 4 and so on are gray; the header row is not counted.
        if (i % 2 == 0) {
          row.setBackgroundColor(grayColor);
        }

        for (int j = 0; j < cells.length(); ++j) {
          final TextView cell = new TextView(context);
          cell.setText(AndroidUtils.stripHtml(cells.optString(j)));
          cell.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
          row.addView(cell);
          if (j != 0) {
            cell.setGravity(Gravity.RIGHT);
          }
        }
        table.addView(row);
      }
    }

    addView(table);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = 0;
    // e.g. width 350 with 100px columns gives 3, so cells at index 3 and above are hidden; a width
    // under one column gives 0 and hides every cell.
    int columnCount = width / columnWidth;

    ViewGroup tableRow;
    for (int i=0; i < table.getChildCount(); i++) {
      tableRow = (ViewGroup) table.getChildAt(i);
      
      for (int j=0; j < tableRow.getChildCount(); j++) {
        // Applied to the header and data rows alike, so columns stay aligned; the cast holds
        // because only TableRows are added to the table.
        tableRow.getChildAt(j).setVisibility(j < columnCount ? VISIBLE : GONE);
      }
    }

    // Unspecified height lets the table take its natural height, which becomes this view's height.
    table.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    height += table.getMeasuredHeight();
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The table fills the whole measured area at the origin.
    table.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
  }
}
