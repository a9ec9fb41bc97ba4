/*
 * Changes how CellColumn creates cells: cells of type 6 are TextViz views and are left-aligned,
 * and the first one created while the column is still empty is also given colorForLevel(2).
 */
package com.elmevia.android.ui.grid;

import android.content.Context;
import android.view.ViewGroup;

import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.ui.indicator.MeterView;
import com.elmevia.android.ui.indicator.TextViz;

public class RowCellFactory extends CellColumn {
    public RowCellFactory(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected MeterView createCell(Context context, FieldInfo info) {
        MeterView cell = MeterView.create(context, info, true);
        if (cell.getType() == 6) {
            ((TextViz) cell).setCentered(false);
            if (cells.size() == 0) {
                ((TextViz) cell).colorForLevel(2);
            }
        }
        return cell;
    }
}
