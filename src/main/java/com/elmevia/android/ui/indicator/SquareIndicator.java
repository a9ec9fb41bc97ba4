/*
 * Draws a square meter: a filled square in the level colour whose half-side grows with value,
 * framed by a light gray stroked square that fills the band out to 45% of size, with the value
 * text centred.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class SquareIndicator extends ScaleIndicator {

  private final Paint fillPaint;
  private final Paint strokePaint;

  private final RectF innerRect;
  private final RectF outerRect;

  public SquareIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 22;

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(colorLightGray);
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint(fillPaint);  // copies antialias, color info
    strokePaint.setStyle(Paint.Style.STROKE);

    innerRect = new RectF();
    outerRect = new RectF();
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    fillPaint.setColor(color);  // only fill gets colored
  }

  /**
   * The shape depends only on size, so all geometry is set in onSizeChanged.
   */
  @Override protected void layoutShape(int width, int height) {}

  @Override protected void onSizeChanged() {
    float halfSize = size / 2;
    float r = size * 0.45f;
    float radiusIn = value * r;
    // The outer square is stroked on its mid-line; e.g. size 100 and value 0.4 give r 45, an inner
    // half-side of 18, an outer half-side of 31.5 and a stroke of 27, so the band runs 18 to 45.
    float radiusOut = (value + 1f) * r / 2;
    innerRect.set(halfSize - radiusIn, halfSize - radiusIn,
      halfSize + radiusIn, halfSize + radiusIn);
    outerRect.set(halfSize - radiusOut, halfSize - radiusOut,
      halfSize + radiusOut, halfSize + radiusOut);
    // The stroke narrows as value grows and is 0 at value 1, where the inner square reaches r.
    strokePaint.setStrokeWidth(r * (1 - value));
  }

  @Override public void drawBody(Canvas canvas) {
    canvas.drawRect(outerRect, strokePaint);
    canvas.drawRect(innerRect, fillPaint);
    drawText(canvas, size / 2);
  }
}
