package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.ab;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.mobiletech.R;

public class ImageIndicator extends MeterView {

  private final ab imageLoader;
  private final ColorDrawable placeholder;

  private final ImageView imageView;

  public ImageIndicator(Context context, FieldInfo fieldInfo, ViewGroup parent) {
    super(context, fieldInfo);
    this.type = 32;

    imageLoader = ab.a(context);
    placeholder = new ColorDrawable(context.getResources().getColor(R.color.ftb_gray));
    imageView = new ImageView(context);

    // The ImageView is attached to the caller's parent. drawBody also draws it onto this view's
    // canvas.
    parent.addView(imageView);
  }

  /**
   * The scale colour is ignored because the image carries the look.
   */
  @Override protected void setShapeColor(String valueText, float value, int valueColor) {}

  @Override protected void layoutShape(int width, int height) {
    imageView.measure(width, height);
    imageView.layout(0, 0, width, height);
  }

  @Override protected void onSizeChanged() {
    // A non-empty valueText is used as the image source. Otherwise the bundled img_placeholder
    // drawable is requested. This runs again on every size change.
    if (valueText.length() > 0) {
      imageLoader.a(valueText)
          .b(size, size)
          .d()
          .a(placeholder)
          .a(imageView);
    } else {
      imageLoader.a(R.drawable.img_placeholder)
          .b(size, size)
          .d()
          .a(placeholder)
          .a(imageView);
    }
  }

  @Override
  public void drawBody(Canvas canvas) {
    imageView.draw(canvas);
  }

}
