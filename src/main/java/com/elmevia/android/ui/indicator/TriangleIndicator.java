/*
 * Places a vertical gauge near the right edge, all sized from the width. It has a thin bar from
 * 15% to 85% down, an upward-pointing triangle above it (leftArrow) and a downward-pointing one
 * below it (rightArrow). centerX is set to 40% of size.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Point;

import com.elmevia.android.model.FieldInfo;

public class TriangleIndicator extends WidthMeterView {

  public TriangleIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 9;
  }

  @Override protected void layoutShape(int width, int height) {
    int bottom = (int) (width * 0.85f);
    drawTriangle(rightArrow, new Point((int) (width * 0.8f), bottom),
      new Point((int) (width * 0.95f), bottom),
      new Point((int) (width * 0.875f), (int) (width * 0.95f)));
    int top = (int) (width * 0.15f);
    drawTriangle(leftArrow, new Point((int) (width * 0.8f), top),
      new Point((int) (width * 0.95f), top),
      new Point((int) (width * 0.875f), (int) (width * 0.05)));
    // The bar spans 85% to 90% across, between the triangles' bases, around their apexes at 87.5%.
    barRect.set(width * 0.85f, top, width * 0.9f, bottom);
    centerX = size * 0.4f;
  }
}
