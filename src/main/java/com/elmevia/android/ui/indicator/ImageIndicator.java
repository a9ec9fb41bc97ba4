/*
 * Shows an image instead of a meter: the value text is used as an image source that Picasso loads
 * into an ImageView, which is then drawn onto this view's canvas. The ImageView is added to the
 * parent passed in rather than to this view. layoutShape sets its bounds, and onSizeChanged
 * requests the image again at the current size.
 */
package com.elmevia.android.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elmevia.android.model.FieldInfo;
import com.elmevia.android.mobiletech.R;

public class ImageIndicator extends MeterView {

  private final Picasso imageLoader;
  private final ColorDrawable placeholder;

  private final ImageView imageView;

  public ImageIndicator(Context context, FieldInfo fieldInfo, ViewGroup parent) {
    super(context, fieldInfo);
    this.type = 32;

    imageLoader = Picasso.with(context);
    placeholder = new ColorDrawable(context.getResources().getColor(R.color.ftb_gray));
    imageView = new ImageView(context);

    // The parent owns the ImageView, while drawBody paints it here.
    parent.addView(imageView);
  }

  @Override protected void setShapeColor(String valueText, float value, int valueColor) {}

  @Override protected void layoutShape(int width, int height) {
    imageView.measure(width, height);
    imageView.layout(0, 0, width, height);
  }

  @Override protected void onSizeChanged() {
    // Empty value text loads the bundled placeholder drawable instead; both paths resize to size
    // by size, centre the image inside, and show the gray colour while loading.
    if (valueText.length() > 0) {
      imageLoader.load(valueText)
          .resize(size, size)
          .centerInside()
          .placeholder(placeholder)
          .into(imageView);
    } else {
      imageLoader.load(R.drawable.img_placeholder)
          .resize(size, size)
          .centerInside()
          .placeholder(placeholder)
          .into(imageView);
    }
  }

  @Override
  public void drawBody(Canvas canvas) {
    imageView.draw(canvas);
  }

}
