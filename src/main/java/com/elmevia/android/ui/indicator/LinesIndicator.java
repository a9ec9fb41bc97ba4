/*
 * Draws two corner brackets, at the bottom-left and top-right, each with a short inward diagonal,
 * in a single colour, with the value text centred. The brackets move toward the corners as value
 * grows.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elmevia.android.model.FieldInfo;

public class LinesIndicator extends ScaleIndicator {

  /**
   * Empty until onSizeChanged runs, so drawBody draws no lines before then.
   */
  private float[] linePoints = new float[0];
  private Paint paint;

  public LinesIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 2;
    paint = new Paint();
    paint.setAntiAlias(true);
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    // There is only one color for the entire shape.
    paint.setColor(valueColor);
  }

  @Override protected void onSizeChanged() {
    float height = size;
    // e.g. size 100: value 0 puts the corners at 12 and 88, and value 1 at 5 and 95.
    float x = height * (0.12f - value * 0.07f);
    float y = height - x;
    // The horizontal arms start 1.5% of size beyond the corner point.
    float bowOut = height * 0.015f;

    // Line segment end points for the two corner marks.
    linePoints = new float[] {
      // Bottom-left corner
      x - bowOut, y,
      x + height * 0.1f, y,
      x, y,
      x, y - height * 0.1f,
      x, y,
      x + height * 0.2f, y - height * 0.2f,
      // Top-right corner
      y + bowOut, x,
      y - height * 0.1f, x,
      y, x,
      y, x + height * 0.1f,
      y, x,
      y - height * 0.2f, x + height * 0.2f,
    };
  }

  /**
   * Twelve point pairs, read by drawLines as six segments, three per corner.
   */
  @Override protected void layoutShape(int width, int height) {
    // The stroke is 3% of width.
    paint.setStrokeWidth(width * 0.03f);
  }

  @Override public void drawBody(Canvas canvas) {
    canvas.drawLines(linePoints, paint);
    drawText(canvas, size / 2);
  }
}
