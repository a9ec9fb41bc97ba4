/*
 * Shows the value as large text above a thin horizontal bar whose coloured part grows with value,
 * with the rest in light gray. layoutShape sets the bar rectangles and text size from the width,
 * and onSizeChanged then moves the bar boundary and the text position using size.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elmevia.android.model.FieldInfo;

public class TextIndicator extends ScaleIndicator {

  private Paint backgroundPaint;
  private Paint fillPaint;
  private RectF backgroundRect;
  private RectF fillRect;

  public TextIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 4;

    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);

    fillPaint = new Paint(backgroundPaint);  // copies the antialias setting too
    fillPaint.setColor(colorLightGray);

    backgroundRect = new RectF();
    fillRect = new RectF();
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    // The level colour goes to the left part of the bar; the right part stays light gray.
    backgroundPaint.setColor(color);
  }

  @Override protected void onSizeChanged() {
    // The bar runs from 10% to 90% of size; e.g. size 100 and value 0.25 put the boundary at 30.
    float end = size * (0.1f + 0.8f * value);
    backgroundRect.set(backgroundRect.left, backgroundRect.top, end, backgroundRect.bottom);
    fillRect.set(end, fillRect.top, fillRect.right, fillRect.bottom);
    // Subtracting half of descent plus ascent (ascent is negative) centres the text vertically at
    // 40% of size.
    float offset = size * 0.4f - (valuePaint.descent() + valuePaint.ascent()) / 2.0f;
    if (unitText.length() > 0) {
      // When there is a unit, the offset moves up by one text height, since descent plus ascent is
      // negative.
      offset += valuePaint.descent() + valuePaint.ascent();
    }
    layoutText(offset);
  }

  @Override protected void layoutShape(int width, int height) {
    float start = 0.1f * width;
    float end = start + value * 0.8f * width;
    float centerx = start + 0.8f * width;
    // The bar is a band from 65% to 85% of width vertically.
    backgroundRect.set(start, width * 0.65f, end, width * 0.85f);
    fillRect.set(end, width * 0.65f, centerx, width * 0.85f);
    // The value text is 21% of size.
    valuePaint.setTextSize(size * 0.21f);
  }

  @Override public void drawBody(Canvas canvas) {
    canvas.drawRect(backgroundRect, backgroundPaint);
    canvas.drawRect(fillRect, fillPaint);
    drawText(canvas, size / 2);
  }
}
