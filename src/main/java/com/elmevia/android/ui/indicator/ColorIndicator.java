/*
 * Shows the value only as text, with no shape, and colours the text by scale level.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;

import com.elmevia.android.model.FieldInfo;

public class ColorIndicator extends ScaleIndicator {

  public ColorIndicator(Context context, FieldInfo fi) {
    super(context, fi);
    this.type = 8;
  }

  @Override protected void setShapeColor(String text, float value, int color) {
    // Sets the text color based on the scale level.
    if (color == colorGray) {
      // Each of the four level colours is swapped for its text variant; any other colour is used
      // unchanged.
      color = colorTextGray;
    } else if (color == colorGreen) {
      color = colorGreenText;
    } else if (color == colorYellow) {
      color = colorYellowText;
    } else if (color == colorRed) {
      color = colorRedText;
    }
    valuePaint.setColor(color);
  }

  /**
   * There is no shape, so there is nothing to lay out or resize.
   */
  @Override protected void layoutShape(int width, int height) {}

  @Override protected void onSizeChanged() {}

  @Override public void drawBody(Canvas canvas) {
    drawText(canvas, size / 2);
  }

}
