/*
 * Draws a round meter: a filled disc in the level colour whose radius grows with value, inside a
 * light gray ring that covers the rest out to 45% of size, with the value text centred.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elmevia.android.model.FieldInfo;

public class CircleIndicator extends ScaleIndicator {

  private final Paint fillPaint;
  private final Paint strokePaint;

  private float innerRadius;
  private float outerRadius;

  public CircleIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 23;

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(colorLightGray);
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint(fillPaint);  // copies antialias, color info
    strokePaint.setStyle(Paint.Style.STROKE);
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    fillPaint.setColor(color);  // only fill gets colored
  }

  /**
   * The shape depends only on size, so all geometry is set in onSizeChanged.
   */
  @Override protected void layoutShape(int width, int height) {}

  @Override protected void onSizeChanged() {
    float r = size * 0.45f;
    innerRadius = value * r;
    // The ring is stroked on its mid-radius; e.g. size 100 and value 0.5 give r 45, a disc of
    // radius 22.5, and a ring at 33.75 with width 22.5 that spans 22.5 to 45, so it meets the disc
    // exactly.
    outerRadius = (value + 1f) * r / 2;

    // At value 1 the disc reaches r and the ring width drops to 0.
    strokePaint.setStrokeWidth(r * (1 - value));
  }

  @Override public void drawBody(Canvas canvas) {
    canvas.drawCircle(size / 2, size / 2, outerRadius, strokePaint);
    canvas.drawCircle(size / 2, size / 2, innerRadius, fillPaint);
    drawText(canvas, size / 2);
  }
}
