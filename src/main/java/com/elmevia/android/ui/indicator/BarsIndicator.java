/*
 * Draws a horizontal bar meter: a segment in the level colour whose length follows value, a light
 * gray remainder, and a small gray cap to the right, with the value text centred. layoutShape sets
 * all three rectangles from the width, and onSizeChanged then moves only the boundary between the
 * coloured and gray parts using size.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class BarsIndicator extends ScaleIndicator {

  private Paint bgPaint;
  private Paint fgPaint;
  private RectF leftRect;
  private RectF middleRect;
  private RectF rightRect;

  public BarsIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 1;

    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);

    fgPaint = new Paint(bgPaint);  // copies the antialias setting too
    fgPaint.setColor(colorLightGray);

    leftRect = new RectF();
    middleRect = new RectF();
    rightRect = new RectF();
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    // The level colour goes only to the left segment; the remainder and cap keep the light gray
    // set in the constructor.
    bgPaint.setColor(color);
  }

  @Override protected void onSizeChanged() {
    // The bar runs from 8% to 88% of size; e.g. size 100 and value 0.5 put the boundary at 48.
    float end = size * (0.08f + 0.8f * value);
    leftRect.set(leftRect.left, leftRect.top, end, leftRect.bottom);
    middleRect.set(end, middleRect.top, middleRect.right, middleRect.bottom);
  }

  @Override protected void layoutShape(int width, int height) {
    float start = width * 0.08f;
    float end = start + value * 0.8f * width;
    float right = start + width * 0.8f;
    // The bar occupies 25% to 75% of width vertically; the cap sits at 91% to 98% across and 42.5%
    // to 57.5% down.
    leftRect.set(start, width * 0.25f, end, width * 0.75f);
    middleRect.set(end, width * 0.25f, right, width * 0.75f);
    rightRect.set(right + width * 0.03f, width * 0.425f, right + width * 0.1f, width * 0.575f);
  }

  @Override public void drawBody(Canvas canvas) {
    canvas.drawRect(leftRect, bgPaint);
    canvas.drawRect(middleRect, fgPaint);
    canvas.drawRect(rightRect, fgPaint);
    drawText(canvas, size / 2);
  }
}
